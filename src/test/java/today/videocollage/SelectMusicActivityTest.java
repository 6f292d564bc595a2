/*
 * Checks the music picker against an in-memory media index holding four audio rows on the external
 * and internal volumes. With storage mounted, the list shows two rows and the search field narrows
 * them. A tap finishes the picker with the track's path as result data and its title as
 * "audioname". A provider that refuses every query leaves the list without an adapter. Each
 * unusable storage state shows its own message in a dialog whose button finishes the picker.
 */
package today.videocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class SelectMusicActivityTest {

	@Before
	public void setUp() {
		// Runs before every test. The denied test later registers a second provider under the same
		// authority.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/sdcard/Music/sunny.mp3", "Sunny Day", "Band");
		insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/sdcard/Music/notes.txt", "Notes", "Band");
		// A path under espeak-data, alongside a .txt file and an internal-volume row, gives the
		// listing rows of several kinds.
		insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/sdcard/espeak-data/scratch/voice.wav", "Voice", "Tts");
		insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "/system/media/ring.amr", "Ring", "Phone");
	}

	/**
	 * TITLE_KEY gets the lowercased title, so a query sorting or matching on that column finds a
	 * value.
	 */
	private static void insert(Uri uri, String path, String title, String artist) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.DATA, path);
		values.put(MediaStore.Audio.Media.TITLE, title);
		values.put(MediaStore.Audio.Media.TITLE_KEY, title.toLowerCase());
		values.put(MediaStore.Audio.Media.ARTIST, artist);
		RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
	}

	@Test
	public void listsAudioFiltersAndReturnsTappedTrack() {
		// Mounted storage is needed here; other states lead to the error dialog checked in the
		// last test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SelectMusicActivity activity = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
		ListView list = activity.getListView();
		// Two of the four inserted rows are expected in the list.
		assertEquals(2, list.getAdapter().getCount());

		((TextView) activity.findViewById(R.id.search_filter)).setText("sun");
		// The "sun" filter leaves one row.
		assertEquals(1, list.getAdapter().getCount());
		// coming back to a stopped list requeries every cursor it manages, which fails on a closed one
		for (Cursor managed : shadowOf(activity).getManagedCursors())
			assertFalse(managed.isClosed());
		// as a tap does, the id is read from the adapter, which moves its cursor to the row
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));

		// The tap must finish the picker with RESULT_OK.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The result data is the row's _data path, not a content URI.
		assertEquals("/sdcard/Music/sunny.mp3", shadowOf(activity).getResultIntent().getData().toString());
		assertEquals("Sunny Day", shadowOf(activity).getResultIntent().getStringExtra("audioname"));
	}

	/** A media index that this app may not read. */
	public static class DeniedProvider extends MediaStoreProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query throws whatever the URI, so the activity never gets a cursor.
			throw new SecurityException("denied");
		}
	}

	@Test
	public void deniedMediaLeavesListEmptyAndFilterHarmless() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Replaces the provider registered in setUp, so the activity's queries reach
		// DeniedProvider.
		Robolectric.setupContentProvider(DeniedProvider.class, "media");
		SelectMusicActivity activity = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
		((TextView) activity.findViewById(R.id.search_filter)).setText("sun");
		// Typing into the filter must not fail, and the list keeps no adapter.
		assertEquals(null, activity.getListView().getAdapter());
	}

	@Test
	public void unusableStorageShowsErrorThatFinishes() {
		// Pairs of storage state and the dialog message expected for it.
		String[][] cases = { { Environment.MEDIA_MOUNTED_READ_ONLY, "The SD card is read-only." },
				{ Environment.MEDIA_SHARED, "The SD card is in use by a computer." },
				{ Environment.MEDIA_REMOVED, "No SD card found." } };
		for (String[] state : cases) {
			ShadowEnvironment.setExternalStorageState(state[0]);
			// Each state gets a new activity, so the latest dialog belongs to this round.
			SelectMusicActivity activity = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(state[1], shadowOf(dialog).getMessage().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs the button's queued click handler before checking that the activity finishes.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(activity.isFinishing());
		}
	}
}
