package today.videocollage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * Shared ad and share state: the banner, and the file (or bitmap) the Share screen shows.
 */
public class AdManager {

	public static Bitmap cachedBitmap;
	public static String savedFilePath;
	public static String savedFileName;

	public static String facebookNativeIdA = "YOUR_PLACEMENT_ID";
	public static AdView facebookBannerAd;

	public static void loadFacebookBanner(Activity activity, RelativeLayout layout, String placementId) {
		facebookBannerAd = new AdView(activity, placementId, AdSize.BANNER_HEIGHT_50);
		layout.addView(facebookBannerAd);
		facebookBannerAd.loadAd();
	}
}
