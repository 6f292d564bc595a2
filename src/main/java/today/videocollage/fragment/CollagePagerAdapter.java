/*
 * Supplies the pager's pages and titles: position 0 becomes a video list and every other position
 * an image grid, both built with the same context and image loader, while the page count and
 * titles are fixed by the constructor.
 */
package today.videocollage.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

public class CollagePagerAdapter extends FragmentStatePagerAdapter {
	CharSequence[] titles;
	int count;
	Context context;
	ImageLoader imageLoader;

	public CollagePagerAdapter(FragmentManager fm, CharSequence[] titles,
			int count, Context context, ImageLoader imageLoader) {
		super(fm);
		this.titles = titles;
		this.count = count;
		this.context = context;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0)
			return new VideoListFragment(context, imageLoader);
		else
			return new ImageGridFragment(context, imageLoader);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
