/*
 * Hosts a two-tab collage browser, VIDEOS and IMAGES, in a ViewPager fed by CollagePagerAdapter,
 * with a Facebook banner from AdManager loaded into the ad view. onCreate makes sure the app's
 * folder exists on external storage and sets up the Universal Image Loader singleton before the
 * adapter receives it, and a true "check" extra opens the IMAGES tab. onDestroy tears down the
 * shared banner and empties the loader's caches.
 */
package today.videocollage;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import today.videocollage.fragment.CollagePagerAdapter;
import today.videocollage.fragment.SlidingTabLayout;

public class MyCollageActivity extends FragmentActivity {

    CharSequence tabTitles[] = {"VIDEOS", "IMAGES"};
    ImageView backButton;
    ViewPager viewPager;
    CollagePagerAdapter tabsAdapter;
    SlidingTabLayout tabLayout;

    ImageLoader imageLoader;

    /**
     * Configures the process-wide loader: a weakly held memory cache, memory and disk caching by
     * default, RGB_565 bitmaps at two bytes per pixel instead of four for ARGB_8888, and a 400 ms
     * fade-in.
     */
    private void initImageLoader() {

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext()).memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400))
                        .build())
                .build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void createAppFolder() {

        // The folder is named by the app_folder_name string under the external storage root;
        // mkdirs also creates missing parents, and its result is not checked.
        File folder = new File(android.os.Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_folder_name));

        if (!folder.exists())
            folder.mkdirs();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_mycollage);
        AdManager.loadFacebookBanner(MyCollageActivity.this,
                (RelativeLayout) findViewById(R.id.adView), AdManager.facebookNativeIdA);

        createAppFolder();

        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setDistributeEvenly(true);

        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return Color.YELLOW;
            }

            @Override
            public int getDividerColor(int position) {
                return Color.YELLOW;
            }
        });

        initImageLoader();

        viewPager = (ViewPager) findViewById(R.id.pager);

        // The page count 2 matches the two titles in tabTitles; the adapter is handed the loader
        // set up just above.
        tabsAdapter = new CollagePagerAdapter(getSupportFragmentManager(), tabTitles, 2, MyCollageActivity.this, imageLoader);
        viewPager.setAdapter(tabsAdapter);

        boolean loadImages = getIntent().getBooleanExtra("check", false);

        // Index 1 is the IMAGES tab; without the extra, or when it is false, the pager stays on
        // VIDEOS at index 0.
        if (loadImages)
            viewPager.setCurrentItem(1);

        tabLayout.setViewPager(viewPager);

        backButton = (ImageView) findViewById(R.id.btnBack);

        // The on-screen back arrow goes through onBackPressed so both back paths behave alike.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {

        // facebookBannerAd is a static on AdManager, so this destroys whichever banner it
        // currently holds.
        if (null != AdManager.facebookBannerAd)
            AdManager.facebookBannerAd.destroy();

        super.onDestroy();

        // The loader is a singleton, so clearing its memory and disk caches here also empties them
        // for any other screen using it.
        if (imageLoader != null) {
            imageLoader.clearMemoryCache();
            imageLoader.clearDiskCache();
        }
    }

}
