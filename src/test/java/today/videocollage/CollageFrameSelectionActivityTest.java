/*
 * Drives CollageFrameSelectionActivity under Robolectric with native graphics, so views and the
 * renderer draw real pixels the tests can read back. Each test works through the UI: thumbnails
 * are clicked, picker and music intents are caught and answered with results, and touches are sent
 * as MotionEvents. The static CollageState lists and the drawn or saved bitmaps are then checked.
 * setUp builds a new activity, whose onCreate clears the CollageState left by the previous test.
 * The colour checks expect gray for borders and magenta for the sticker.
 */
package today.videocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import today.stickers.ClgSingleFingerView;
import today.videocollage.data.ConfigValues;
import today.videocollage.data.FlagSet;
import today.videocollage.utils.BorderFrameLayout;
import today.videocollage.utils.CollageRenderer;
import today.videocollage.utils.CollageState;
import today.videocollage.utils.MatrixTouchListener;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageFrameSelectionActivityTest {

	CollageFrameSelectionActivity activity;

	@Before
	public void setUp() {
		// Marks external storage as mounted so saveCollage can write under the external storage
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(CollageFrameSelectionActivity.class).setup().get();
	}

	private void pickFrame(int position) {
		GridView grid = (GridView) activity.findViewById(R.id.grid_frames);
		grid.performItemClick(grid.getChildAt(position), position, 0);
		// Runs anything posted to the main looper before the test looks at the cells.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void fillCell(int index, int color) throws Exception {
		File file = new File(activity.getCacheDir(), "picture" + index + ".png");
		// A flat 40x30 picture; the activity scales it up to cover whichever cell it lands in.
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		CollageState.borderViews.get(index).getChildAt(0).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// Answers the picker with a file URI, which the activity opens through the content
		// resolver.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A single-pointer event at x, y with no meta state.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static void assertColor(int expected, int actual) {
		// A tolerance under 40 per channel lets JPEG artefacts and antialiasing pass; alpha is not
		// compared.
		assertTrue(String.format("expected %08x, got %08x", expected, actual),
				Math.abs(Color.red(expected) - Color.red(actual)) < 40
						&& Math.abs(Color.green(expected) - Color.green(actual)) < 40
						&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
	}

	@Test
	public void makesSavesAndSharesCollage() throws Exception {
		// Frame 2 gives one full-width cell on top and two half-width cells below, as
		// laysOutRowAndColumnFramesWithSharedEdges checks.
		pickFrame(2); // a row over two cells
		fillCell(0, Color.RED);
		fillCell(1, Color.GREEN);
		fillCell(2, Color.BLUE);
		activity.findViewById(R.id.btnSticker).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ClgSingleFingerView sticker = CollageState.stickerItems.get(0).stickerView;
		int w = CollageState.canvasWidth, h = CollageState.canvasHeight;
		// drag the sticker from the centre into the bottom right cell
		touch(sticker, MotionEvent.ACTION_DOWN, w / 2f, h / 2f);
		touch(sticker, MotionEvent.ACTION_MOVE, w * 3 / 4f, h * 3 / 4f);
		touch(sticker, MotionEvent.ACTION_UP, w * 3 / 4f, h * 3 / 4f);

		activity.findViewById(R.id.btnSave).performClick();

		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Share_activity.class.getName(), share.getComponent().getClassName());
		assertEquals(CollageState.filePath, AdManager.savedFilePath);
		assertTrue(CollageState.filePath.startsWith(CollageState.savePath) && CollageState.filePath.endsWith(".jpg"));
		Bitmap saved = BitmapFactory.decodeFile(AdManager.savedFilePath);
		assertEquals(w, saved.getWidth());
		// The probes are (w/4, h/4) in cell 0, (w/8, 3h/4) in cell 1, and (5w/8, 7h/8), a point of
		// cell 2 the test expects clear of the sticker.
		assertColor(Color.RED, saved.getPixel(w / 4, h / 4));
		assertColor(Color.GREEN, saved.getPixel(w / 8, h * 3 / 4));
		assertColor(Color.BLUE, saved.getPixel(w * 5 / 8, h * 7 / 8));
		// x 1 lies in the outer border, and y h/2 lies on the edge the top cell shares with the
		// bottom row; both must read as border gray.
		assertColor(Color.GRAY, saved.getPixel(1, h / 4));
		assertColor(Color.GRAY, saved.getPixel(w / 4, h / 2));
		// The sticker's new centre.
		assertColor(Color.MAGENTA, saved.getPixel(w * 3 / 4, h * 3 / 4));

		// Share_activity is started with the captured intent and must show the same path.
		Share_activity shown = Robolectric.buildActivity(Share_activity.class, share).setup().get();
		assertEquals(AdManager.savedFilePath, ((TextView) shown.findViewById(R.id.text_path)).getText().toString());
	}

	@Test
	public void stickerTurnsAndScalesByItsHandleAndLetsOtherTouchesThrough() {
		activity.findViewById(R.id.btnSticker).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ClgSingleFingerView sticker = CollageState.stickerItems.get(0).stickerView;
		// Treats the sticker as square, so width stands for height; at angle 0 the bounding box
		// equals the image, which gives its centre.
		float size = sticker.getImageWidth(), centerX = sticker.getImageX() + size / 2, centerY = sticker.getImageY() + size / 2;
		// the handle sits on the bottom right corner: a quarter turn and twice as far from the centre
		touch(sticker, MotionEvent.ACTION_DOWN, centerX + size / 2, centerY + size / 2);
		touch(sticker, MotionEvent.ACTION_MOVE, centerX - size, centerY + size);
		assertEquals(90f, sticker.getRotation(), 0.01f);
		assertEquals(Math.round(size * 2), sticker.getImageWidth());
		// Turned 90 degrees, the 2s square's box is 2s wide, so its left edge is centreX - s.
		assertEquals(centerX - size, sticker.getImageX(), 0.5f);

		long now = SystemClock.uptimeMillis();
		// (1, 1) is on neither the image nor the handle, so the sticker refuses the down and the
		// touch goes on to the views beneath.
		assertTrue(!sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
	}

	private static void assertCell(int index, int x, int y, int width, int height, boolean top, boolean left,
			boolean right, boolean bottom) {
		ConfigValues info = CollageState.cellInfos.get(index);
		// Comparing strings puts all four numbers in one failure message.
		assertEquals(x + "," + y + " " + width + "x" + height,
				info.getX() + "," + info.getY() + " " + info.getWidth() + "x" + info.getHeight());
		FlagSet flags = CollageState.borderStates.get(index);
		assertEquals("" + top + left + right + bottom,
				"" + flags.isTopShared() + flags.isLeftShared() + flags.isRightShared() + flags.isBottomShared());
		// The tag is the cell's index, set in addCell.
		assertEquals(index, CollageState.borderViews.get(index).getTag());
	}

	@Test
	public void laysOutRowAndColumnFramesWithSharedEdges() {
		pickFrame(2);
		int w = CollageState.canvasWidth, h = CollageState.canvasHeight;
		assertEquals(3, CollageState.borderViews.size());
		// h / 2 matches the activity's integer split; the second row takes h - h/2, so odd heights
		// still add up.
		assertCell(0, 0, 0, w, h / 2, false, false, false, true);
		assertCell(1, 0, h / 2, w / 2, h - h / 2, true, false, true, false);
		assertCell(2, w / 2, h / 2, w - w / 2, h - h / 2, true, true, false, false);

		pickFrame(3); // two cells in the first column, one in the second
		assertEquals(3, CollageState.borderViews.size());
		// Three children means the first frame's cells were replaced, not added to.
		assertEquals(3, activity.<android.view.ViewGroup>findViewById(R.id.collage_area).getChildCount());
		// In the column frame, cell 0 has the second column on its right and cell 1 below it.
		assertCell(0, 0, 0, w / 2, h / 2, false, false, true, true);
		assertCell(1, 0, h / 2, w / 2, h - h / 2, true, false, true, false);
		assertCell(2, w / 2, 0, w - w / 2, h, false, true, false, false);
	}

	@Test
	public void borderPaintsOverFilledCell() throws Exception {
		pickFrame(0);
		fillCell(0, Color.RED);
		BorderFrameLayout cell = CollageState.borderViews.get(0);
		Bitmap shown = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
		cell.draw(new Canvas(shown));
		// x 1 falls within the 10 px border, which is painted over the picture; the centre shows
		// the picture.
		assertColor(Color.GRAY, shown.getPixel(1, cell.getHeight() / 2));
		assertColor(Color.RED, shown.getPixel(cell.getWidth() / 2, cell.getHeight() / 2));

		// a cell whose file is gone is left blank in the saved collage, its border still drawn
		CollageState.cellInfos.get(0).setImagePath(new File(activity.getCacheDir(), "gone.jpg").getPath());
		Bitmap saved = new CollageRenderer(activity, cell.getWidth(), cell.getHeight()).renderBitmap();
		assertColor(Color.GRAY, saved.getPixel(1, cell.getHeight() / 2));
		// The test requires a fully transparent pixel where the missing picture would be.
		assertEquals(0, saved.getPixel(cell.getWidth() / 2, cell.getHeight() / 2));
	}

	@Test
	public void cellPictureDragsAndPinches() throws Exception {
		pickFrame(0);
		fillCell(0, Color.RED);
		ImageView image = (ImageView) CollageState.borderViews.get(0).getChildAt(0);
		assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
		touch(image, MotionEvent.ACTION_DOWN, 10, 10);
		touch(image, MotionEvent.ACTION_MOVE, 30, 50);
		touch(image, MotionEvent.ACTION_UP, 30, 50);
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		// Dragging from (10,10) to (30,50) moves the starting identity matrix by (20, 40).
		assertEquals(20f, values[Matrix.MTRANS_X], 0.01f);
		assertEquals(40f, values[Matrix.MTRANS_Y], 0.01f);

		// A new listener on the same image, fed two-pointer events directly.
		MatrixTouchListener listener = new MatrixTouchListener(activity);
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
		for (int i = 0; i < 2; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
		}
		// Puts pointer index 1 in the action, so these downs and ups refer to the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		listener.onTouch(image, pinch(MotionEvent.ACTION_DOWN, 1, ids, 50, 0));
		listener.onTouch(image, pinch(MotionEvent.ACTION_POINTER_DOWN | second, 2, ids, 50, 0));
		// The fingers go from 100 apart to 200 apart on the same line: scale 2 and no skew.
		listener.onTouch(image, pinch(MotionEvent.ACTION_MOVE, 2, ids, 100, 0));
		// the finger left on the picture drags on from the zoomed matrix
		listener.onTouch(image, pinch(MotionEvent.ACTION_POINTER_UP | second, 2, ids, 100, 0));
		listener.onTouch(image, pinch(MotionEvent.ACTION_MOVE, 1, ids, 100, 0));
		image.getImageMatrix().getValues(values);
		assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);
		assertEquals(0f, values[Matrix.MSKEW_X], 0.01f);

		// a second quarter turn pivots on the same picture point as the first
		for (int turn = 0; turn < 2; turn++) {
			listener.onTouch(image, pinch(MotionEvent.ACTION_DOWN, 1, ids, 50, 0));
			listener.onTouch(image, pinch(MotionEvent.ACTION_POINTER_DOWN | second, 2, ids, 50, 0));
			Matrix before = new Matrix(image.getImageMatrix());
			// The fingers turn from 0 to 90 degrees about (100, 100) at a constant spacing, which
			// is a pure quarter turn.
			listener.onTouch(image, pinch(MotionEvent.ACTION_MOVE, 2, ids, 50, 90));
			// The picture point at (width/2, height/2) is mapped through the matrix before and
			// after each turn and must stay on the same screen point.
			float[] centre = { image.getWidth() / 2, image.getHeight() / 2 }, moved = centre.clone();
			before.mapPoints(centre);
			image.getImageMatrix().mapPoints(moved);
			assertEquals(centre[0], moved[0], 0.5f);
			assertEquals(centre[1], moved[1], 0.5f);
		}
	}

	/** Two fingers around x 100, y 100, half apart each side on a line at the given angle. */
	private static MotionEvent pinch(int action, int count, MotionEvent.PointerProperties[] ids, float half, double degrees) {
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			coords[i] = new MotionEvent.PointerCoords();
			// At 0 degrees with half 50, the fingers sit at (50,100) and (150,100); at 90 degrees
			// they sit at (100,50) and (100,150).
			coords[i].x = 100 + (i == 0 ? -half : half) * (float) Math.cos(Math.toRadians(degrees));
			coords[i].y = 100 + (i == 0 ? -half : half) * (float) Math.sin(Math.toRadians(degrees));
		}
		// Pointer ids 0 and 1 keep each finger tracked across events; pressure and size are 1.
		return MotionEvent.obtain(0, 0, action, count, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void showsChosenMusic() {
		activity.findViewById(R.id.btnMusic).performClick();
		Intent music = shadowOf(activity).getNextStartedActivity();
		assertEquals(SelectMusicActivity.class.getName(), music.getComponent().getClassName());
		// The music screen's result carries the title in the audioname extra, which the activity
		// shows in txtMusic.
		shadowOf(activity).receiveResult(music, Activity.RESULT_OK, new Intent().putExtra("audioname", "Sunny"));
		assertEquals("Sunny", ((TextView) activity.findViewById(R.id.txtMusic)).getText().toString());
	}
}
