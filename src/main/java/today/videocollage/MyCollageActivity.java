package today.videocollage;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.a.a.b.c.b;
import com.a.a.b.d_2;
import com.a.a.b.e_2;

import java.io.File;

import today.videocollage.fragment.CollagePagerAdapter;
import today.videocollage.fragment.SlidingTabLayout;

public class MyCollageActivity extends FragmentActivity {

    CharSequence tabTitles[] = {"VIDEOS", "IMAGES"};
    ImageView backButton;
    ViewPager viewPager;
    CollagePagerAdapter tabsAdapter;
    SlidingTabLayout tabLayout;

    d_2 imageLoader;

    /**
     * Must run before the pager adapter is built in onCreate, because the adapter receives the
     * imageLoader field and would otherwise get null.
     */
    private void initImageLoader() {

        e_2 config = new e_2.a_2(this.getApplicationContext()).a(new com.a.a.a.b.a.c())
                .a(new com.a.a.b.c_2.a_2().a().b().a(Bitmap.Config.RGB_565).a(new b(400))
                        .c())
                .a();

        imageLoader = d_2.a();
        imageLoader.a(config);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Names the folder after R.string.app_folder_name under the external storage root. mkdirs also
     * creates missing parents, and its false return on failure is ignored.
     */
    public void createAppFolder() {

        File _folder = new File(android.os.Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_folder_name));

        if (!_folder.exists())
            _folder.mkdirs();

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

        tabsAdapter = new CollagePagerAdapter(getSupportFragmentManager(), tabTitles, 2, MyCollageActivity.this, imageLoader);
        viewPager.setAdapter(tabsAdapter);

        // When the "check" extra is true, the pager opens on tab index 1, "IMAGES". When it is
        // absent or false, it stays on "VIDEOS".
        boolean _isLoadImages = getIntent().getBooleanExtra("check", false);

        if (_isLoadImages)
            viewPager.setCurrentItem(1);

        tabLayout.setViewPager(viewPager);

        backButton = (ImageView) findViewById(R.id.btnBack);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * The default onBackPressed already finishes the activity, so the extra finish call changes
     * nothing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {

        // The shared static banner is destroyed before super.onDestroy. The null check skips this
        // when the static field was never set.
        if (null != AdManager.facebookBannerAd)
            AdManager.facebookBannerAd.destroy();

        super.onDestroy();

        if (imageLoader != null) {
            imageLoader.c();
            imageLoader.b();
        }
    }

}
