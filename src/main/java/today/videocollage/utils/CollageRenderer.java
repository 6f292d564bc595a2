/*
 * Composites the collage into one ARGB_8888 bitmap sized by the constructor arguments. The
 * constructor copies colour, alpha and stroke width from CollageState.borderViews.get(0) into two
 * paints. renderBitmap then walks CollageState.cellInfos in order, decoding and scaling each
 * cell's image file into its rectangle and drawing its four edges with the same shared-edge insets
 * as BorderFrameLayout. Last, it draws each sticker from CollageState.stickerItems over the cells.
 * Everything is read from CollageState at call time, so those lists must be filled before
 * rendering, and later cells and stickers cover earlier ones.
 */
package today.videocollage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import today.stickers.ClgSingleFingerView;

public class CollageRenderer {
	
	Context context;
	
	Bitmap outputBitmap;
	
	Paint linePaint = new Paint();
	Paint borderPaint = new Paint();
	/**
	 * Used for edges shared with a neighbour; renderBitmap resets its width to half the border
	 * width before each use, while borderPaint keeps the full width read at construction.
	 */
	Paint selectedBorderPaint;
	
	/**
	 * Width and height must be positive for Bitmap.createBitmap, and CollageState.borderViews
	 * needs at least one entry. Colour, alpha and full width are copied once here, but the insets
	 * and the shared-edge width are read again on every render.
	 */
	public CollageRenderer(Context context, int width, int height) {
		this.context = context;
		outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		borderPaint.setColor(CollageState.borderViews.get(0).getColor());
		borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(CollageState.borderViews.get(0).getStrokeWidth());
        // Alpha is set after colour so it replaces the colour's own alpha channel.
        borderPaint.setAlpha(CollageState.borderViews.get(0).getColorAlpha());
        selectedBorderPaint = new Paint();
        selectedBorderPaint.setColor(CollageState.borderViews.get(0).getColor());
        selectedBorderPaint.setStyle(Paint.Style.STROKE);
        selectedBorderPaint.setStrokeWidth(CollageState.borderViews.get(0).getStrokeWidth());
        selectedBorderPaint.setAlpha(CollageState.borderViews.get(0).getColorAlpha());
	}
	
