package today.videocollage.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that paints four border edges over its children. Whether each edge is shared with a
 * neighbour comes from the CollageState.borderStates entry named by this view's tag.
 */
public class BorderFrameLayout extends FrameLayout {
    
    Paint borderPaint = new Paint();
    Paint selectedPaint;
    /**
     * This stays 0 until setStrokeWidth is called. Until then the edge insets below are 0 and
     * shared edges get a zero stroke width.
     */
    int borderWidth;

    public BorderFrameLayout(Context context) {
        super(context);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(10);
        borderPaint.setAlpha(255);
        selectedPaint = new Paint();
        selectedPaint.setColor(Color.GRAY);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(10);
        selectedPaint.setAlpha(255);
    }
    
    public BorderFrameLayout(Context context, AttributeSet attrset) {
        super(context, attrset);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(10);
        borderPaint.setAlpha(255);
        selectedPaint = new Paint();
        selectedPaint.setColor(Color.GRAY);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(10);
        selectedPaint.setAlpha(255);
    }
    
    public int getColor() {
        return borderPaint.getColor();
    }
    
    public int getColorAlpha() {
        return borderPaint.getAlpha();
    }
    
    /**
     * The float stroke width is truncated, e.g. 7.5 becomes 7.
     */
    public int getStrokeWidth() {
        return (int) borderPaint.getStrokeWidth();
    }
    
    @Override
	protected void dispatchDraw(Canvas canvas) {
    	super.dispatchDraw(canvas);
    	// The view's tag holds its index into the shared border state list
    	int idx = Integer.parseInt(String.valueOf(getTag()));
    	// Top edge
        if(CollageState.borderStates.get(idx).isTopShared()) {
        	// Shared edges draw at half the border width. The width is set again before every
        	// shared edge because only setStrokeWidth restores the full width on this paint.
        	selectedPaint.setStrokeWidth(borderWidth / 2);
        	if(CollageState.borderStates.get(idx).isLeftShared() && CollageState.borderStates.get(idx).isRightShared()) {
                // Each end of the top edge is inset by a quarter of the width toward a shared
                // side edge and by half otherwise. With integer division, width 10 on a 200 px
                // view with only the left edge shared gives a line from x 2 to x 195.
                canvas.drawLine(borderWidth / 4, 1, getWidth() - (borderWidth / 4), 0, selectedPaint);
            } else if(CollageState.borderStates.get(idx).isLeftShared()) {
                canvas.drawLine(borderWidth / 4, 1, getWidth() - (borderWidth / 2), 0, selectedPaint);
            } else if(CollageState.borderStates.get(idx).isRightShared()) {
                canvas.drawLine(borderWidth / 2, 1, getWidth() - (borderWidth / 4), 0, selectedPaint);
            } else {
                canvas.drawLine(borderWidth / 2, 1, getWidth() - (borderWidth / 2), 0, selectedPaint);
            }
        } else {
            if(CollageState.borderStates.get(idx).isLeftShared() && CollageState.borderStates.get(idx).isRightShared()) {
                canvas.drawLine(borderWidth / 4, 1, getWidth() - (borderWidth / 4), 0, borderPaint);
            } else if(CollageState.borderStates.get(idx).isLeftShared()) {
                canvas.drawLine(borderWidth / 4, 1, getWidth() - (borderWidth / 2), 0, borderPaint);
            } else if(CollageState.borderStates.get(idx).isRightShared()) {
                canvas.drawLine(borderWidth / 2, 1, getWidth() - (borderWidth / 4), 0, borderPaint);
            } else {
                canvas.drawLine(borderWidth / 2, 1, getWidth() - (borderWidth / 2), 0, borderPaint);
            }
        }
        // Left edge
        if(CollageState.borderStates.get(idx).isLeftShared()) {
        	selectedPaint.setStrokeWidth(borderWidth / 2);
            canvas.drawLine(1, 0, 0, getHeight(), selectedPaint);
        } else { 
            canvas.drawLine(1, 0, 0, getHeight(), borderPaint);
        }
        // Right edge
        if(CollageState.borderStates.get(idx).isRightShared()) {
        	selectedPaint.setStrokeWidth(borderWidth / 2);
            // Width minus 1 is the last pixel column; getWidth() itself is just outside the view.
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight(), selectedPaint);
        } else {
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight(), borderPaint);
        }
        // Bottom edge
        if(CollageState.borderStates.get(idx).isBottomShared()) {
        	// The bottom edge follows the top edge's inset rules, one pixel above the view's
        	// height.
        	selectedPaint.setStrokeWidth(borderWidth / 2);
            if(CollageState.borderStates.get(idx).isLeftShared() && CollageState.borderStates.get(idx).isRightShared()) {
                canvas.drawLine(borderWidth / 4, getHeight() - 1, getWidth() - (borderWidth / 4), getHeight() - 1, selectedPaint);
            } else if(CollageState.borderStates.get(idx).isLeftShared()) {
                canvas.drawLine(borderWidth / 4, getHeight() - 1, getWidth() - (borderWidth / 2), getHeight() - 1, selectedPaint);
            } else if(CollageState.borderStates.get(idx).isRightShared()) {
                canvas.drawLine(borderWidth / 2, getHeight() - 1, getWidth() - (borderWidth / 4), getHeight() - 1, selectedPaint);
            } else {
                canvas.drawLine(borderWidth / 2, getHeight() - 1, getWidth() - (borderWidth / 2), getHeight() - 1, selectedPaint);
            }
        } else {
            if(CollageState.borderStates.get(idx).isLeftShared() && CollageState.borderStates.get(idx).isRightShared()) {
                canvas.drawLine(borderWidth / 4, getHeight() - 1, getWidth() - (borderWidth / 4), getHeight() - 1, borderPaint);
            } else if(CollageState.borderStates.get(idx).isLeftShared()) {
                canvas.drawLine(borderWidth / 4, getHeight() - 1, getWidth() - (borderWidth / 2), getHeight() - 1, borderPaint);
            } else if(CollageState.borderStates.get(idx).isRightShared()) {
                canvas.drawLine(borderWidth / 2, getHeight() - 1, getWidth() - (borderWidth / 4), getHeight() - 1, borderPaint);
            } else {
                canvas.drawLine(borderWidth / 2, getHeight() - 1, getWidth() - (borderWidth / 2), getHeight() - 1, borderPaint);
            }
        }
    }

    /**
     * Both paints are kept in step so shared edges match the rest. invalidate makes dispatchDraw
     * run again.
     */
    public void setColor(int color) {
        borderPaint.setColor(color);
        selectedPaint.setColor(color);
        invalidate();
    }

    public void setColorAlpha(int colorAlpha) {
        borderPaint.setAlpha(colorAlpha);
        selectedPaint.setAlpha(colorAlpha);
        invalidate();
    }

    /**
     * Also stored in borderWidth, which drives the edge insets and the halved width of shared edges.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.borderWidth = strokeWidth;
        borderPaint.setStrokeWidth(strokeWidth);
        selectedPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

}
