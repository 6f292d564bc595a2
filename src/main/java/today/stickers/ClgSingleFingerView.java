package today.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker laid over the whole collage area: one bitmap around a centre point. One finger on the
 * image drags it; one finger on the corner handle turns and scales it around its centre. Touches
 * elsewhere pass through to the views beneath.
 */
public class ClgSingleFingerView extends View {

	private static final int NONE = 0, DRAG = 1, TURN = 2;

	private final BitmapDrawable drawable;
	private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float handleRadius;

	private float centerX = -1, centerY, imageWidth, imageHeight, angle;
	private int mode = NONE;
	private float lastX, lastY, startAngle, startTouchAngle, startDistance, startWidth, startHeight;

	public ClgSingleFingerView(Context context, Bitmap bitmap) {
		super(context);
		drawable = new BitmapDrawable(context.getResources(), bitmap);
		imageWidth = bitmap.getWidth();
		imageHeight = bitmap.getHeight();
		handleRadius = 12 * getResources().getDisplayMetrics().density;
		handlePaint.setColor(Color.BLUE);
	}

	public Drawable getBitmapDrawable() {
		return drawable;
	}

	/** Left of the turned image's bounding box. */
	public float getImageX() {
		return centerX - boxWidth() / 2;
	}

	/** Top of the turned image's bounding box. */
	public float getImageY() {
		return centerY - boxHeight() / 2;
	}

	public int getImageWidth() {
		return Math.round(imageWidth);
	}

	public int getImageHeight() {
		return Math.round(imageHeight);
	}

	/** The sticker's own turn in degrees; the view itself stays unrotated. */
	@Override
	public float getRotation() {
		return angle;
	}

	private float boxWidth() {
		double r = Math.toRadians(angle);
		return (float) (Math.abs(imageWidth * Math.cos(r)) + Math.abs(imageHeight * Math.sin(r)));
	}

	private float boxHeight() {
		double r = Math.toRadians(angle);
		return (float) (Math.abs(imageWidth * Math.sin(r)) + Math.abs(imageHeight * Math.cos(r)));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (centerX < 0) {
			centerX = w / 2f;
			centerY = h / 2f;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.rotate(angle, centerX, centerY);
		drawable.setBounds(Math.round(centerX - imageWidth / 2), Math.round(centerY - imageHeight / 2),
				Math.round(centerX + imageWidth / 2), Math.round(centerY + imageHeight / 2));
		drawable.draw(canvas);
		canvas.drawCircle(centerX + imageWidth / 2, centerY + imageHeight / 2, handleRadius, handlePaint);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The touch in the image's own, unturned frame, relative to its centre
			double r = Math.toRadians(-angle);
			float dx = x - centerX, dy = y - centerY;
			float localX = (float) (dx * Math.cos(r) - dy * Math.sin(r));
			float localY = (float) (dx * Math.sin(r) + dy * Math.cos(r));
			if (Math.hypot(localX - imageWidth / 2, localY - imageHeight / 2) <= handleRadius) {
				mode = TURN;
				startAngle = angle;
				startTouchAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
				startDistance = (float) Math.hypot(dx, dy);
				startWidth = imageWidth;
				startHeight = imageHeight;
			} else if (Math.abs(localX) <= imageWidth / 2 && Math.abs(localY) <= imageHeight / 2) {
				mode = DRAG;
			} else {
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				centerX += x - lastX;
				centerY += y - lastY;
			} else if (mode == TURN) {
				float scale = (float) Math.hypot(x - centerX, y - centerY) / startDistance;
				imageWidth = startWidth * scale;
				imageHeight = startHeight * scale;
				angle = startAngle + (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX)) - startTouchAngle;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			break;
		}
		lastX = x;
		lastY = y;
		return true;
	}
}
