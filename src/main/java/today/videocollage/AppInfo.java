package today.videocollage;

/**
 * One entry of the promo feed, read with Gson. packageName holds a full URI (market:// or
 * http(s)://) that the exit screen opens with ACTION_VIEW.
 */
public class AppInfo {

	private String appName;
	private String packageName;
	private String iconUrl;
	private String installUrl;

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getInstallUrl() {
		return installUrl;
	}
}
