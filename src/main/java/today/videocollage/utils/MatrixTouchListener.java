/*
 * Pans, pinch-zooms and rotates an ImageView by rebuilding a Matrix on each touch event and
 * setting it as the view's image matrix. A gesture start snapshots currentMatrix into savedMatrix
 * along with a start point, finger spacing or finger angle. Each move then recomputes
 * currentMatrix from that snapshot instead of adding to it. mode 2 selects pinch handling, and
 * every other mode drags.
 */
package today.videocollage.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * All state lives in the instance, so each view needs its own listener.
 */
public class MatrixTouchListener implements View.OnTouchListener {
	
	private float startRotation=0f;
    /**
     * This is non-null from a second finger going down until a finger lifts, and rotation is
     * applied only while it is set.
     */
    private float[] touchPoints = null;

	private Matrix currentMatrix = new Matrix();
    private PointF midPoint=new PointF();
    private int mode = 0;
    private float angle=0.0f;
    
	public MatrixTouchListener(Context context) {
    	mode = 0;
        touchPoints = null;
    }
    
    private float baseDistance=1;
    private Matrix savedMatrix=new Matrix();
    private PointF startPoint =new PointF();
    
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void calcMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
    
    /**
     * Returns the angle of the line from the second pointer to the first, in degrees between -180
     * and 180, via atan2.
     */
    private float calcRotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	ImageView view = (ImageView) v;
        // Masking drops the pointer index bits, so a second finger's down or up matches the
        // POINTER cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            savedMatrix.set(currentMatrix);
            startPoint.set(event.getX(), event.getY());
            mode = 1;
            touchPoints = null;
            break;

        case MotionEvent.ACTION_POINTER_DOWN:
            baseDistance = spacing(event);

            // Below 10 px no pinch starts, which keeps the later scale from dividing by a
            // near-zero spacing; moves then keep dragging.
            if (baseDistance > 10f) {
                savedMatrix.set(currentMatrix);
                calcMidPoint(midPoint, event);
                mode = 2;
            }
            touchPoints = new float[4];
            touchPoints[0]=event.getX(0);
            touchPoints[1]=event.getX(1);
            touchPoints[2]=event.getY(0);
            touchPoints[3]=event.getY(1);
            startRotation = calcRotation(event);
            break;
            
        case MotionEvent.ACTION_MOVE:
            if (mode == 2) {
                float distance = spacing(event);
                if (distance > 10f) {
                    currentMatrix.set(savedMatrix);
                    // Worked case: a spacing of 100 at the start and 150 now gives a scale of 1.5
                    // about the midpoint.
                    float scale =(distance / baseDistance);
                    currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                } else {
                    // Fingers this close hold the image still; the rotation below is relative to
                    // the saved matrix, which is only restored above.
                    break;
                }
                // With more than two fingers this is skipped, and the drag below replaces the
                // scaled matrix with a translated copy of the snapshot.
                if(touchPoints!=null && event.getPointerCount() == 2) {
                    angle=calcRotation(event);
                    float rotate = angle - startRotation;
                    float[] values=new float[9];
                    currentMatrix.getValues(values);
                    float tx = values[2];
                    float ty = values[5];
                    float sx = values[0];
                    // The pivot is the view centre mapped through the whole current matrix:
                    // scale and rotation at indices 0, 1, 3 and 4, translation at 2 and 5.
                    float xc = (view.getWidth() / 2) * sx + (view.getHeight() / 2) * values[1] + tx;
                    float yc = (view.getWidth() / 2) * values[3] + (view.getHeight() / 2) * values[4] + ty;
                    // The angle is measured from the finger angle at pinch start, and the matrix
                    // was just reset to the snapshot, so rotation does not accumulate across
                    // moves.
                    currentMatrix.postRotate(rotate, xc, yc);
                    break;
                }
            }
            // Any other move drags the image from where the gesture, or its last finger, started
            currentMatrix.set(savedMatrix);
            currentMatrix.postTranslate(event.getX() - startPoint.x,
                    event.getY() - startPoint.y);
            break;
            
        case MotionEvent.ACTION_POINTER_UP:
            // The finger left down drags on from the matrix as it is now
            int remaining = event.getActionIndex() == 0 ? 1 : 0;
            savedMatrix.set(currentMatrix);
            startPoint.set(event.getX(remaining), event.getY(remaining));
            // falls through
        case MotionEvent.ACTION_UP:
            // Pinching stops here, and since every mode except 2 drags, the remaining finger keeps
            // panning.
            mode = 0;
            touchPoints=null;
            break;
        }
        view.setImageMatrix(currentMatrix);
        // Returning true keeps the gesture's later events coming to this listener.
        return true; 
    }
}
