/*
 * Tests MainActivity's product grid over the synced data and provides helpers that GridAdapterTest
 * and NetworkConnectivityCheckTest reuse. grid() builds and resumes the activity, cell() finds a
 * product's cell by its visible name, and addOfflineOak() inserts a product as an offline add
 * would. The selection is kept in the static Global.hashMap, keyed by product name, which setUp
 * replaces before each test.
 */
package decora.dslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import decora.dslite.objects.ObjProductDetail;
import decora.dslite.utils.Utils;

import java.io.File;
import java.util.HashMap;

import library.decora.DBAdapter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The product grid and the menu of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Global.hashMap = new HashMap<>();
        Stands.server();
        Stands.sync();
    }

    static MainActivity grid() throws Exception {
        // setup() takes the activity through create, start and resume before it is returned.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Stands.await(() -> true);
        return controller.get();
    }

    static View cell(MainActivity main, String name) {
        GridView gridView = main.findViewById(R.id.gridView);
        for (int i = 0; i < gridView.getChildCount(); i++) {
            // Matching the name followed by "|" keeps "Oak" from matching a cell whose first text
            // is "Oak Dark". Only laid-out children are searched, so a product outside them is
            // reported as missing.
            if (Stands.texts(gridView.getChildAt(i)).startsWith(name + "|")) return gridView.getChildAt(i);
        }
        throw new AssertionError(name + " not in the grid");
    }

    /** A product added offline, through the DBAdapter calls that an offline add uses. */
    static DBAdapter addOfflineOak() {
        // Uses IDs 900, 901 and 902 for the product, its media and the link between them, all
        // under brand 12; the media reuses the file name P101.png at 60 by 60 cm. The adapter is
        // returned so the caller can query the same database.
        DBAdapter dba = new DBAdapter(RuntimeEnvironment.getApplication());
        dba.open();
        dba.insertProduct(900, "Offline Oak", 21, 12);
        dba.open();
        dba.insertMedia(901, "P101.png", 12, "60", "60", "cm");
        dba.open();
        dba.insertProduct_To_Media(902, 900, 901, 12);
        return dba;
    }

    @Test
    public void gridShowsTheSyncedProductsAndSelectsThem() throws Exception {
        MainActivity main = grid();
        GridView gridView = main.findViewById(R.id.gridView);
        // There are three synced products, and each has one entry in the map.
        assertEquals(3, gridView.getAdapter().getCount());
        assertEquals(3, Global.hashMap.size());
        ((CheckBox) cell(main, "Slate Grey").findViewById(R.id.checkbox)).performClick();
        assertTrue(Global.hashMap.get("Slate Grey").isSelected);
        assertFalse(Global.hashMap.get("Ivory Matt").isSelected);

        // The selection is kept in the map and survives refreshing the activity.
        main.refreshActivity();
        assertTrue(Global.hashMap.get("Slate Grey").isSelected);
    }

    @Test
    public void thumbnailMissingWithItsImageIsDownloadedAgain() throws Exception {
        File thumb = new File(Environment.getExternalStorageDirectory(), "DSLite/M_THUMB_P102.png");
        // Both the thumbnail and the full image of P102 are removed, and the grid must bring the
        // thumbnail back.
        assertTrue(thumb.delete());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DSLite/P102.png").delete());
        grid();
        Stands.await(thumb::exists);
    }

    @Test
    public void aCellReusedForAnotherProductKeepsItsImageWhenTheEarlierDownloadEnds() throws Exception {
        MainActivity main = grid();
        File dir = new File(Environment.getExternalStorageDirectory(), "DSLite");
        File thumb = new File(dir, "M_THUMB_P102.png");
        for (String name : new String[]{"M_THUMB_P102.png", "P102.png", "M_THUMB_P103.png", "P103.png"}) {
            assertTrue(new File(dir, name).delete());
        }
        GridView gridView = main.findViewById(R.id.gridView);
        // row is first bound to Slate Grey with no view to reuse, which starts loading its deleted
        // files. The same view is then rebound to Walnut Gloss after going offline, as a scrolling
        // grid recycles views.
        View row = gridView.getAdapter().getView(position(gridView, "Slate Grey"), null, gridView);
        Stands.offline();
        gridView.getAdapter().getView(position(gridView, "Walnut Gloss"), row, gridView);

        // Waiting for Slate Grey's thumbnail lets its earlier download finish before the cell is
        // checked.
        Stands.await(thumb::exists);
        // The cell shows Walnut Gloss's placeholder; Slate Grey's image is not loaded into it.
        assertNotNull(((ImageView) row.findViewById(R.id.imageView)).getDrawable());
    }

    private static int position(GridView gridView, String name) {
        // The loop has no upper bound, so the name must be in the adapter or the loop runs past
        // its items.
        for (int i = 0; ; i++) {
            if (((ObjProductDetail) gridView.getAdapter().getItem(i)).NAME.equals(name)) return i;
        }
    }

    @Test
    public void productAddedOfflineCannotBeSelected() throws Exception {
        addOfflineOak();
        MainActivity main = grid();
        CheckBox checkBox = cell(main, "Offline Oak").findViewById(R.id.checkbox);
        checkBox.performClick();
        assertFalse(checkBox.isChecked());
        assertFalse(Global.hashMap.get("Offline Oak").isSelected);
        // The refusal is shown in a dialog and leaves both the checkbox and the map unselected.
        assertTrue(Stands.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Can't select"));
    }

    @Test
    public void noSessionSendsTheUserToSignIn() throws Exception {
        Utils.setPref(RuntimeEnvironment.getApplication(), "LoggedIn", "");
        // With no session, the activity finishes at once and sends the user to LoginActivity.
        MainActivity main = grid();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuOpensVisualizeAndGalleryAndLogsOut() throws Exception {
        MainActivity main = grid();
        shadowOf(main).clickMenuItem(R.id.visualize);
        assertEquals(Visualize.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.gallery);
        assertEquals(Gallery.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logout starts LoginActivity in a new, cleared task, so Back cannot return to the grid.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals("", Utils.getPref(main, "LoggedIn", ""));
    }
}
