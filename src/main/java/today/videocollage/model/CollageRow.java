package today.videocollage.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a frame's "values" array. Its "row" key, the number of cells in that row, is read
 * into cellCount.
 */
public class CollageRow {

    @SerializedName("row")
    public int cellCount;
}
