/*
 * Makes changes in the local database while the app is offline, then simulates the network coming
 * back and checks what the upload brings to the server and to Global.hashMap. setUp syncs, goes
 * offline and opens the grid before any change is made, so every change is an offline one.
 * reconnect() marks a Wi-Fi network as active and sends the connectivity-change broadcast. The
 * tests cover a full upload, an upload with an unknown category, and a refused upload that must be
 * tried again on the next connection.
 */
package decora.dslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Field;
import java.util.HashMap;

import library.decora.DBAdapter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Offline changes uploaded when the network returns. */
@RunWith(RobolectricTestRunner.class)
public class NetworkConnectivityCheckTest {
    private MainActivity main;
    private DBAdapter dba;

    @Before
    public void setUp() throws Exception {
        Global.hashMap = new HashMap<>();
        Stands.server();
        Stands.sync();
        Stands.offline();
        main = MainActivityTest.grid();
        dba = new DBAdapter(main);
    }

    private void reconnect() {
        online();
        // online() comes first so that the broadcast finds an active network.
        main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    private void online() {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void offlineAddEditAndDeleteReachTheServerAndComeBack() throws Exception {
        dba.open();
        // While offline, the test renames 101, deletes 102, and adds Offline Oak with category 13
        // and code OAK-1.
        dba.updateProduct("101", "Ivory Satin", 21);
        dba.open();
        dba.deleteProductOffline(102);
        MainActivityTest.addOfflineOak();
        dba.open();
        dba.insertProduct_To_Category(903, 900, 13, 12);
        dba.open();
        dba.insertProduct_To_Attribute_to_value_BrandProductCode(904, 900, "OAK-1");
        reconnect();

        // The upload counts as done once Offline Oak is in the map under an ID other than its
        // local 900.
        Stands.await(() -> Global.hashMap.containsKey("Offline Oak") && !"900".equals(Global.hashMap.get("Offline Oak").ID));
        assertTrue(Global.hashMap.containsKey("Ivory Satin"));
        assertTrue(!Global.hashMap.containsKey("Slate Grey"));
        // An empty timestamp fetches everything for brand 12 from the server.
        String data = Stands.post("GetData", "{\"timestamp\":\"\",\"brandid\":\"12\"}");
        assertTrue(data.contains("OAK-1") && data.contains("Ivory Satin") && !data.contains("Slate Grey"));
    }

    @Test
    public void aMissingCategoryIsLeftOutAndTheRestIsUploaded() throws Exception {
        dba.open();
        dba.updateProduct("101", "Ivory Satin", 21);
        dba.open();
        // Category 999 exists nowhere; the upload must still send the rename and the new product
        // with its offline category 950.
        dba.updateProduct_To_Category("101", "999");
        MainActivityTest.addOfflineOak();
        dba.open();
        dba.insertNewCategoryOffline(950, "Loft", 77, 12);
        dba.open();
        dba.insertProduct_To_Category(903, 900, 950, 12);
        reconnect();

        Stands.await(() -> Global.hashMap.containsKey("Offline Oak") && !"900".equals(Global.hashMap.get("Offline Oak").ID));
        assertTrue(Global.hashMap.containsKey("Ivory Satin"));
    }

    @Test
    public void refusedOrUnsentUploadKeepsTheOfflineRowsAndTheNextConnectionTriesAgain() throws Exception {
        // Product 101 is deleted on the server first, so the later upload of its edit is refused.
        Stands.post("SubmitProduct", "{\"Delete\":[101],\"Edit\":[],\"Add\":[],\"BrandID\":\"12\"}");
        dba.open();
        dba.updateProduct("101", "Ivory Satin", 21);
        // A check made with a context that is no Activity cannot send its upload.
        NetworkConnectivityCheck unsent = new NetworkConnectivityCheck(main.getApplicationContext());
        // The receiver is private, so reflection reaches it and its onReceive is called directly
        // for the check built on the application context.
        Field receiver = NetworkConnectivityCheck.class.getDeclaredField("networkChangeReceiver");
        receiver.setAccessible(true);
        online();
        ((BroadcastReceiver) receiver.get(unsent)).onReceive(main, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        reconnect();

        Stands.await(() -> "Something wrong in saving product data online...".equals(ShadowToast.getTextOfLatestToast()));
        // The toast is cleared so the second wait sees a new failure from the second connection,
        // not the first one.
        ShadowToast.reset();
        reconnect();
        Stands.await(() -> "Something wrong in saving product data online...".equals(ShadowToast.getTextOfLatestToast()));
        dba.open();
        // After both failures the edit is still marked as offline, and the map still holds the old
        // name.
        assertEquals("true", dba.isProductEditedOffline("101").getString(0));
        assertNotEquals(null, Global.hashMap.get("Ivory Matt"));
    }
}
