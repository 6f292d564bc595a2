// Stand-in for Facebook's ad SDK (an ad service, not rebuilt here): only what AdManager calls.
package com.facebook.ads;

public class AdSize {

	public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

	final int heightDp;

	AdSize(int heightDp) {
		this.heightDp = heightDp;
	}
}
