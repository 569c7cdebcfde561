/*
 * Serves as the product grid after sign-in. onCreate sends a user without a LoggedIn session to
 * LoginActivity. Otherwise it builds the grid with refreshActivity and registers
 * NetworkConnectivityCheck, which onDestroy unregisters. refreshActivity replaces Global.hashMap,
 * the map that Visualize reads, while carrying each product's selection over by name. The menu
 * logs out or opens Visualize or Gallery.
 */
package decora.dslite;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import decora.dslite.objects.ObjProductDetail;
import decora.dslite.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import library.decora.DBAdapter;

/**
 * The product grid. Products selected here (Global.hashMap) are the ones Visualize shows;
 * NetworkConnectivityCheck uploads offline changes while this screen lives.
 */
public class MainActivity extends AppCompatActivity {
    private GridView gridView;
    /**
     * Stays null when onCreate redirects to sign-in.
     */
    private NetworkConnectivityCheck networkConnectivityCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        // No session: the user signs in first, with the back stack cleared as on log out.
        if (Utils.getPref(this, "LoggedIn", "").equals("")) {
            logIn();
            // Returning here skips registration, which is why onDestroy checks for null.
            return;
        }
        gridView = findViewById(R.id.gridView);
        refreshActivity();
        networkConnectivityCheck = new NetworkConnectivityCheck(this);
        networkConnectivityCheck.register(this);
    }

    /**
     * Reloads the grid from the database. A product keeps its selection, by NAME, across reloads.
     */
    public void refreshActivity() {
        DBAdapter dba = new DBAdapter(this);
        dba.open();
        Cursor cur = dba.getProductDSLite();
        dba.close();
        ArrayList<ObjProductDetail> products = new ArrayList<ObjProductDetail>();
        // The old map is kept only to copy selections across before it is replaced.
        HashMap<String, ObjProductDetail> previous = Global.hashMap;
        Global.hashMap = new HashMap<String, ObjProductDetail>();
        // Reads getCount rows, advancing with moveToNext after each one.
        for (int i = 0; i < cur.getCount(); i++) {
            ObjProductDetail product = new ObjProductDetail();
            product.ID = cur.getString(0);
            product.NAME = cur.getString(1);
            product.FILE_URL = cur.getString(2);
            product.DIMENSION = cur.getString(3);
            product.VISIBLE_WIDTH = cur.getString(4);
            product.VISIBLE_HEIGHT = cur.getString(5);
            product.UNIT = cur.getString(6);
            // A product that was selected under the same NAME stays selected, while a new or
            // renamed one starts unselected; when two rows share a NAME, the later one replaces
            // the earlier in the map but both stay in the grid list.
            product.isSelected = previous.get(product.NAME) != null && previous.get(product.NAME).isSelected;
            products.add(product);
            Global.hashMap.put(product.NAME, product);
            cur.moveToNext();
        }
        // Each reload installs a new adapter built over the fresh list.
        gridView.setAdapter(new GridAdapter(this, R.layout.grid_items, products, gridView));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The three IDs are tested independently, and every case still reaches the superclass call.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            // An empty value is what onCreate treats as having no session.
            Utils.setPref(this, "LoggedIn", "");
            logIn();
        }
        if (id == R.id.visualize) {
            startActivity(new Intent(this, Visualize.class));
        }
        if (id == R.id.gallery) {
            startActivity(new Intent(this, Gallery.class));
        }
        // This screen is already the product grid.
        return super.onOptionsItemSelected(item);
    }

    private void logIn() {
        Intent i = new Intent(this, LoginActivity.class);
        // Clearing the task leaves no earlier screen behind the sign-in form.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (networkConnectivityCheck != null) {
            networkConnectivityCheck.unregister(this);
        }
        super.onDestroy();
    }
}
