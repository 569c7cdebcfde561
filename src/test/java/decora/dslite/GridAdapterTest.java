/*
 * Opens MainActivity's product grid through the MainActivityTest helpers and acts on one cell.
 * preview() sends a double tap to the cell's image and returns the dialog it opens, and delete()
 * presses the cell's delete button and confirms. The tests compare the preview fields with the
 * synced data and check that a missing image is fetched. They also follow deletes into the local
 * database and, when online, into the server's GetData answer. Global.hashMap is static, so setUp
 * replaces it before each test.
 */
package decora.dslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;

import library.decora.DBAdapter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Product preview and delete, from the grid's cells. */
@RunWith(RobolectricTestRunner.class)
public class GridAdapterTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Global.hashMap = new HashMap<>();
        Stands.server();
        Stands.sync();
    }

    private Dialog preview(String name) throws Exception {
        main = MainActivityTest.grid();
        View image = MainActivityTest.cell(main, name).findViewById(R.id.imageView);
        long t = SystemClock.uptimeMillis();
        // These are two down/up pairs at 0/50 ms and 150/200 ms after t, all at (10, 10); the
        // second tap comes 100 ms after the first lift, so the image sees a double tap.
        int[][] taps = {{0, MotionEvent.ACTION_DOWN}, {50, MotionEvent.ACTION_UP}, {150, MotionEvent.ACTION_DOWN}, {200, MotionEvent.ACTION_UP}};
        for (int[] tap : taps) {
            image.dispatchTouchEvent(MotionEvent.obtain(t, t + tap[0], tap[1], 10, 10, 0));
        }
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void delete(String name) throws Exception {
        main = MainActivityTest.grid();
        MainActivityTest.cell(main, name).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stands.await(() -> true);
    }

    private static int count(Cursor cursor) {
        return cursor.getCount();
    }

    @Test
    public void doubleTapPreviewsTheProductFromTheDatabase() throws Exception {
        Dialog dialog = preview("Ivory Matt");
        assertEquals("Ivory Matt", text(dialog, R.id.productName));
        assertEquals("Floor > Tiles", text(dialog, R.id.productCategory));
        assertEquals("IVM-600", text(dialog, R.id.brandProductCode));
        assertEquals("600x600", text(dialog, R.id.productDimension));
        assertEquals("60", text(dialog, R.id.visibleWidth));
        assertEquals("cm", text(dialog, R.id.dimensionUnit));
        assertEquals("Low", text(dialog, R.id.glossiness));
        assertEquals("High", text(dialog, R.id.roughness));
        assertTrue(dialog.findViewById(R.id.iv_image) instanceof TouchImageView);
    }

    @Test
    public void previewSaysNotGivenAndDownloadsAMissingImage() throws Exception {
        File image = new File(Environment.getExternalStorageDirectory(), "DSLite/P103.png");
        // The image file is removed before Walnut Gloss is previewed, and the test then waits for
        // the preview to write it again.
        assertTrue(image.delete());
        Dialog dialog = preview("Walnut Gloss");
        assertEquals("Floor > Wall", text(dialog, R.id.productCategory));
        // A product without a roughness value shows "Not given" rather than an empty field.
        assertEquals("Not given", text(dialog, R.id.roughness));
        Stands.await(image::exists);
    }

    @Test
    public void onlineDeleteGoesThroughTheServer() throws Exception {
        delete("Ivory Matt");
        Stands.await(() -> "Product deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Of the three synced products, two remain in the grid.
        assertEquals(2, ((GridView) main.findViewById(R.id.gridView)).getAdapter().getCount());
        DBAdapter dba = new DBAdapter(main);
        dba.open();
        // ID 101 is Ivory Matt's row, which is now gone from the local table.
        assertEquals(0, count(dba.getProductByIDDSLite("101")));

        // The early timestamp asks the server for all of brand 12's data, which must no longer
        // include the deleted product but must still hold the others.
        String data = Stands.post("GetData", "{\"timestamp\":\"01-01-1995 00:00:00\",\"brandid\":\"12\"}");
        assertFalse(data.contains("Ivory Matt"));
        assertTrue(data.contains("Slate Grey"));
    }

    @Test
    public void offlineDeleteMarksTheRowsAndAnOfflineAddedProductGoesAtOnce() throws Exception {
        DBAdapter dba = MainActivityTest.addOfflineOak();
        delete("Offline Oak");
        Stands.await(() -> "Product deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
        dba.open();
        // A product that exists only offline, ID 900, is removed outright rather than marked, so
        // no offline-added row remains.
        assertEquals(0, count(dba.isProductAddedOffline("900")));

        Stands.offline();
        delete("Slate Grey");
        // While offline the product still leaves the grid, and ID 102, Slate Grey, is recorded
        // once as deleted offline for a later upload.
        assertEquals(2, ((GridView) main.findViewById(R.id.gridView)).getAdapter().getCount());
        dba.open();
        Cursor deleted = dba.getProductDeletedOfflineDSLite();
        assertEquals("102", deleted.getString(0));
        assertEquals(1, deleted.getCount());
    }
}
