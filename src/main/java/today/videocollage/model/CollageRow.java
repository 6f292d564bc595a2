package today.videocollage.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a frame's "values" array. Its "row" key is read into rowNumber.
 */
public class CollageRow {

    @SerializedName("row")
    public int rowNumber;
}
