/*
 * Gson root object whose "collageframes" array becomes the list of frames.
 */
package today.videocollage.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollageFrameList {
    @SerializedName("collageframes")
    public List<CollageFrame> frames;
}
