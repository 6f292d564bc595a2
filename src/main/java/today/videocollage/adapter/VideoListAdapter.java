package today.videocollage.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import today.videocollage.AdManager;
import today.videocollage.MyCollageActivity;
import today.videocollage.R;
import today.videocollage.Share_activity;

/**
 * Shows image file paths as square cards, two per screen width, with a thumbnail and the file
 * name.
 */
@SuppressLint("InflateParams")
public class VideoListAdapter extends BaseAdapter {

	/**
	 * The adapter's own copy of the paths; an index in this list is the adapter position, so
	 * removing an entry shifts every later item down by one.
	 */
	ArrayList<String> imagePaths;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	Context context;
	/**
	 * The bitmap most recently decoded by a thumbnail tap; the same reference is also published
	 * through AdManager.cachedBitmap.
	 */
	private Bitmap selectedBitmap;
	int screenWidth;

	public VideoListAdapter(Context context, ImageLoader imageLoader, ArrayList<String> imagePaths) {

		this.imagePaths = new ArrayList<String>();
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageLoader;
		this.imagePaths.addAll(imagePaths);
		this.context = context;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((MyCollageActivity)context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
	}

	/**
	 * Keeps a row's child views in that row's tag, so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		ImageView thumbnail;
		Button deleteButton;
		TextView title;
		RelativeLayout layout;
	}

	@Override
	public int getCount() {
		return this.imagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return this.imagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever an earlier path is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_video_listadapter, null);

			holder = new ViewHolder();
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.ivVideoThumb);
			holder.deleteButton = (Button) convertView
					.findViewById(R.id.btnDelete);
			holder.title = (TextView) convertView
					.findViewById(R.id.tvVideoTitle);
			holder.layout = (RelativeLayout)convertView.findViewById(R.id.rl_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int padding_in_px = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics()));
		// Cards are squares half the screen width minus 6 dp; the size is reapplied on every bind,
		// whether the row is new or recycled.
		holder.layout.setLayoutParams(new LinearLayout.LayoutParams((screenWidth / 2) - padding_in_px, (screenWidth / 2) - padding_in_px));
		holder.deleteButton.setVisibility(View.GONE);

		String imagePath = imagePaths.get(position);
		final File file = new File(imagePath);
		holder.title.setText(file.getName());
		imageLoader.displayImage(Uri.parse("file://" + imagePaths.get(position))
				.toString(), holder.thumbnail);
		holder.thumbnail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Decodes the whole file at full resolution inside the click handler;
				// BitmapFactory returns null when it cannot decode the file, and that null is
				// passed on unchanged.
				selectedBitmap = BitmapFactory.decodeFile(imagePaths.get(position));
				AdManager.cachedBitmap = selectedBitmap;
				// The bitmap and path reach Share_activity through static AdManager fields, not
				// through intent extras.
				AdManager.savedFileName = imagePaths.get(position);
				context.startActivity(new Intent(context, Share_activity.class));
			}
		});

		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The index is the position captured when this row was bound, not when the dialog
				// is confirmed.
				final int index = position;
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							File file = new File(
									imagePaths.get(index));
							if (file.exists()) {
								file.delete();
								// The list entry is removed only when the file existed, but
								// notifyDataSetChanged runs in either case so the grid redraws.
								imagePaths.remove(index);
								deleteFromMediaStore(context.getContentResolver(), file);
								Toast.makeText(context,
										"Image Deleted Successfully",
										Toast.LENGTH_SHORT).show();
							}
							notifyDataSetChanged();

							break;

						case DialogInterface.BUTTON_NEGATIVE:
							// No button clicked
							break;
						}
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("Are you sure?")
				.setPositiveButton("Yes", dialogClickListener)
				.setNegativeButton("No", dialogClickListener).show();
			}
		});
		return convertView;
	}

	// Removes the file's media store entry, retrying with the absolute path if the canonical one matched nothing
	public static void deleteFromMediaStore(ContentResolver contentResolver, File file) {
		String canonicalPath;
		try {
			// The canonical path resolves symbolic links and . or .. segments; if resolving it
			// throws IOException, the absolute path is used instead.
			canonicalPath = file.getCanonicalPath();
		} catch (IOException e) {
			canonicalPath = file.getAbsolutePath();
		}
		// The external Files table holds every media type, so a matching DATA row is found
		// whatever kind of file it describes.
		final Uri uri = MediaStore.Files.getContentUri("external");
		final int result = contentResolver.delete(uri, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{canonicalPath});
		if (result == 0) {
			final String absolutePath = file.getAbsolutePath();
			// A second delete runs only when the first one matched no rows and the absolute path
			// differs from the canonical one, for example when the path goes through a
			// symbolically linked directory.
			if (!absolutePath.equals(canonicalPath)) {
				contentResolver.delete(uri, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{absolutePath});
			}
		}
	}

}
