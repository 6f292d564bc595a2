/*
 * Pairs an int index with a selected marker; both fields are public and mutable.
 */
package today.videocollage.data;

public class IndexedFlag{

	public int index;
	public boolean selected;

	public IndexedFlag(int index, boolean flag)
	{
		this.index = index;
		this.selected = flag;
	}

}
