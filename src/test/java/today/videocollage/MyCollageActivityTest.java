/*
 * Checks the collage library screen against an in-memory media index and real files under the app
 * folder on external storage. The videos tab lists only indexed videos inside that folder, plays
 * them, and deletes a file after confirmation. The images tab opened with the "check" extra lists
 * .jpg files at any depth, clears TMPIMG, and hands a tapped image to the share screen. The test
 * also covers the tab strip's selection drawing and deleteFromMediaStore with canonical and
 * symbolic-link paths.
 */
package today.videocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import mediastore.MediaStoreProvider;
import today.videocollage.adapter.VideoListAdapter;

/**
 * Native graphics make Bitmap.compress write real JPEG data and let tabStripFollowsPager read real
 * pixel colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCollageActivityTest {

	ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
	File appFolder;

	@Before
	public void setUp() {
		// External storage must read as mounted for the app folder under it to be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers the provider for the "media" authority, so every MediaStore URI the activity
		// queries reaches this index.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		appFolder = new File(Environment.getExternalStorageDirectory(), "VideoCollage");
		appFolder.mkdirs();
	}

	/**
	 * Writes a small real JPEG, creating parent folders first so nested paths such as sub/deeper
	 * work.
	 */
	private File file(String path) throws Exception {
		File file = new File(appFolder, path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/**
	 * Only the path and display name are set; the returned URI ends with the new row's id.
	 */
	private Uri insertVideo(String path) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.DATA, path);
		values.put(MediaStore.Video.Media.DISPLAY_NAME, new File(path).getName());
		return resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * instantiateItem returns the fragment for that page, and its view must already exist for the
	 * grid lookup.
	 */
	private static GridView tabGrid(MyCollageActivity activity, int position) {
		Fragment tab = (Fragment) activity.tabsAdapter.instantiateItem(activity.viewPager, position);
		return (GridView) tab.getView().findViewById(R.id.gvMyVideo);
	}

	@Test
	public void videosTabPlaysAndDeletesAppVideos() throws Exception {
		File clip = file("clip.mp4");
		insertVideo(clip.getPath());
		// This row lies outside the app folder, so a count of 1 below shows the list keeps only
		// the folder's video.
		insertVideo("/sdcard/Movies/other.mp4");
		// turning the device rebuilds the tabs from their saved state
		MyCollageActivity activity = Robolectric.buildActivity(MyCollageActivity.class).setup().recreate().get();
		assertEquals(0, activity.viewPager.getCurrentItem());
		GridView grid = tabGrid(activity, 0);
		ListAdapter adapter = grid.getAdapter();
		assertEquals(1, adapter.getCount());
		// With a null convertView the adapter inflates a fresh row, whose listeners are then
		// clicked directly.
		View row = adapter.getView(0, null, grid);
		assertEquals("clip.mp4", ((TextView) row.findViewById(R.id.tvVideoTitle)).getText().toString());

		row.performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
		// The player receives the file path in the "videopath" extra.
		assertEquals(clip.getPath(), play.getStringExtra("videopath"));

		row.findViewById(R.id.btnDelete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The file must survive until the dialog's positive button is pressed.
		assertTrue(clip.exists());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the click handler queued on the main looper before checking the file.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(clip.exists());
		assertEquals("Video Deleted Successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void imagesTabListsSavedJpgsAndOpensShare() throws Exception {
		// Files at depth 0, 1 and 2 plus one in TMPIMG and one .png. The expected count of 3 is
		// the three Collage jpgs, so TMPIMG and non-jpg files are left out.
		File temp = file("TMPIMG/cell0.jpg");
		File top = file("Collage_1.jpg");
		file("sub/Collage_2.jpg");
		file("sub/deeper/Collage_3.jpg");
		file("notes.png");
		// With "check" set to true the screen is expected to open on the images tab, index 1.
		Intent check = new Intent(RuntimeEnvironment.getApplication(), MyCollageActivity.class).putExtra("check", true);
		MyCollageActivity activity = Robolectric.buildActivity(MyCollageActivity.class, check).setup().get();
		assertEquals(1, activity.viewPager.getCurrentItem());
		// Opening the images tab is expected to delete the temporary cell image.
		assertFalse(temp.exists());
		GridView grid = tabGrid(activity, 1);
		assertEquals(3, grid.getAdapter().getCount());
		assertTrue(((String) grid.getAdapter().getItem(0)).endsWith(".jpg"));

		// The order of the listed paths is not fixed, so this finds the top-level image's index,
		// falling back to 2.
		int index = grid.getAdapter().getItem(0).equals(top.getPath()) ? 0 : grid.getAdapter().getItem(1).equals(top.getPath()) ? 1 : 2;
		View cell = grid.getAdapter().getView(index, null, grid);
		assertEquals(View.GONE, cell.findViewById(R.id.btnDelete).getVisibility());
		// Tapping the thumbnail stores the path and a bitmap in AdManager's static fields before
		// starting the share screen.
		cell.findViewById(R.id.ivVideoThumb).performClick();
		assertEquals(top.getPath(), AdManager.savedFileName);
		assertTrue(AdManager.cachedBitmap != null);
		Intent share = shadowOf(activity).getNextStartedActivity();
		// The captured intent is replayed to build the share screen, which must show the same
		// path.
		Share_activity shown = Robolectric.buildActivity(Share_activity.class, share).setup().get();
		assertEquals(top.getPath(), ((TextView) shown.findViewById(R.id.text_path)).getText().toString());
	}

	@Test
	public void tabStripFollowsPager() {
		MyCollageActivity activity = Robolectric.buildActivity(MyCollageActivity.class).setup().get();
		// Child 0 of the tab layout holds one view per tab; child 1 is the IMAGES tab.
		ViewGroup strip = (ViewGroup) activity.tabLayout.getChildAt(0);
		assertEquals("IMAGES", ((TextView) strip.getChildAt(1)).getText().toString());
		strip.getChildAt(1).performClick();
		// The pager change is posted, so the looper is idled before the current item is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, activity.viewPager.getCurrentItem());

		// Draws the whole strip so the colour under each tab can be sampled.
		Bitmap drawn = Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888);
		strip.draw(new Canvas(drawn));
		// the yellow indicator lies under the faint bottom border
		int y = strip.getHeight() - 1;
		// Samples the centre column of the IMAGES tab. Green above 200 with blue under 40 reads as
		// the yellow indicator, and the first tab's green under 100 shows it has none.
		int under = drawn.getPixel(strip.getChildAt(1).getLeft() + strip.getChildAt(1).getWidth() / 2, y);
		assertTrue(Color.green(under) > 200 && Color.blue(under) < 40);
		assertTrue(Color.green(drawn.getPixel(strip.getChildAt(0).getWidth() / 2, y)) < 100);
	}

	@Test
	public void deleteFromMediaStoreRetriesWithAbsolutePath() throws Exception {
		File real = file("real/a.mp4");
		// a.mp4 is reached again through a symbolic link to its folder, so its absolute path
		// differs from the canonical one.
		File linked = new File(Files.createSymbolicLink(new File(appFolder, "link").toPath(), real.getParentFile().toPath()).toFile(), "a.mp4");
		insertVideo(real.getCanonicalPath());
		// Two rows for one file, one stored under each path form.
		insertVideo(linked.getAbsolutePath());

		VideoListAdapter.deleteFromMediaStore(resolver, real);
		VideoListAdapter.deleteFromMediaStore(resolver, linked);

		// A count of 0 shows both rows went; try-with-resources closes the cursor.
		try (Cursor left = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
			assertEquals(0, left.getCount());
		}
	}
}
