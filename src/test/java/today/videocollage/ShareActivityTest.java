package today.videocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	File image;

	@Before
	public void setUp() throws Exception {
		// A 20-pixel-wide JPEG in the cache folder; the width check below relies on this size.
		image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "collage.jpg");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Clears any bitmap left by another test, so what the screen shows must match the 20-pixel
		// file at savedFilePath.
		AdManager.cachedBitmap = null;
		AdManager.savedFilePath = image.getPath();
	}

	@Test
	public void showsSavedImageSharesItAndGoesHome() {
		Share_activity share = Robolectric.buildActivity(Share_activity.class).setup().get();
		assertEquals(image.getPath(), ((TextView) share.findViewById(R.id.text_path)).getText().toString());
		assertEquals(20, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.imgphoto)).getDrawable()).getBitmap().getWidth());

		share.findViewById(R.id.img_more).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send intent in EXTRA_INTENT.
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("image/*", sent.getType());
		assertEquals(Uri.fromFile(image), sent.getParcelableExtra(Intent.EXTRA_STREAM));

		share.findViewById(R.id.img_home).performClick();
		assertTrue(share.isFinishing());
	}

	@Test
	public void sendsToInstalledAppAndToastsForMissingOne() {
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		packages.installPackage(facebook);
		ResolveInfo handler = new ResolveInfo();
		handler.activityInfo = new ActivityInfo();
		handler.activityInfo.name = "com.facebook.composer.ShareHandler";
		handler.activityInfo.applicationInfo = new ApplicationInfo();
		handler.activityInfo.applicationInfo.packageName = "com.facebook.katana";
		packages.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), handler);

		Share_activity share = Robolectric.buildActivity(Share_activity.class).setup().get();
		share.findViewById(R.id.img_fb).performClick();
		Intent sent = shadowOf(share).getNextStartedActivity();
		assertEquals("com.facebook.composer.ShareHandler", sent.getComponent().getClassName());
		assertEquals(Uri.fromFile(image), sent.getParcelableExtra(Intent.EXTRA_STREAM));

		// No package is installed for this button, so nothing is started and only a toast appears.
		share.findViewById(R.id.img_twitter).performClick();
		assertNull(shadowOf(share).getNextStartedActivity());
		assertEquals("Twitter is not installed...", ShadowToast.getTextOfLatestToast());
	}
}
