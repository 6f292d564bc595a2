package today.videocollage.utils;

import java.util.ArrayList;

import today.stickers.StickerItem;
import today.videocollage.data.ConfigValues;
import today.videocollage.data.FlagSet;

/**
 * Shared static collage state. A cell's index selects its entry in both borderStates and
 * cellInfos, and borderViews.get(0) supplies the rendered border style.
 */
public class CollageState {
	
	public static ArrayList<FlagSet> borderStates = new ArrayList<FlagSet>();
	public static ArrayList<BorderFrameLayout> borderViews = new ArrayList<BorderFrameLayout>();
	public static ArrayList<StickerItem> stickerItems = new ArrayList<StickerItem>();
	public static ArrayList<ConfigValues> cellInfos = new ArrayList<ConfigValues>();
	
	public static String filePath = "";
	public static String savePath = "";
	
	public static int canvasHeight;
	public static int canvasWidth;

}
