/*
 * Gives a FrameLayout the same magnifier. While zooming is set, each draw fills a circle of radius
 * 150 with the activity's sourceImageView drawing cache, scaled 1.5x about (zoomPosx, zoomPosy).
 * The circle is centred horizontally, 200 pixels above the bottom. Because this is a ViewGroup's
 * onDraw, child views are drawn over the circle.
 */
package com.scanlibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ZoomFrame extends FrameLayout {


    private Matrix matrix = new Matrix();
    private BitmapShader mShader;
    private Paint mPaint;
    private Bitmap mBitmap;
    private Bitmap bp;

    public float zoomPosx;
    public float zoomPosy;
    public boolean zooming;

    public ZoomFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ZoomFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomFrame(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Needs an Activity context whose layout contains sourceImageView, and rebuilds the shader
        // and paint on every pass.
        mBitmap = ((Activity)getContext()).findViewById(R.id.sourceImageView).getDrawingCache();
        mShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mPaint = new Paint();
        mPaint.setShader(mShader);
        if(zooming){
            matrix.reset();
            // Scales 1.5x about the touch point, then moves that point to the circle's centre. CLAMP
            // repeats edge pixels past the bitmap bounds.
            matrix.postScale(1.5f, 1.5f, zoomPosx, zoomPosy);
            // Example: on a 720x1280 frame touched at (100, 200), the shift is (260, 880), so the
            // touch point lands at (360, 1080). A pixel 20 px right of the touch shows 30 px right
            // of centre.
            matrix.postTranslate(getWidth()/2 - zoomPosx, getHeight()-200 - zoomPosy);
            mPaint.getShader().setLocalMatrix(matrix);
            canvas.drawCircle(getWidth()/2, getHeight()-200, 150, mPaint);
        }
    }

}
