/*
 * Binds each row of a media store video cursor to a square card with a thumbnail, the display
 * name, a play tap and a delete button. bindView stores the cursor position as the tag of the card
 * and of its delete button. Later, the click handlers move the same shared cursor back to that
 * position to read the file path, so handling a click repositions the cursor as a side effect.
 * Thumbnails load asynchronously through the supplied image loader from a content URI built from
 * the video's _ID. The context must be a MyCollageActivity, because the constructor casts it to
 * read the screen width.
 */
package today.videocollage.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;

import today.videocollage.MyCollageActivity;
import today.videocollage.R;
import today.videocollage.VideoViewActivity;

public final class VideoCursorAdapter  extends ResourceCursorAdapter {
	Context context;
	ImageLoader imageLoader;
	int screenWidth;

	public VideoCursorAdapter(Context contextIn, int layout, Cursor cursor, ImageLoader imageLoader) {
		super(contextIn, layout, cursor);
		this.context = contextIn;
		this.imageLoader = imageLoader;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((MyCollageActivity)this.context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
	}
	
	/**
	 * Reads _ID as a long and turns it into a decimal string so it can be appended to the external
	 * video content URI; getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks
	 * the column.
	 */
	private String getVideoId(Cursor cursor) {
		String idColumn = MediaStore.Video.Media._ID;
		return String.valueOf(cursor.getLong(cursor
				.getColumnIndexOrThrow(idColumn)));
	}

	/**
	 * Reads the named column at the cursor's current row, so the result depends on where the
	 * cursor is positioned when this is called.
	 */
	private String getColumnValue(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	@SuppressLint("NewApi")
	@Override
	public void bindView(View view, Context context, final Cursor cursor) {
		ImageView ivVideoThumb = (ImageView) view.findViewById(R.id.ivVideoThumb);
		ivVideoThumb.setScaleType(ImageView.ScaleType.FIT_XY);
		Uri uri = Uri.withAppendedPath(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getVideoId(cursor));
		// Thumbnails are cached in memory and on disk, and are preprocessed to a fixed 100 x 100
		// px bitmap whatever their aspect ratio; the FIT_XY scale type set above then stretches
		// that bitmap over the card.
		imageLoader.displayImage(uri.toString(), ivVideoThumb,
				new DisplayImageOptions.Builder().showImageOnLoading(R.color.trans).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
				.preProcessor(new BitmapProcessor() {
					@Override
					public Bitmap process(Bitmap bitmap) {
						return Bitmap
								.createScaledBitmap(bitmap, 100, 100, false);
					}
				}).build());
		String title = getColumnValue(cursor, MediaStore.Video.Media.DISPLAY_NAME);
		// Converts 6 dp to pixels and rounds up; at a density of 3 this is 18 px, so on a 1080 px
		// wide screen each card is 540 - 18 = 522 px square.
		int padding_in_px = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, this.context.getResources().getDisplayMetrics()));
		RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.rl_layout); 
		layout.setLayoutParams(new LinearLayout.LayoutParams((screenWidth / 2) - padding_in_px, (screenWidth / 2) - padding_in_px));
		TextView tvTitle = (TextView) view
				.findViewById(R.id.tvVideoTitle);
		tvTitle.setText(title);
		// The position is saved as a tag because the cursor passed in moves on as later rows are
		// bound; both listeners read the tag to return the cursor to this row.
		view.setTag(cursor.getPosition());

		Button deleteButton = (Button) view.findViewById(R.id.btnDelete);
		deleteButton.setTag(cursor.getPosition());
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							// The tag holds an Integer, and parsing its string form recovers the
							// row index before the DATA path is read from that row.
							cursor.moveToPosition(Integer.parseInt(String
									.valueOf(v.getTag())));
							String path = getColumnValue(cursor,
									MediaStore.Video.Media.DATA);
							File file = new File(path);
							if (file.exists()) {
								// After the file is removed, a media scan of its path lets the
								// media store update its entry; when the file is already gone,
								// nothing is scanned and no toast appears.
								file.delete();
								MediaScannerConnection.scanFile(
										VideoCursorAdapter.this.context,
										new String[] { file.getAbsolutePath() },
										new String[] { "video/mkv" }, null);
								Toast.makeText(VideoCursorAdapter.this.context,
										"Video Deleted Successfully",
										Toast.LENGTH_SHORT).show();
							}
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							// No button clicked
							break;
						}
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(VideoCursorAdapter.this.context);
				builder.setMessage("Are you sure?")
				.setPositiveButton("Yes", dialogClickListener)
				.setNegativeButton("No", dialogClickListener).show();
			}
		});

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves the shared cursor to the tapped row before reading its DATA path, which
				// VideoViewActivity receives along with the fromList marker.
				cursor.moveToPosition(Integer.parseInt(String.valueOf(v
						.getTag())));
				String path = getColumnValue(cursor,
						MediaStore.Video.Media.DATA);
				Intent intent = new Intent(VideoCursorAdapter.this.context,
						VideoViewActivity.class);
				intent.putExtra("videopath", path);
				intent.putExtra("fromList", true);
				VideoCursorAdapter.this.context.startActivity(intent);
			}
		});

	}

}
