/*
 * Builds a collage in the shared CollageState. Tapping a frame thumbnail clears that state and
 * lays out one BorderFrameLayout cell per slot. Tapping a cell's image fetches a picture for it.
 * Stickers are laid over the whole area, and Save renders everything into a jpg. The four
 * CollageState lists are filled in step, so one index names a cell's view, edge flags and
 * geometry; pickingCell carries that index from a cell tap to the picture result. Saving needs a
 * laid-out frame and hands the file to Share through AdManager.
 */
package today.videocollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import today.stickers.ClgSingleFingerView;
import today.stickers.StickerItem;
import today.videocollage.adapter.FrameSelectAdapter;
import today.videocollage.data.ConfigValues;
import today.videocollage.data.FlagSet;
import today.videocollage.model.CollageFrame;
import today.videocollage.model.CollageFrameList;
import today.videocollage.utils.BorderFrameLayout;
import today.videocollage.utils.CollageRenderer;
import today.videocollage.utils.CollageState;
import today.videocollage.utils.MatrixTouchListener;

/**
 * The collage maker: pick a frame, fill its cells with pictures, add stickers and music, save and
 * share. The frames come from assets/frames.json.
 */
public class CollageFrameSelectionActivity extends Activity {

	static final int REQUEST_PICTURE = 2;
	static final int REQUEST_MUSIC = 3;
	static final int BORDER_WIDTH = 10;

