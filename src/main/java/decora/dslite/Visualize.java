/*
 * Builds one bitmap from the selected products in Global.hashMap through selectedPicture and shows
 * it in the scan library's sourceImageView. Touches on zoomFrame are copied into both ZoomFrame
 * and ImgView, so each draws the magnifier at the finger's position. save() writes the picture as
 * a JPEG into the folder that GalleryGridAdapter lists. The picture is built once in onCreate, so
 * a later change of selection shows only when Visualize is opened again.
 */
package decora.dslite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.scanlibrary.ImgView;
import com.scanlibrary.ZoomFrame;

import decora.dslite.objects.ObjProductDetail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Shows the full images of the products selected in the grid side by side, with a 1.5x magnifier
 * under the finger, and saves that picture into the "Gallery Images" folder.
 */
public class Visualize extends AppCompatActivity {
    private ZoomFrame zoomFrame;
    private ImgView imgView;
    /**
     * Null when nothing could be drawn; save() checks for this.
     */
    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visualize);
        zoomFrame = findViewById(R.id.zoomFrame);
        // ZoomFrame draws the magnifier from the drawing cache of sourceImageView.
        zoomFrame.setWillNotDraw(false);
        // ImgView, drawn after the picture, shows the same magnifier over it.
        imgView = findViewById(R.id.imgView);
        ImageView sourceImageView = findViewById(com.scanlibrary.R.id.sourceImageView);
        sourceImageView.setDrawingCacheEnabled(true);

        picture = selectedPicture();
        // The picture is null when no product is selected or no selected file decodes, and
        // sourceImageView then keeps its layout image.
        if (picture == null) {
            Toast.makeText(this, "No product selected to visualize", Toast.LENGTH_SHORT).show();
        } else {
            sourceImageView.setImageBitmap(picture);
        }
        zoomFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                // The magnifier is on while the finger is down or moving and off after ACTION_UP
                // or ACTION_CANCEL.
                zoomFrame.zooming = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
                zoomFrame.zoomPosx = event.getX();
                zoomFrame.zoomPosy = event.getY();
                zoomFrame.invalidate();
                // Copying the values makes ImgView draw its magnifier at the same point as
                // ZoomFrame.
                imgView.zooming = zoomFrame.zooming;
                imgView.zoomPosx = zoomFrame.zoomPosx;
                imgView.zoomPosy = zoomFrame.zoomPosy;
                imgView.invalidate();
                // Consuming the event keeps the move events arriving.
                return true;
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * The selected products' full images from the app folder, left to right, or null when none
     * is selected.
     */
    private Bitmap selectedPicture() {
        // Images are placed in HashMap iteration order, not in grid order.
        ArrayList<Bitmap> images = new ArrayList<Bitmap>();
        int width = 0, height = 0;
        for (ObjProductDetail product : Global.hashMap.values()) {
            // decodeFile gives null for a missing or unreadable file, and such products are
            // skipped just like unselected ones.
            Bitmap image = product.isSelected ? BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + File.separator + product.FILE_URL) : null;
            if (image != null) {
                images.add(image);
                // Widths add while the height takes the tallest image: 300x200 and 400x250 give
                // 700x250, with the strip under the shorter image left transparent.
                width += image.getWidth();
                height = Math.max(height, image.getHeight());
            }
        }
        if (images.isEmpty()) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int left = 0;
        for (Bitmap image : images) {
            canvas.drawBitmap(image, left, 0, null);
            // Each image starts where the previous one ended.
            left += image.getWidth();
        }
        return result;
    }

    private void save() {
        if (picture == null) {
            Toast.makeText(this, "No product selected to visualize", Toast.LENGTH_SHORT).show();
            return;
        }
        // This is the same folder that GalleryGridAdapter loads its cells from.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + File.separator + "Gallery Images");
        // The return value of mkdirs is ignored; if the folder is missing, the stream below throws
        // and the catch reports it.
        dir.mkdirs();
        try {
            // The millisecond timestamp in the name makes each save a new file.
            FileOutputStream out = new FileOutputStream(new File(dir, "Visualize_" + System.currentTimeMillis() + ".jpg"));
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            Toast.makeText(this, "Saved to Gallery", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something wrong in saving the picture...", Toast.LENGTH_SHORT).show();
        }
    }
}
