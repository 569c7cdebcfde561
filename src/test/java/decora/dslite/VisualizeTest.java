/*
 * Tests the Visualize screen after a fresh server and a full first-launch sync with a signed-in
 * session. One test selects two products in the grid, opens Visualize from the menu and presses on
 * the picture. It checks the magnifier that ZoomFrame and ImgView draw, using Robolectric's record
 * of canvas calls, and then saves into the gallery. The other test opens Visualize with nothing
 * selected.
 */
package decora.dslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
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

/** Visualize: the selected products under the magnifier, saved into the gallery. */
@RunWith(RobolectricTestRunner.class)
public class VisualizeTest {

    @Before
    public void setUp() throws Exception {
        // Global.hashMap is a static field, so it is replaced to keep entries from an earlier test
        // out of this one.
        Global.hashMap = new HashMap<>();
        Stands.server();
        Stands.sync();
    }

    /**
     * Draws the view and returns the magnifier's centre and radius and where its shader shows the
     * picture's point (30,40), or null when none is drawn.
     */
    private static float[] magnifier(View view) {
        // The view must already be laid out: Bitmap.createBitmap throws for a width or height of
        // 0.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        org.robolectric.shadows.ShadowCanvas shadow = shadowOf(canvas);
        // With no recorded circle there is no magnifier on screen.
        if (!shadow.hasDrawnCircle()) return null;
        org.robolectric.shadows.ShadowCanvas.CirclePaintHistoryEvent circle = shadow.getDrawnCircle(0);
        Matrix matrix = new Matrix();
        // The shader's local matrix maps picture coordinates to canvas coordinates, so mapping
        // (30,40) gives where the lens draws that point.
        circle.paint.getShader().getLocalMatrix(matrix);
        float[] point = {30, 40};
        matrix.mapPoints(point);
        return new float[]{circle.centerX, circle.centerY, circle.radius, point[0], point[1]};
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
        // The picture is expected to be 128 by 64 pixels.
        assertEquals(128, picture.getWidth());
        assertEquals(64, picture.getHeight());

        ZoomFrame frame = visualize.findViewById(R.id.zoomFrame);
        ImgView loupe = visualize.findViewById(R.id.imgView);
        assertEquals(null, magnifier(loupe));
        // Pressing at (30,40), the same point magnifier() maps, starts zooming; the lens should
        // then show that point at its centre.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 40, 0));
        assertTrue(frame.zooming);
        for (View view : new View[]{frame, loupe}) {
            // Both views must draw the same lens: centred across the width, 200 px above the
            // bottom, radius 150, with the pressed point at the centre. A view 320 wide and 470
            // high would give a centre of (160, 270).
            float[] lens = magnifier(view);
            assertEquals(view.getWidth() / 2, lens[0], 0f);
            assertEquals(view.getHeight() - 200, lens[1], 0f);
            assertEquals(150f, lens[2], 0f);
            assertEquals(lens[0], lens[3], 0.01f);
            assertEquals(lens[1], lens[4], 0.01f);
        }
        // Lifting the finger ends zooming, and no circle may be drawn afterwards.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 30, 40, 0));
        assertEquals(null, magnifier(loupe));

        visualize.findViewById(R.id.save).performClick();
        // A new Gallery activity lists the saved images; the first must be named "Visualize_" and
        // end in ".jpg".
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        String saved = (String) ((GridView) gallery.findViewById(R.id.modelsGridView)).getAdapter().getItem(0);
        assertTrue(saved, saved.startsWith("Visualize_") && saved.endsWith(".jpg"));
    }

    @Test
    public void nothingSelectedSaysSoAndSavesNothing() throws Exception {
        Visualize visualize = Robolectric.buildActivity(Visualize.class).setup().get();
        // Without a selection the screen shows this toast as soon as it opens.
        assertEquals("No product selected to visualize", ShadowToast.getTextOfLatestToast());
        visualize.findViewById(R.id.save).performClick();
        // Pressing save with nothing selected must not even create the gallery folder.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DSLite/Gallery Images").exists());
    }
}
