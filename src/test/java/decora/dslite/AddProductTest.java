/*
 * Robolectric tests that reach the edit screen the way a user does. setUp resets Global.hashMap,
 * calls Stands.server and Stands.sync, builds the grid through MainActivityTest.grid and presses
 * edit on the "Ivory Matt" cell. It then starts AddProduct with the intent that MainActivity
 * launched. The first test checks the loaded fields, edits them, saves and reads the database
 * back; the second checks that a blank name is refused.
 */
package decora.dslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import decora.dslite.utils.Utils;

import java.util.HashMap;

import library.decora.DBAdapter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Editing a product, opened from the grid's edit action. */
@RunWith(RobolectricTestRunner.class)
public class AddProductTest {
    private AddProduct edit;

    @Before
    public void setUp() throws Exception {
        // A fresh map stops selections from earlier tests carrying over.
        Global.hashMap = new HashMap<>();
        Stands.server();
        Stands.sync();
        MainActivity main = MainActivityTest.grid();
        MainActivityTest.cell(main, "Ivory Matt").findViewById(R.id.edit).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Checks that the grid's edit action passes the extra that AddProduct reads.
        assertEquals("101", intent.getStringExtra("ProductID"));
        edit = Robolectric.buildActivity(AddProduct.class, intent).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) edit.findViewById(id)).setText(text);
    }

    private String field(int id) {
        return ((EditText) edit.findViewById(id)).getText().toString();
    }

    /**
     * Reads column 0 of the cursor's current row.
     */
    private String first(Cursor cursor) {
        return cursor.getString(0);
    }

    @Test
    public void savesEveryFieldOfflineWithANewSize() throws Exception {
        assertEquals("Ivory Matt", field(R.id.productName));
        assertEquals("600x600", field(R.id.productDimension));
        assertEquals("IVM-600", field(R.id.brandProductCode));
        assertEquals("High", field(R.id.roughness));
        // Parsing fails the test early if newSizeID is not a number and gives the ID that save
        // should use, in the form it is compared against.
        String sizeID = String.valueOf(Integer.parseInt(Utils.getPref(edit, "newSizeID", "")));

        type(R.id.productName, "Ivory's Satin");
        // A new dimension forces save down the newSizeID branch, and the apostrophes in several
        // values check that text is stored exactly as typed.
        type(R.id.productDimension, "2' x 2'");
        type(R.id.visibleWidth, "80");
        type(R.id.dimensionUnit, "mm");
        type(R.id.brandProductCode, "IVS'800");
        type(R.id.glossiness, "Satin");
        edit.findViewById(R.id.btnSave).performClick();

        DBAdapter dba = new DBAdapter(edit);
        dba.open();
        Cursor product = dba.getProductByIDDSLite("101");
        assertEquals("Ivory's Satin", product.getString(0));
        // Column 3 of the product row must hold the size ID taken from the preference.
        assertEquals(sizeID, product.getString(3));
        assertEquals("80", product.getString(6));
        assertEquals("mm", product.getString(8));
        dba.open();
        assertEquals("2' x 2'", first(dba.getDimensionByIDDSLite(sizeID)));
        dba.open();
        assertEquals("IVS'800", first(dba.getBrandProductCodeDSLite("101")));
        dba.open();
        assertEquals("Satin", first(dba.getProductGlossinessDSLite("101")));
        dba.open();
        // "true" shows that save marked the product as edited offline.
        assertEquals("true", first(dba.isProductEditedOffline("101")));
        // The counter must have moved on by exactly one.
        assertEquals(String.valueOf(Integer.parseInt(sizeID) + 1), Utils.getPref(edit, "newSizeID", ""));

        assertTrue(edit.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        // A freshly built grid must show the cell under the new name.
        MainActivityTest.cell(MainActivityTest.grid(), "Ivory's Satin");
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        // A single space trims to empty, so save must refuse it.
        type(R.id.productName, " ");
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter product name", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        DBAdapter dba = new DBAdapter(edit);
        dba.open();
        // Nothing was written, so the product is still not marked as edited offline.
        assertEquals("false", first(dba.isProductEditedOffline("101")));
    }
}
