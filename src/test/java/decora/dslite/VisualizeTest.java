package decora.dslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.scanlibrary.ImgView;
import com.scanlibrary.ZoomFrame;

import java.io.File;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J10 Visualize: the selected products under the magnifier, saved into the gallery. */
@RunWith(RobolectricTestRunner.class)
public class VisualizeTest {

    @Before
    public void setUp() throws Exception {
        Global.hashMap = new HashMap<>();
        Stands.server();
        Stands.sync();
    }

    /** Draws the view and returns the magnifier's centre and radius, or null when none is drawn. */
    private static float[] magnifier(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        org.robolectric.shadows.ShadowCanvas shadow = shadowOf(canvas);
        if (!shadow.hasDrawnCircle()) return null;
        org.robolectric.shadows.ShadowCanvas.CirclePaintHistoryEvent circle = shadow.getDrawnCircle(0);
        return new float[]{circle.centerX, circle.centerY, circle.radius};
    }

    @Test
    public void selectedProductsAreMagnifiedAndSavedIntoTheGallery() throws Exception {
        MainActivity main = MainActivityTest.grid();
        ((CheckBox) MainActivityTest.cell(main, "Ivory Matt").findViewById(R.id.checkbox)).performClick();
        ((CheckBox) MainActivityTest.cell(main, "Walnut Gloss").findViewById(R.id.checkbox)).performClick();
        shadowOf(main).clickMenuItem(R.id.visualize);
        Visualize visualize = Robolectric.buildActivity(Visualize.class, shadowOf(main).getNextStartedActivity()).setup().get();

        ImageView source = visualize.findViewById(com.scanlibrary.R.id.sourceImageView);
        Bitmap picture = ((BitmapDrawable) source.getDrawable()).getBitmap();
        assertEquals(128, picture.getWidth());
        assertEquals(64, picture.getHeight());

        ZoomFrame frame = visualize.findViewById(R.id.zoomFrame);
        assertEquals(null, magnifier(frame));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 40, 0));
        assertTrue(frame.zooming);
        assertEquals(30f, frame.zoomPosx, 0f);
        float[] circle = magnifier(frame);
        assertEquals(frame.getWidth() / 2, circle[0], 0f);
        assertEquals(frame.getHeight() - 200, circle[1], 0f);
        assertEquals(150f, circle[2], 0f);
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 30, 40, 0));
        assertFalse(frame.zooming);

        ImgView loupe = new ImgView(visualize);
        frame.addView(loupe);
        loupe.layout(0, 0, 400, 600);
        loupe.zooming = true;
        assertEquals(400, magnifier(loupe)[1], 0f);

        visualize.findViewById(R.id.save).performClick();
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        String saved = (String) ((GridView) gallery.findViewById(R.id.modelsGridView)).getAdapter().getItem(0);
        assertTrue(saved, saved.startsWith("Visualize_") && saved.endsWith(".jpg"));
    }

    @Test
    public void nothingSelectedSaysSoAndSavesNothing() throws Exception {
        Visualize visualize = Robolectric.buildActivity(Visualize.class).setup().get();
        assertEquals("No product selected to visualize", ShadowToast.getTextOfLatestToast());
        visualize.findViewById(R.id.save).performClick();
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DSLite/Gallery Images").exists());
    }
}
