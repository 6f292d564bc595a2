/*
 * Gson maps one frame object onto this class: the "type" string, the "noofrc" count and the
 * "values" array of rows.
 */
package today.videocollage.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollageFrame {

	@SerializedName("type")
	public String type;
	
	@SerializedName("noofrc")
	public int rowCount;
	
	@SerializedName("values")
	public List<CollageRow> rows;
}