	/**
	 * Nothing is cleared first, so a second call draws over the earlier result in the same bitmap,
	 * and that same bitmap object is what gets returned each time.
	 */
	public Bitmap renderBitmap() {
		Canvas canvas = new Canvas(outputBitmap);
		// Cells are drawn in list order, so a later cell's image covers any overlap with an
		// earlier cell's image and edges.
		int size = CollageState.cellInfos.size();
		// Draw each collage cell's image followed by its four border edges
		for (int i = 0; i < size; i++) {
            // borderStates is read at the same index as cellInfos, so it needs at least as many
            // entries.
            int ww = CollageState.cellInfos.get(i).getWidth();
            int hh = CollageState.cellInfos.get(i).getHeight();
            int xx = CollageState.cellInfos.get(i).getX();
            int yy = CollageState.cellInfos.get(i).getY();
            // With filtering off, the cell image is scaled with nearest-neighbour sampling.
            // A cell whose file is gone or unreadable stays blank; its borders are still drawn.
            Bitmap cellBitmap = BitmapFactory.decodeFile(CollageState.cellInfos.get(i).getImagePath());
            if (cellBitmap != null) {
                Bitmap myScaledBitmap = Bitmap.createScaledBitmap(cellBitmap, ww, hh, false);
                // The position is the cell's top-left corner in output pixels, and anything beyond
                // the bitmap is clipped by the canvas.
                canvas.drawBitmap(myScaledBitmap, xx, yy, null);
            }
            // Read once per cell. Halves and quarters use integer division as in
            // BorderFrameLayout.dispatchDraw, e.g. width 10 gives insets of 5 and 2.
            int strokeWidth = CollageState.borderViews.get(0).getStrokeWidth();
            if(CollageState.borderStates.get(i).isTopShared()) {
                // Set before every shared edge because the paint keeps whatever width it was
                // last given.
                selectedBorderPaint.setStrokeWidth(CollageState.borderViews.get(0).getStrokeWidth() / 2);
                if(CollageState.borderStates.get(i).isLeftShared() && CollageState.borderStates.get(i).isRightShared()) {
                    canvas.drawLine(strokeWidth / 4 + xx, yy, xx + ww - (strokeWidth / 4), yy, selectedBorderPaint);
                } else if(CollageState.borderStates.get(i).isLeftShared()) {
                    // Worked case: a cell at x 100, width 200 and stroke 10 with only the left
                    // edge shared gets a line from x 102 to x 295 at y yy.
                    canvas.drawLine(strokeWidth / 4 + xx, yy, xx + ww - (strokeWidth / 2), yy, selectedBorderPaint);
                } else if(CollageState.borderStates.get(i).isRightShared()) {
                    canvas.drawLine(strokeWidth / 2 + xx, yy, xx + ww - (strokeWidth / 4), yy, selectedBorderPaint);
                } else {
                    canvas.drawLine(strokeWidth / 2 + xx, yy, xx + ww - (strokeWidth / 2), yy, selectedBorderPaint);
                }
            } else {
                if(CollageState.borderStates.get(i).isLeftShared() && CollageState.borderStates.get(i).isRightShared()) {
                    canvas.drawLine(strokeWidth / 4 + xx, yy, xx + ww - (strokeWidth / 4), yy, borderPaint);
                } else if(CollageState.borderStates.get(i).isLeftShared()) {
                    canvas.drawLine(strokeWidth / 4 + xx, yy, xx + ww - (strokeWidth / 2), yy, borderPaint);
                } else if(CollageState.borderStates.get(i).isRightShared()) {
                    canvas.drawLine(strokeWidth / 2 + xx, yy, xx + ww - (strokeWidth / 4), yy, borderPaint);
                } else {
                    canvas.drawLine(strokeWidth / 2 + xx, yy, xx + ww - (strokeWidth / 2), yy, borderPaint);
                }
            }
            if(CollageState.borderStates.get(i).isLeftShared()) {
                selectedBorderPaint.setStrokeWidth(CollageState.borderViews.get(0).getStrokeWidth() / 2);
                // Vertical edges lie on the cell's first and last pixel columns; a stroke is
                // centred on its line, so about half its width falls outside the cell.
                canvas.drawLine(xx, yy, xx, yy + hh - 1, selectedBorderPaint);
            } else {
                canvas.drawLine(xx, yy, xx, yy + hh - 1, borderPaint);
            }
            if(CollageState.borderStates.get(i).isRightShared()) {
                selectedBorderPaint.setStrokeWidth(CollageState.borderViews.get(0).getStrokeWidth() / 2);
                canvas.drawLine(xx + ww - 1, yy, xx + ww - 1, yy + hh - 1, selectedBorderPaint);
            } else {
                canvas.drawLine(xx + ww - 1, yy, xx + ww - 1, yy + hh - 1, borderPaint);
            }
            if(CollageState.borderStates.get(i).isBottomShared()) {
                selectedBorderPaint.setStrokeWidth(CollageState.borderViews.get(0).getStrokeWidth() / 2);
                if(CollageState.borderStates.get(i).isLeftShared() && CollageState.borderStates.get(i).isRightShared()) {
                    // The bottom edge lies on the cell's last pixel row, yy + hh - 1, with the
                    // same insets as the top edge.
                    canvas.drawLine(strokeWidth / 4 + xx, yy + hh - 1, xx + ww - (strokeWidth / 4), yy + hh - 1, selectedBorderPaint);
                } else if(CollageState.borderStates.get(i).isLeftShared()) {
                    canvas.drawLine(strokeWidth / 4 + xx, yy + hh - 1, xx + ww - (strokeWidth / 2), yy + hh - 1, selectedBorderPaint);
                } else if(CollageState.borderStates.get(i).isRightShared()) {
                    canvas.drawLine(strokeWidth / 2 + xx, yy + hh - 1, xx + ww - (strokeWidth / 4), yy + hh - 1, selectedBorderPaint);
                } else {
                    canvas.drawLine(strokeWidth / 2 + xx, yy + hh - 1, xx + ww - (strokeWidth / 2), yy + hh - 1, selectedBorderPaint);
                }
            } else {
                if(CollageState.borderStates.get(i).isLeftShared() && CollageState.borderStates.get(i).isRightShared()) {
                    canvas.drawLine(strokeWidth / 4 + xx, yy + hh - 1, xx + ww - (strokeWidth / 4), yy + hh - 1, borderPaint);
                } else if(CollageState.borderStates.get(i).isLeftShared()) {
                    canvas.drawLine(strokeWidth / 4 + xx, yy + hh - 1, xx + ww - (strokeWidth / 2), yy + hh - 1, borderPaint);
                } else if(CollageState.borderStates.get(i).isRightShared()) {
                    canvas.drawLine(strokeWidth / 2 + xx, yy + hh - 1, xx + ww - (strokeWidth / 4), yy + hh - 1, borderPaint);
                } else {
                    canvas.drawLine(strokeWidth / 2 + xx, yy + hh - 1, xx + ww - (strokeWidth / 2), yy + hh - 1, borderPaint);
                }
            }
        }
		// Draw stickers on top, scaled and rotated as shown on screen
		for(int i = 0; i < CollageState.stickerItems.size(); i++) {
			// The sticker's position, size and rotation come from its on-screen view and are used
			// directly as output pixels, with no rescaling.
			ClgSingleFingerView sticker = CollageState.stickerItems.get(i).stickerView;
            int xx = (int) sticker.getImageX();
            int yy = (int) sticker.getImageY();
            int ww = sticker.getImageWidth();
            int hh = sticker.getImageHeight();
            // The cast drops the fractional part of the angle, so 30.7 becomes 30.
            int rotation = (int) sticker.getRotation();
            BitmapDrawable bDrawable = (BitmapDrawable) sticker.getBitmapDrawable();
            // A sticker whose drawable holds no bitmap is skipped.
            if (bDrawable.getBitmap() != null) {
    	        Bitmap tempBit = bDrawable.getBitmap();
    	        Matrix matrix = new Matrix();
    	        matrix.postRotate(rotation);
    	        // Stickers are scaled with filtering on, unlike the nearest-neighbour scaling used
    	        // for cells.
    	        Bitmap myScaledBitmap = Bitmap.createScaledBitmap(tempBit, ww, hh, true);
    	        // Rotating about the origin yields a bitmap sized to the rotated bounds, and its
    	        // top-left is placed at (xx, yy), so a rotated sticker's centre sits right of and
    	        // below where it would be unrotated.
    	        tempBit = Bitmap.createBitmap(myScaledBitmap, 0, 0, myScaledBitmap.getWidth(), myScaledBitmap.getHeight(), matrix, true);
    	        canvas.drawBitmap(tempBit, xx, yy, null);
    	     }
		}
		return outputBitmap;
	}

}
