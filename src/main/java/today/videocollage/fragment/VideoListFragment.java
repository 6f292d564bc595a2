package today.videocollage.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;

import today.videocollage.R;
import today.videocollage.adapter.VideoCursorAdapter;

/**
 * Lists media-store videos whose file path contains the app's folder name, newest first, in a grid
 * backed by a cursor adapter. onCreateView runs the query and binds the cursor, and onDestroyView
 * closes it, so the cursor stays open from view creation until the view is destroyed.
 */
public class VideoListFragment extends Fragment {
	ImageLoader imageLoader;
	Context context;
	GridView gridView;
	Cursor cursor;

	/** Used when the fragment manager restores the tab; onCreateView takes the activity then. */
	public VideoListFragment() {
		this(null, ImageLoader.getInstance());
	}

	public VideoListFragment(Context context, ImageLoader imageLoader) {
		this.context = context;
		this.imageLoader = imageLoader;
	}

	private void findGridView(View rootView) {
		gridView = (GridView) rootView.findViewById(R.id.gvMyVideo);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_video, container,
				false);
		// Uses the hosting activity, since the no-argument constructor leaves the context null.
		context = getActivity();
		findGridView(rootView);
		// Wildcards on both sides let the LIKE match the folder name anywhere in the stored path;
		// it is passed as a bound argument rather than joined into the SQL.
		String path = "%" + getResources().getString(R.string.app_folder_name)
				+ "%";
		String[] searchParams = { path };
		String[] columns = { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.DATE_ADDED };
		// The query below runs synchronously on this thread, so the dialog is shown and dismissed
		// within the same call.
		ProgressDialog mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("Loading Videos...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		// Sorting by DATE_TAKEN works even though that column is not in the projection, since the
		// ordering is applied inside the query.
		cursor = context
				.getContentResolver()
				.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
						MediaStore.Video.Media.DATA + " like ? ", searchParams,
						MediaStore.Video.Media.DATE_TAKEN + " DESC");

		// On an empty result this returns false and the adapter simply shows no rows.
		cursor.moveToFirst();

		VideoCursorAdapter adapter = new VideoCursorAdapter(context,
				R.layout.row_video_listadapter, cursor, imageLoader);
		gridView.setAdapter(adapter);
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the query in onCreateView; a recreated view runs a fresh query and gets a new
		// cursor.
		cursor.close();
	}
}
