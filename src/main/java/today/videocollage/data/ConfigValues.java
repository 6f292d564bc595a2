/*
 * Mutable holder for seven int values, a boxed flag, a text and an image path. Each value is
 * exposed through a plain getter and setter with no validation, so the ints start at 0 and the
 * flag, text and image path start at null.
 */
package today.videocollage.data;

public class ConfigValues {

	private int height;
	private int width;
	private int valueC;
	private int valueD;
	private int valueE;
	private int valueF;
	private int valueG;
	/**
	 * This is a boxed Boolean, so getFlag returns null until setFlag is called; unboxing that null
	 * in a condition throws NullPointerException.
	 */
	private Boolean flag;
	private String textI;
	private String imagePath;
	/**
	 * x and y are set independently of width and height, and nothing in this class ties the four
	 * values together.
	 */
	private int x;
	private int y;

	public String getImagePath()
	{
		return imagePath;
	}

	public int getValueG()
	{
		return valueG;
	}

	public Boolean getFlag()
	{
		return flag;
	}

	public int getValueC()
	{
		return this.valueC;
	}

	public int getWidth()
	{
		return this.width;
	}

	public int getValueD()
	{
		return this.valueD;
	}

	public int getHeight()
	{
		return this.height;
	}

	public String getTextI()
	{
		return this.textI;
	}

	public int getValueE()
	{
		return this.valueE;
	}

	public int getX()
	{
		return this.x;
	}

	public int getValueF()
	{
		return this.valueF;
	}

	public int getY()
	{
		return this.y;
	}

	/**
	 * Stores the given reference as is, and null is accepted.
	 */
	public void setImagePath(String text)
	{
		imagePath = text;
	}

	public void setValueG(int value)
	{
		this.valueG = value;
	}

	public void setFlag(Boolean flag)
	{
		this.flag = flag;
	}

	public void setValueC(int value)
	{
		this.valueC = value;
	}

	public void setWidth(int value)
	{
		this.width = value;
	}

	public void setValueD(int value)
	{
		this.valueD = value;
	}

	public void setHeight(int value)
	{
		this.height = value;
	}

	public void setTextI(String text)
	{
		this.textI = text;
	}

	public void setValueE(int value)
	{
		this.valueE = value;
	}

	public void setX(int value)
	{
		this.x = value;
	}

	public void setValueF(int value)
	{
		this.valueF = value;
	}

	public void setY(int value)
	{
		this.y = value;
	}
}
