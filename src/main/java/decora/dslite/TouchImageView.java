/*
 * Zooms the image with a pinch: every touch event goes to a ScaleGestureDetector. The first scale
 * step copies the current image matrix before switching to MATRIX scaling, so the image does not
 * jump from its fitted position. Each step then scales that matrix by the step's factor around the
 * pinch focus.
 */
package decora.dslite;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a pinch, about the pinch's focus. The first pinch starts from the
 * image as the layout fitted it.
 */
public class TouchImageView extends ImageView {
    /**
     * This matrix persists across pinches, so zoom accumulates: two pinches of 2x each give 4x.
     */
    private Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getScaleType() != ScaleType.MATRIX) {
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // The factor is the ratio for this step only, so 1.1 enlarges the image by 10%
                // around the focus point.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true claims every event, so the detector sees the whole gesture.
        return true;
    }
}
