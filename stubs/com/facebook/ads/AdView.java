// Stand-in for Facebook's ad SDK (an ad service, not rebuilt here): a banner that loads no ad
// and shows an empty strip of the banner's height.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private final AdSize adSize;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		this.adSize = adSize;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				(int) (adSize.heightDp * getResources().getDisplayMetrics().density));
	}

	public void loadAd() {
	}

	public void destroy() {
	}
}
