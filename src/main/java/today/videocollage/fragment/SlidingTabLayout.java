/*
 * Builds one TextView tab per pager page inside TabStripView and keeps the strip's indicator in
 * step with the pager. Scrolling reports the page and fraction, a selection snaps to the page, and
 * a tap on a tab sets the pager's page. setDistributeEvenly must come before setViewPager, which
 * reads it only while building the tabs.
 */
package today.videocollage.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of page titles over a ViewPager. The TabStripView inside draws the indicator, which
 * follows the pager's scrolling.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	public interface TabColorizer {
		int getIndicatorColor(int position);

		int getDividerColor(int position);
	}

	private final TabStripView tabStrip;
	private boolean distributeEvenly;
	private ViewPager viewPager;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill viewport stretches the strip to at least this view's width, so evenly spread tabs
		// share the full width.
		setFillViewport(true);
		tabStrip = new TabStripView(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		tabStrip.setCustomTabColorizer(tabColorizer);
	}

	/**
	 * One title per page from getPageTitle; a tap on a title selects its page.
	 */
	public void setViewPager(ViewPager pager) {
		// Removes the tabs of an earlier pager, so calling this again does not stack rows.
		tabStrip.removeAllViews();
		viewPager = pager;
		// setOnPageChangeListener holds a single listener, so this replaces any set on the pager
		// before.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				tabStrip.setScrollPosition(position, positionOffset);
			}

			@Override
			public void onPageSelected(int position) {
				tabStrip.setScrollPosition(position, 0f);
			}
		});

		PagerAdapter adapter = pager.getAdapter();
		// 16 dp in pixels; at density 2 that is 32 px on each side.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setTextColor(Color.WHITE);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			if (distributeEvenly)
				tab.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
			final int position = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			tabStrip.addView(tab);
		}
		// Puts the indicator on the current page before any scroll is reported.
		tabStrip.setScrollPosition(pager.getCurrentItem(), 0f);
	}
}
