/*
 * Draws a circular magnifier over the image. On every draw it reads the drawing cache of the
 * activity's sourceImageView. Only while zooming is true, it paints a circle of radius 150 showing
 * that image at 1.5x around (zoomPosx, zoomPosy). The circle sits at the horizontal centre, 200
 * pixels above the bottom edge. The public fields are read on each draw.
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
import android.widget.ImageView;

public class ImgView extends ImageView {


    private Matrix matrix = new Matrix();
    private BitmapShader mShader;
    private Paint mPaint;
    private Bitmap mBitmap;
    private Bitmap bp;

    public float zoomPosx;
    public float zoomPosy;
    public boolean zooming;

    public ImgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        sharedConstructing(context);
    }

    public ImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sharedConstructing(context);
    }

    public ImgView(Context context) {
        super(context);
        sharedConstructing(context);
    }

    private void sharedConstructing(Context context){
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The cast needs the view to sit in an Activity whose layout holds sourceImageView. The
        // shader and paint are rebuilt from the current cache on every draw.
        mBitmap = ((Activity)getContext()).findViewById(R.id.sourceImageView).getDrawingCache();
        mShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mPaint = new Paint();
        mPaint.setShader(mShader);
        if(zooming){
            matrix.reset();
            // Scaling about (zoomPosx, zoomPosy) grows its surroundings 1.5x, and the translation
            // brings that point to the circle's centre. CLAMP repeats the edge pixels beyond the bitmap.
            matrix.postScale(1.5f, 1.5f, zoomPosx, zoomPosy);
            // Example: on a 1080x1920 view touched at (300, 400), the shift is (240, 1320), so
            // bitmap point (300, 400) lands at the circle centre (540, 1720).
            matrix.postTranslate(getWidth()/2 - zoomPosx, getHeight()-200 - zoomPosy);
            mPaint.getShader().setLocalMatrix(matrix);
            canvas.drawCircle(getWidth()/2, getHeight()-200, 150, mPaint);
        }
    }

}