	FrameLayout collageArea;
	TextView musicText;
	List<CollageFrame> frames;
	/**
	 * Cell index set when a cell's image is tapped and read when the picked picture comes back.
	 */
	int pickingCell;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collage);
		collageArea = (FrameLayout) findViewById(R.id.collage_area);
		musicText = (TextView) findViewById(R.id.txtMusic);
		// Runs before the grid is set up, so state left in the static CollageState by an earlier
		// visit is gone.
		startOver();

		try (Reader reader = new InputStreamReader(getAssets().open("frames.json"))) {
			// A missing or unreadable frames.json throws here, so the activity cannot start
			// without its frames.
			frames = new Gson().fromJson(reader, CollageFrameList.class).frames;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// One placeholder thumbnail per frame: frame1, frame2, ...
		int[] thumbnails = new int[frames.size()];
		// getIdentifier gives 0 when no such drawable exists; either way the grid position stays
		// equal to the frame index used in onItemClick.
		for (int i = 0; i < thumbnails.length; i++)
			thumbnails[i] = getResources().getIdentifier("frame" + (i + 1), "drawable", getPackageName());

		GridView frameGrid = (GridView) findViewById(R.id.grid_frames);
		frameGrid.setAdapter(new FrameSelectAdapter(this, thumbnails));
		frameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				layoutFrame(frames.get(position));
			}
		});

		findViewById(R.id.btnSticker).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClgSingleFingerView sticker = new ClgSingleFingerView(CollageFrameSelectionActivity.this,
						BitmapFactory.decodeResource(getResources(), R.drawable.sticker));
				// Each sticker fills the whole collage area; its touch handler refuses touches off
				// the image and handle, so the cells beneath stay tappable.
				collageArea.addView(sticker, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				CollageState.stickerItems.add(new StickerItem(sticker));
			}
		});
		findViewById(R.id.btnMusic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(CollageFrameSelectionActivity.this, SelectMusicActivity.class), REQUEST_MUSIC);
			}
		});
		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCollage();
			}
		});
	}

	/**
	 * Removes every view in the area, stickers included, and empties all four parallel lists, so
	 * cell indexes restart at 0.
	 */
	private void startOver() {
		collageArea.removeAllViews();
		CollageState.borderViews.clear();
		CollageState.borderStates.clear();
		CollageState.cellInfos.clear();
		CollageState.stickerItems.clear();
	}

	/**
	 * A "row" frame stacks noofrc rows, each split into values[i].row cells side by side; a
	 * "column" frame does the same across. The cells tile the collage area exactly.
	 */
	void layoutFrame(CollageFrame frame) {
		startOver();
		// Uses the area's current size, which is kept in CollageState for the renderer at save
		// time.
		int width = collageArea.getWidth(), height = collageArea.getHeight();
		CollageState.canvasWidth = width;
		CollageState.canvasHeight = height;
		boolean columns = "column".equals(frame.type);
		int lineTotal = columns ? width : height, cellTotal = columns ? height : width;
		for (int i = 0; i < frame.rowCount; i++) {
			int cells = frame.rows.get(i).cellCount;
			// Integer division tiles exactly: each line ends where the next starts and the last
			// ends at lineTotal. With height 1001 and two rows, row 0 is 0 to 500 and row 1 starts
			// at 500 with size 501.
			int lineStart = lineTotal * i / frame.rowCount, lineSize = lineTotal * (i + 1) / frame.rowCount - lineStart;
			for (int j = 0; j < cells; j++) {
				int cellStart = cellTotal * j / cells, cellSize = cellTotal * (j + 1) / cells - cellStart;
				ConfigValues info = new ConfigValues();
				info.setX(columns ? lineStart : cellStart);
				info.setY(columns ? cellStart : lineStart);
				info.setWidth(columns ? lineSize : cellSize);
				info.setHeight(columns ? cellSize : lineSize);
				// An edge is shared where the cell meets a neighbour.
				boolean lineBefore = i > 0, lineAfter = i < frame.rowCount - 1, cellBefore = j > 0, cellAfter = j < cells - 1;
				FlagSet flags = new FlagSet();
				flags.setTopShared(columns ? cellBefore : lineBefore);
				flags.setLeftShared(columns ? lineBefore : cellBefore);
				flags.setRightShared(columns ? lineAfter : cellAfter);
				flags.setBottomShared(columns ? cellAfter : lineAfter);
				addCell(info, flags);
			}
		}
	}

	private void addCell(ConfigValues info, FlagSet flags) {
		// The list size before the add, so it equals this cell's position in all four lists and
		// its view tag.
		final int index = CollageState.borderViews.size();
		BorderFrameLayout cell = new BorderFrameLayout(this);
		cell.setTag(index);
		cell.setStrokeWidth(BORDER_WIDTH);
		ImageView image = new ImageView(this);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickingCell = index;
				// pickingCell is stored before the picker opens because the result carries no cell
				// index.
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE);
			}
		});
		cell.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(info.getWidth(), info.getHeight());
		params.leftMargin = info.getX();
		params.topMargin = info.getY();
		// The three adds stay together so the lists never differ in length.
		CollageState.borderViews.add(cell);
		CollageState.borderStates.add(flags);
		CollageState.cellInfos.add(info);
		collageArea.addView(cell, params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without data change nothing.
		if (resultCode != RESULT_OK || data == null)
			return;
		if (requestCode == REQUEST_MUSIC) {
			musicText.setText(data.getStringExtra("audioname"));
		} else if (requestCode == REQUEST_PICTURE) {
			try (InputStream in = getContentResolver().openInputStream(data.getData())) {
				// decodeStream gives null for data it cannot decode; the null then fails below
				// and, like a read error, ends in the toast.
				Bitmap picture = BitmapFactory.decodeStream(in);
				ConfigValues info = CollageState.cellInfos.get(pickingCell);
				// Scaled to cover the cell, so the identity matrix MatrixTouchListener starts from
				// fills it.
				float scale = Math.max((float) info.getWidth() / picture.getWidth(), (float) info.getHeight() / picture.getHeight());
				ImageView image = (ImageView) CollageState.borderViews.get(pickingCell).getChildAt(0);
				image.setScaleType(ImageView.ScaleType.MATRIX);
				image.setImageBitmap(Bitmap.createScaledBitmap(picture, Math.round(picture.getWidth() * scale),
						Math.round(picture.getHeight() * scale), true));
				// The drag and pinch listener is attached only once a picture is set; an empty
				// cell has just the click that opens the picker.
				image.setOnTouchListener(new MatrixTouchListener(this));
			} catch (Exception e) {
				Toast.makeText(this, "Image Not Loaded", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Writes each cell as it shows to TMPIMG for CollageRenderer, saves the rendered jpg in the
	 * app folder and opens Share on it.
	 */
	void saveCollage() {
		// There are no cells to render until a frame has been picked.
		if (CollageState.borderViews.isEmpty()) {
			Toast.makeText(this, "Pick a frame first", Toast.LENGTH_SHORT).show();
			return;
		}
		File appFolder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_folder_name));
		File tempFolder = new File(appFolder, "TMPIMG");
		tempFolder.mkdirs();
		try {
			for (int i = 0; i < CollageState.borderViews.size(); i++) {
				View image = CollageState.borderViews.get(i).getChildAt(0);
				// Each cell image is drawn as it shows on screen, matrix included, so the file
				// holds the cell's visible pan, zoom and turn.
				Bitmap cellBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
				image.draw(new Canvas(cellBitmap));
				File cellFile = new File(tempFolder, "cell" + i + ".png");
				writeBitmap(cellBitmap, Bitmap.CompressFormat.PNG, cellFile);
				// The renderer reads each cell's picture back from this path.
				CollageState.cellInfos.get(i).setImagePath(cellFile.getPath());
			}
			CollageState.savePath = appFolder.getPath();
			// The millisecond timestamp gives saves made at different moments different files.
			CollageState.filePath = new File(appFolder, "Collage_" + System.currentTimeMillis() + ".jpg").getPath();
			writeBitmap(new CollageRenderer(this, CollageState.canvasWidth, CollageState.canvasHeight).renderBitmap(),
					Bitmap.CompressFormat.JPEG, new File(CollageState.filePath));
		} catch (IOException e) {
			Toast.makeText(this, "Collage Not Saved", Toast.LENGTH_SHORT).show();
			return;
		}
		// Share shows the path held in AdManager; the bitmap slot is cleared so nothing from an
		// earlier share stays with it.
		AdManager.cachedBitmap = null;
		AdManager.savedFilePath = CollageState.filePath;
		startActivity(new Intent(this, Share_activity.class));
	}

	private static void writeBitmap(Bitmap bitmap, Bitmap.CompressFormat format, File file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 100; PNG is lossless and ignores it, while for JPEG it means the least
			// compression.
			bitmap.compress(format, 100, out);
		}
	}
}
