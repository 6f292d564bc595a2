/*
 * Lets the user pick an audio file from the MediaStore, listing external and internal audio
 * together in one MergeCursor and re-querying both whenever the search text changes. The list only
 * appears when external storage is mounted; read-only, shared or absent storage shows a dialog
 * whose OK button ends the activity. A tapped row is returned as RESULT_OK with its file path as
 * the intent data and its title as the "audioname" extra, while back returns RESULT_CANCELED. The
 * screen is kept on from a mounted start until back or destroy clears the flag.
 */
package today.videocollage;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Audio.Media;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SelectMusicActivity extends ListActivity implements TextWatcher {

	ArrayList<String> audioExtensions = new ArrayList<String>();

	private TextView filterInput;

	/**
	 * Quoted, the URI string is a SQL string literal, so as the last projected column it gives
	 * every row the content URI of its source; the two projections otherwise match column for
	 * column, which the merge relies on.
	 */
	private static final String EXTERNAL_AUDIO = "\"" + Media.EXTERNAL_CONTENT_URI + "\"";
	private static final String INTERNAL_AUDIO = "\"" + Media.INTERNAL_CONTENT_URI + "\"";

	private static final String[] externalColumns = { Media._ID, Media.DATA, Media.TITLE, Media.ARTIST, Media.ALBUM,
			Media.IS_RINGTONE, Media.IS_ALARM, Media.IS_NOTIFICATION, Media.IS_MUSIC, EXTERNAL_AUDIO };

	private static final String[] internalColumns = { Media._ID, Media.DATA, Media.TITLE, Media.ARTIST, Media.ALBUM,
			Media.IS_RINGTONE, Media.IS_ALARM, Media.IS_NOTIFICATION, Media.IS_MUSIC, INTERNAL_AUDIO };

	private boolean matchAllFiles;

	private SimpleCursorAdapter cursorAdapter;

	ImageView backButton;

	/** Unmanaged: the MergeCursor that wraps both queries is the managed one. */
	private Cursor queryExternalAudio(String selection, String selectionArgs[]) {
		return getContentResolver().query(Media.EXTERNAL_CONTENT_URI, externalColumns, selection, selectionArgs, Media.DEFAULT_SORT_ORDER);
	}

	private Cursor queryInternalAudio(String selection, String selectionArgs[]) {
		return getContentResolver().query(Media.INTERNAL_CONTENT_URI, internalColumns, selection, selectionArgs, Media.DEFAULT_SORT_ORDER);
	}

	private void showErrorDialog(CharSequence msg) {
		new AlertDialog.Builder(this).setTitle(getResources().getText(R.string.alert_title_failure)).setMessage(msg)
				.setPositiveButton(R.string.alert_ok_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setCancelable(false).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request code 1 is handled; results for other codes are ignored.
		if (requestCode == 1) {
			if (resultCode != RESULT_OK) {
				setResult(RESULT_CANCELED);
				finish();
			}

			setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * Reads from the adapter's cursor at whatever row it currently sits on. Column 2 is TITLE in
	 * both projections, so "audioname" carries the track title; the raw path is parsed as-is,
	 * giving a Uri with no scheme.
	 */
	private void returnSelectedAudio() {
		Cursor c = cursorAdapter.getCursor();
		String path = c.getString(c.getColumnIndexOrThrow(Media.DATA));

		try {
			Intent audioIntent = new Intent();

			audioIntent.setData(Uri.parse(path));

			audioIntent.putExtra("audioname", c.getString(2));

			setResult(RESULT_OK, audioIntent);

			finish();
		} catch (Exception e) {

		}

	}

	/**
	 * changeCursor closes the previous cursor, so the activity stops managing it first; the new
	 * query uses the filter text as it is now. Without an adapter the first query failed, and
	 * the list stays empty.
	 */
	private void refreshCursor() {
		if (cursorAdapter == null)
			return;
		stopManagingCursor(cursorAdapter.getCursor());
		cursorAdapter.changeCursor(queryFilteredAudio(filterInput.getText().toString()));
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		finish();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		matchAllFiles = false;

		String state = Environment.getExternalStorageState();

		// Only the mounted state builds the list; every other branch shows a non-cancelable dialog
		// instead.
		if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			showErrorDialog(getResources().getText(R.string.sdcard_readonly));
		} else if (state.equals(Environment.MEDIA_SHARED)) {
			showErrorDialog(getResources().getText(R.string.sdcard_shared));
		} else if (state.equals(Environment.MEDIA_MOUNTED)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			setContentView(R.layout.lay_media_select);

			backButton = (ImageView) findViewById(R.id.btnBack);

			backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					onBackPressed();
				}
			});

			// Permission or argument errors from the first query are swallowed; in that case no
			// list adapter and no click listener are set.
			try {
				cursorAdapter = new SimpleCursorAdapter(this, R.layout.row_music_select, queryFilteredAudio(""),
						new String[] { Media.ARTIST, Media.TITLE }, new int[] { R.id.row_artist, R.id.row_title });

				setListAdapter(cursorAdapter);

				getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView parent, View view, int position, long id) {
						returnSelectedAudio();
					}
				});
			} catch (SecurityException ex) {
			} catch (IllegalArgumentException ex) {
			}

			filterInput = (TextView) findViewById(R.id.search_filter);
			if (filterInput != null) {
				filterInput.addTextChangedListener(this);
			}
			// Hides the soft keyboard for the search field's window so the screen opens without
			// it.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(filterInput.getWindowToken(), 0);

		} else {
			showErrorDialog(getResources().getText(R.string.no_sdcard));
		}

	}

	// Queries external and internal audio whose path ends in a known extension,
	// optionally narrowed by a title/artist/album filter.
	Cursor queryFilteredAudio(String filter) {
		// With matchAllFiles false and the six extensions, the clause becomes ((DATA LIKE ? joined
		// by OR six times)) AND (DATA NOT LIKE ?) with seven arguments: %.wav, %.mp3, %.m4a,
		// %.3gpp, %.3gp, %.amr and %espeak-data/scratch%.
		String whereClause = "";
		ArrayList<String> whereParams = new ArrayList<String>();

		if (matchAllFiles) {
			whereClause += "(" + Media.DATA + " LIKE ?)";
			whereParams.add("%");
		} else {
			String matchThese = "(";
			for (String ext : getAudioExtensions()) {
				whereParams.add("%." + ext);
				// The length check skips the OR before the first term, since matchThese is only
				// the opening parenthesis until a term is added.
				if (matchThese.length() > 1) {
					matchThese += " OR ";
				}
				matchThese += "(" + Media.DATA + " LIKE ?)";
			}
			whereClause += "(" + matchThese + ")";
			whereClause += ") AND (" + Media.DATA + " NOT LIKE ?)";
			whereParams.add("%espeak-data/scratch%");
		}
		// A filter such as rock becomes %rock%, wraps the whole clause in one more AND group over
		// title, artist and album, and adds three arguments, ten in total.
		if (filter != null && filter.length() > 0) {
			filter = '%' + filter + '%';
			whereClause = "(" + whereClause + " AND ((" + Media.TITLE + " LIKE ?)"
					+ " OR (" + Media.ARTIST + " LIKE ?)"
					+ " OR (" + Media.ALBUM + " LIKE ?)))";
			whereParams.add(filter);
			whereParams.add(filter);
			whereParams.add(filter);
		}


		// Both queries get the same clause and arguments; the merge lists external rows first,
		// then internal, and is managed so the activity handles its lifecycle.
		String[] params = whereParams.toArray(new String[whereParams.size()]);
		MergeCursor mergeCursor = new MergeCursor(new Cursor[] {
				queryExternalAudio(whereClause, params),
				queryInternalAudio(whereClause, params)
		});
		startManagingCursor(mergeCursor);
		return mergeCursor;
	}

	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}

	/**
	 * Rebuilt on every call. 3gpp and 3gp are both listed because the pattern %.3gp does not match
	 * a name ending in .3gpp.
	 */
	public String[] getAudioExtensions() {


		audioExtensions = new ArrayList<>();

		audioExtensions.add("wav");
		audioExtensions.add("mp3");
		audioExtensions.add("m4a");

		audioExtensions.add("3gpp");
		audioExtensions.add("3gp");
		audioExtensions.add("amr");

		String[] pathArray = new String[audioExtensions.size()];
		pathArray = audioExtensions.toArray(pathArray);


		return pathArray;
	}

	/**
	 * Each edit re-queries both providers with the full current filter text.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		refreshCursor();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
