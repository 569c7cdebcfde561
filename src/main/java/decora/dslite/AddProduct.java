/*
 * Loads one product, chosen by the "ProductID" extra, into editable fields and writes every field
 * back through DBAdapter when Save is pressed. onCreate reads the product row first, and that row
 * supplies the sizeID and mediaID that save() relies on later. The dimension text is fetched by
 * size ID, while brand code, glossiness and roughness each come from their own query by product
 * ID. Each query is preceded by open(), and showFirst performs the matching close(). save() checks
 * the name, resolves the size ID, runs the updates and then restarts the grid in a cleared task.
 */
package decora.dslite;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import decora.dslite.utils.Utils;

import library.decora.DBAdapter;

/**
 * Edits the product given in the extra "ProductID". The changes are saved offline (EditedOffline)
 * and uploaded by NetworkConnectivityCheck.
 */
public class AddProduct extends AppCompatActivity {
    /**
     * The trimmed text of these fields is exactly what save() writes back.
     */
    private EditText productName, productDimension, visibleWidth, visibleHeight, dimensionUnit, brandProductCode, glossiness, roughness;
    /**
     * sizeID and mediaID stay null when the product row is missing, and save() then starts from
     * size 0.
     */
    private String productID, mediaID, sizeID;
    private DBAdapter dba;
    /**
     * Holds whichever query ran last, in onCreate or in save().
     */
    private Cursor cur;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        productName = findViewById(R.id.productName);
        productDimension = findViewById(R.id.productDimension);
        visibleWidth = findViewById(R.id.visibleWidth);
        visibleHeight = findViewById(R.id.visibleHeight);
        dimensionUnit = findViewById(R.id.dimensionUnit);
        brandProductCode = findViewById(R.id.brandProductCode);
        glossiness = findViewById(R.id.glossiness);
        roughness = findViewById(R.id.roughness);
        productID = getIntent().getStringExtra("ProductID");
        dba = new DBAdapter(this);

        // Columns of getProductByIDDSLite: 0 name, 3 size ID, 4 media ID, 6 visible width,
        // 7 visible height, 8 unit.
        dba.open();
        cur = dba.getProductByIDDSLite(productID);
        dba.close();
        // Only a found row fills the name, size, media and visible-size fields; otherwise they
        // stay empty.
        if (cur.getCount() > 0) {
            productName.setText(cur.getString(0));
            sizeID = cur.getString(3);
            mediaID = cur.getString(4);
            visibleWidth.setText(cur.getString(6));
            visibleHeight.setText(cur.getString(7));
            dimensionUnit.setText(cur.getString(8));
            // With no size ID the dimension field stays empty.
            if (sizeID != null) {
                dba.open();
                // The open() just above pairs with the close() inside showFirst.
                showFirst(dba.getDimensionByIDDSLite(sizeID), productDimension);
            }
        }
        // Each query needs its own open() because showFirst closes the adapter after every call.
        dba.open();
        showFirst(dba.getBrandProductCodeDSLite(productID), brandProductCode);
        dba.open();
        showFirst(dba.getProductGlossinessDSLite(productID), glossiness);
        dba.open();
        showFirst(dba.getProductRoughnessDSLite(productID), roughness);

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Closes the adapter the caller opened, then copies column 0 of the current row; an empty
     * cursor leaves the view's text unchanged.
     */
    private void showFirst(Cursor cursor, TextView view) {
        dba.close();
        if (cursor.getCount() > 0) {
            view.setText(cursor.getString(0));
        }
    }

    /**
     * A dimension not yet in Sizes is added offline under the next "newSizeID".
     */
    private void save() {
        // Trimming makes a name of only spaces count as empty, so it is refused like a blank one.
        String name = productName.getText().toString().trim();
        if (name.equals("")) {
            Toast.makeText(this, "Please enter product name", Toast.LENGTH_SHORT).show();
            return;
        }
        String dimension = productDimension.getText().toString().trim();
        // Starts from the stored size, so a sizeID of "12" gives 12 and a null one gives 0; this
        // value is kept when the dimension field is empty.
        int size = sizeID == null ? 0 : Integer.parseInt(sizeID);
        // A typed dimension overrides the stored size, using the ID of a matching Sizes row when
        // one exists.
        if (!dimension.equals("")) {
            dba.open();
            cur = dba.getSizeID(dimension);
            dba.close();
            if (cur.getCount() > 0) {
                size = cur.getInt(0);
            } else {
                // A new size takes the number held in "newSizeID", and the preference is then
                // advanced, so using 57 leaves "58"; an empty preference makes parseInt throw
                // NumberFormatException.
                size = Integer.parseInt(Utils.getPref(this, "newSizeID", ""));
                dba.open();
                // The brand ID comes from the "BrandID" preference that LoginActivity stores at
                // sign-in.
                dba.insertSize(size, dimension, Integer.parseInt(Utils.getPref(this, "BrandID", "")));
                dba.close();
                Utils.setPref(this, "newSizeID", String.valueOf(size + 1));
            }
        }
        // Each update is preceded by its own open(), and a single close() follows the last one.
        dba.open();
        dba.updateProduct(productID, name, size);
        dba.open();
        // mediaID is the value read from the product row in onCreate.
        dba.updateMedia(mediaID, visibleWidth.getText().toString().trim(), visibleHeight.getText().toString().trim(), dimensionUnit.getText().toString().trim());
        dba.open();
        dba.updateProduct_To_Media(productID);
        dba.open();
        dba.updateProduct_To_Attribute_to_value_BrandProductCode(productID, brandProductCode.getText().toString().trim());
        dba.open();
        dba.updateProduct_To_Attribute_to_value_Glossiness(productID, glossiness.getText().toString().trim());
        dba.open();
        dba.updateProduct_To_Attribute_to_value_Roughness(productID, roughness.getText().toString().trim());
        dba.close();
        Toast.makeText(this, "Product saved", Toast.LENGTH_SHORT).show();

        // Clearing the task drops this screen from the back stack, and the new grid reloads the
        // products in its onCreate, so the edited name appears there.
        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }
}
