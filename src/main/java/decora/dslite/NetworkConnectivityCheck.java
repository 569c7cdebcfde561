/*
 * Watches connectivity broadcasts and, when a Wi-Fi or mobile connection appears, uploads the
 * products added, edited or deleted while offline as one JSON request to the SubmitProduct
 * endpoint. The receiver built in the constructor does nothing until register is called, and it
 * reads the local database through dba, wrapping each query in its own open and close. The static
 * syncing flag is shared by every instance and keeps a second upload from starting while one is in
 * progress. GetRequestResponseHandler clears the flag when the server refuses or the request
 * fails; on an accepted upload it wipes the offline tables and starts calldatabg, and
 * callGetDataBackgroundCallBack clears the flag afterwards. Both the upload and calldatabg cast
 * the stored context to Activity, so the check has to be built with one.
 */
package decora.dslite;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.entity.StringEntity;

import decora.dslite.utils.NetworkUtil;
import decora.dslite.utils.Utils;

import gson.SubmitProductResponse;

import java.util.ArrayList;

import library.decora.AsyncHttpRequest;
import library.decora.AsyncResponseHandler;
import library.decora.DBAdapter;
import library.decora.OnCallBackListener;
import library.decora.SyncServer;
import library.decora.URLs;

import object.Brand;

import org.chromium.base.ApplicationStatus;
import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkConnectivityCheck implements OnCallBackListener {
    /**
     * Static, so one flag covers every instance of this class: while it is true, a new
     * connectivity event skips the upload entirely instead of queuing it.
     */
    private static boolean syncing = false;
    /**
     * Written only by the receiver, so it stays false until the first broadcast arrives, even if
     * the device is already online when the check is built.
     */
    public boolean internetAvailable = false;
    /**
     * Shared scratch cursors reused by every query in this class, deleteOfflineData included; each
     * lookup overwrites the previous value.
     */
    Cursor cur, cur1;
    DBAdapter dba;
    Context context;
    private BroadcastReceiver networkChangeReceiver;

    /**
     * Only stores the context and builds the receiver; no broadcast is delivered until register is
     * called with some context.
     */
    NetworkConnectivityCheck(Context context) {

        this.context = context;
        dba = new DBAdapter(context);

        networkChangeReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // This context parameter shadows the field, so the status check and the toasts use
                // the broadcast's context; only the upload below reaches the stored one through
                // NetworkConnectivityCheck.this.
                int status = NetworkUtil.getConnectionStatus(context);
                // Statuses other than NOT_CONNECTED, WIFI and MOBILE match neither branch and leave
                // internetAvailable unchanged.
                if (status == NetworkUtil.NOT_CONNECTED) {

                    internetAvailable = false;
                    Toast.makeText(context, "Internet not connected", Toast.LENGTH_SHORT).show();
                } else if (status == NetworkUtil.MOBILE || status == NetworkUtil.WIFI) {

                    internetAvailable = true;

                    Toast.makeText(context, "Internet connected",
                            Toast.LENGTH_SHORT).show();

                    // The check and the set are not atomic, but onReceive runs on the main thread,
                    // so two events are not handled at once.
                    if (!syncing) {

                        // Set before the request is built, so events that arrive while it is being
                        // built or while the reply is pending are ignored.
                        syncing = true;
                        try {
                            // The body always ends up as
                            // {"Add":[...],"Edit":[...],"Delete":[...],"BrandID":...}, and each of
                            // the three lists is at least an empty array unless an exception
                            // aborts the build.
                            JSONObject requestObject = new JSONObject();
                            JSONArray requestADDArray = new JSONArray();
                            JSONArray requestEditArray = new JSONArray();
                            JSONArray requestDeleteArray = new JSONArray();

                            dba.open();
                            // Column 0 of these rows is the product id used for the code,
                            // glossiness and roughness lookups. Column 1 holds the name, 2 the
                            // category id, 4 the dimension id and 6 the image.
                            cur = dba.getProductAddedOfflineDSLite();
                            dba.close();
                            if (cur != null) {
                                if (cur.getCount() > 0) {
                                    // The loop runs count times and calls moveToNext at the end of
                                    // each pass, so every row is read once, in cursor order.
                                    for (int i = 0; i < cur.getCount(); i++) {
                                        JSONObject requestADDObject = new JSONObject();

                                        if (cur.getString(0) != null) {
                                            dba.open();
                                            // When this lookup returns no rows, neither "Code" nor
                                            // "BrandProductCode" is put, so the entry lacks both
                                            // keys instead of carrying empty strings.
                                            cur1 = dba.getBrandProductCodeDSLite(cur.getString(0));
                                            dba.close();
                                            if (cur1 != null) {
                                                if (cur1.getCount() > 0) {
                                                    if (cur1.getString(0) != null) {
                                                        requestADDObject.put("Code", cur1.getString(0));
                                                        requestADDObject.put("BrandProductCode", cur1.getString(0));
                                                    } else {
                                                        requestADDObject.put("Code", "");
                                                        requestADDObject.put("BrandProductCode", "");
                                                    }
                                                }
                                            }
                                        } else {
                                            requestADDObject.put("Code", "");
                                            requestADDObject.put("BrandProductCode", "");
                                        }

                                        if (cur.getString(1) != null) {
                                            requestADDObject.put("Name", cur.getString(1));
                                        } else {

                                            requestADDObject.put("Name", "");
                                        }
                                        if (cur.getString(6) != null) {
                                            requestADDObject.put("Image", cur.getString(6));
                                        } else {
                                            requestADDObject.put("Image", "");
                                        }

                                        if (cur.getString(2) != null) {
                                            // Example: category "12" is named "Wallpaper" with
                                            // parent "5", and "5" is named "Interior" with parent
                                            // "0". The path starts as "Wallpaper", becomes
                                            // "Interior > Wallpaper" after the parent lookup, and
                                            // the walk stops at parent "0".
                                            String categoryPath = null;
                                            dba.open();
                                            cur1 = dba.getCategoryNameDSLite(cur.getString(2));
                                            dba.close();
                                            // When the lookup returns no rows, categoryPath stays null,
                                            // and org.json's put with a null value removes the
                                            // key, so "Category" is left out of this entry.
                                            if (cur1.getCount() > 0) {
                                                categoryPath = cur1.getString(0);
                                            }
                                            // walk up the parent categories to build the full path; a
                                            // missing parent ends the walk
                                            while (cur1 != null && cur1.getCount() > 0) {
                                                if (cur1.getString(1) != null && !cur1.getString(1).equals("0")) {
                                                    dba.open();
                                                    cur1 = dba.getCategoryNameDSLite(cur1.getString(1));
                                                    dba.close();
                                                    if (cur1.getCount() > 0) categoryPath = cur1.getString(0) + " > " + categoryPath;
                                                } else {
                                                    cur1 = null;
                                                }
                                            }
                                            requestADDObject.put("Category", categoryPath);
                                        } else {
                                            requestADDObject.put("Category", "");
                                        }
                                        // Every entry sends an empty ProductGroup and a Price of
                                        // 0, whatever the local row holds.
                                        requestADDObject.put("ProductGroup", "");

                                        // A null or empty dimension id, or an id with no dimension
                                        // row, sends an empty Size instead of leaving the key out.
                                        if (cur.getString(4) != null && !cur.getString(4).equals("")) {
                                            dba.open();
                                            cur1 = dba.getDimensionByIDDSLite(cur.getString(4));
                                            dba.close();
                                            if (cur1 != null && cur1.getCount() > 0) {
                                                requestADDObject.put("Size", cur1.getString(0));
                                            } else {
                                                requestADDObject.put("Size", "");
                                            }
                                        } else {
                                            requestADDObject.put("Size", "");
                                        }
                                        // Columns 7, 8 and 9 fill the physical width, height and
                                        // unit keys. A null value drops the key, since org.json's
                                        // put with null removes it.
                                        if (cur.getString(7) != null) {
                                            requestADDObject.put("ImagePhysicalWidth", cur.getString(7));
                                        } else {
                                            requestADDObject.put("ImagePhysicalWidth", cur.getString(7));
                                        }
                                        if (cur.getString(8) != null) {
                                            requestADDObject.put("ImagePhysicalHeight", cur.getString(8));
                                        } else {
                                            requestADDObject.put("ImagePhysicalHeight", cur.getString(8));
                                        }
                                        if (cur.getString(9) != null) {
                                            requestADDObject.put("ImagePhysicalDimensionUnit", cur.getString(9));
                                        } else {
                                            requestADDObject.put("ImagePhysicalDimensionUnit", cur.getString(9));
                                        }
                                        requestADDObject.put("Price", 0);
                                        // Glossiness and Roughness come from two separate lookups
                                        // keyed by the product id; a lookup with no rows leaves
                                        // its key out of the entry.
                                        if (cur.getString(0) != null) {
                                            dba.open();
                                            cur1 = dba.getProductGlossinessDSLite(cur.getString(0));
                                            dba.close();
                                            if (cur1 != null) {
                                                if (cur1.getCount() > 0) {
                                                    if (cur1.getString(0) != null) {
                                                        requestADDObject.put("Glossiness", cur1.getString(0));
                                                    } else {
                                                        requestADDObject.put("Glossiness", "");
                                                    }
                                                }
                                            }
                                            dba.open();
                                            cur1 = dba.getProductRoughnessDSLite(cur.getString(0));
                                            dba.close();
                                            if (cur1 != null) {
                                                if (cur1.getCount() > 0) {
                                                    if (cur1.getString(0) != null) {
                                                        requestADDObject.put("Roughness", cur1.getString(0));
                                                    } else {
                                                        requestADDObject.put("Roughness", "");
                                                    }
                                                }
                                            }
                                        } else {
                                            requestADDObject.put("Glossiness", "");
                                            requestADDObject.put("Roughness", "");
                                        }
                                        requestADDArray.put(requestADDObject);
                                        // Advances after the entry is appended; a row that throws
                                        // while being built stops the whole sync through the outer
                                        // catch.
                                        cur.moveToNext();
                                    }
                                    requestObject.put("Add", requestADDArray);
                                } else {
                                    requestObject.put("Add", new JSONArray());
                                }
                            } else {
                                requestObject.put("Add", new JSONArray());
                            }

                            dba.open();
                            // Edited products are encoded like added ones, except that each entry
                            // also carries the local product id under "ID".
                            cur = dba.getProductEditedOfflineDSLite();
                            dba.close();
                            if (cur != null) {
                                if (cur.getCount() > 0) {
                                    for (int i = 0; i < cur.getCount(); i++) {
                                        JSONObject requestEditObject = new JSONObject();
                                        if (cur.getString(0) != null) {
                                            // Only edited entries carry "ID", which lets the
                                            // server match them to existing products; added
                                            // entries have no such key.
                                            requestEditObject.put("ID", cur.getString(0));
                                            dba.open();
                                            cur1 = dba.getBrandProductCodeDSLite(cur.getString(0));
                                            dba.close();
                                            if (cur1 != null) {
                                                if (cur1.getCount() > 0) {
                                                    if (cur1.getString(0) != null) {
                                                        requestEditObject.put("Code", cur1.getString(0));
                                                        requestEditObject.put("BrandProductCode", cur1.getString(0));
                                                    } else {
                                                        requestEditObject.put("Code", "");
                                                        requestEditObject.put("BrandProductCode", "");
                                                    }
                                                }
                                            }
                                        } else {
                                            // A null id gives empty ID and code fields and also
                                            // skips the glossiness and roughness lookups further
                                            // down.
                                            requestEditObject.put("ID", "");
                                            requestEditObject.put("Code", "");
                                            requestEditObject.put("BrandProductCode", "");
                                        }

                                        if (cur.getString(1) != null) {
                                            requestEditObject.put("Name", cur.getString(1));
                                        } else {

                                            requestEditObject.put("Name", "");
                                        }
                                        if (cur.getString(6) != null) {
                                            requestEditObject.put("Image", cur.getString(6));
                                        } else {
                                            requestEditObject.put("Image", "");
                                        }

                                        // Uses the same parent walk and null-path handling as the
                                        // added products above.
                                        if (cur.getString(2) != null) {
                                            String categoryPath = null;
                                            dba.open();
                                            cur1 = dba.getCategoryNameDSLite(cur.getString(2));
                                            dba.close();
                                            // With no matching category row, categoryPath stays null
                                            // and "Category" is left out, because put with null
                                            // removes the key.
                                            if (cur1.getCount() > 0) {
                                                categoryPath = cur1.getString(0);
                                            }
                                            // walk up the parent categories to build the full path; a
                                            // missing parent ends the walk
                                            while (cur1 != null && cur1.getCount() > 0) {
                                                if (cur1.getString(1) != null && !cur1.getString(1).equals("0")) {
                                                    dba.open();
                                                    cur1 = dba.getCategoryNameDSLite(cur1.getString(1));
                                                    dba.close();
                                                    if (cur1.getCount() > 0) categoryPath = cur1.getString(0) + " > " + categoryPath;
                                                } else {
                                                    cur1 = null;
                                                }
                                            }
                                            requestEditObject.put("Category", categoryPath);

                                        } else {
                                            requestEditObject.put("Category", "");
                                        }
                                        requestEditObject.put("ProductGroup", "");
                                        if (cur.getString(4) != null && !cur.getString(4).equals("")) {
                                            dba.open();
                                            cur1 = dba.getDimensionByIDDSLite(cur.getString(4));
                                            dba.close();
                                            if (cur1 != null && cur1.getCount() > 0) {
                                                requestEditObject.put("Size", cur1.getString(0));
                                            } else {
                                                requestEditObject.put("Size", "");
                                            }
                                        } else {
                                            requestEditObject.put("Size", "");
                                        }
                                        if (cur.getString(7) != null) {
                                            requestEditObject.put("ImagePhysicalWidth", cur.getString(7));
                                        } else {
                                            requestEditObject.put("ImagePhysicalWidth", cur.getString(7));
                                        }
                                        if (cur.getString(8) != null) {
                                            requestEditObject.put("ImagePhysicalHeight", cur.getString(8));
                                        } else {
                                            requestEditObject.put("ImagePhysicalHeight", cur.getString(8));
                                        }
                                        if (cur.getString(9) != null) {
                                            requestEditObject.put("ImagePhysicalDimensionUnit", cur.getString(9));
                                        } else {
                                            requestEditObject.put("ImagePhysicalDimensionUnit", cur.getString(9));
                                        }
                                        requestEditObject.put("Price", 0);
                                        if (cur.getString(0) != null) {
                                            dba.open();
                                            cur1 = dba.getProductGlossinessDSLite(cur.getString(0));
                                            dba.close();
                                            if (cur1 != null) {
                                                if (cur1.getCount() > 0) {
                                                    if (cur1.getString(0) != null) {
                                                        requestEditObject.put("Glossiness", cur1.getString(0));
                                                    } else {
                                                        requestEditObject.put("Glossiness", "");
                                                    }
                                                }
                                            }
                                            dba.open();
                                            cur1 = dba.getProductRoughnessDSLite(cur.getString(0));
                                            dba.close();
                                            if (cur1 != null) {
                                                if (cur1.getCount() > 0) {
                                                    if (cur1.getString(0) != null) {
                                                        requestEditObject.put("Roughness", cur1.getString(0));
                                                    } else {
                                                        requestEditObject.put("Roughness", "");
                                                    }
                                                }
                                            }
                                        } else {
                                            requestEditObject.put("Glossiness", "");
                                            requestEditObject.put("Roughness", "");
                                        }
                                        // Added after all fields are set; the edited rows are
                                        // walked with the same count-based loop as the added ones.
                                        requestEditArray.put(requestEditObject);
                                        cur.moveToNext();
                                    }
                                    requestObject.put("Edit", requestEditArray);
                                } else {
                                    requestObject.put("Edit", new JSONArray());
                                }
                            } else {
                                requestObject.put("Edit", new JSONArray());
                            }

                            dba.open();
                            // Deleted rows contribute only their id, sent as a JSON number. Rows
                            // with a null id are skipped, so the array can be shorter than the
                            // cursor.
                            cur = dba.getProductDeletedOfflineDSLite();
                            dba.close();
                            if (cur != null) {
                                if (cur.getCount() > 0) {
                                    for (int i = 0; i < cur.getCount(); i++) {
                                        if (cur.getString(0) != null) {
                                            // A non-numeric id throws NumberFormatException. The
                                            // outer catch then clears syncing, and no request is
                                            // sent for this event.
                                            requestDeleteArray.put(Integer.parseInt(cur.getString(0)));
                                        }
                                        cur.moveToNext();
                                    }
                                    requestObject.put("Delete", requestDeleteArray);
                                } else {
                                    requestObject.put("Delete", new JSONArray());
                                }
                            } else {
                                requestObject.put("Delete", new JSONArray());
                            }

                            // Read from preferences with an empty default, so a missing BrandID is
                            // sent as "".
                            requestObject.put("BrandID", Utils.getPref(context, "BrandID", ""));

                            AsyncHttpClient httpClient = AsyncHttpRequest.newRequest();
                            // The JSON text becomes the raw request body, and the content type
                            // passed to post below marks it as JSON.
                            StringEntity entity = new StringEntity(requestObject.toString());
                            // Logs the full request body at error level each time a sync is
                            // attempted.
                            Log.e("requestObject", requestObject.toString());

                            syncing = true;
                            // The context this check was created with (not the receiver's) is
                            // cast to Activity, so this sync needs an Activity context. Any other
                            // context throws, the catch below swallows the exception, and nothing
                            // is sent.
                            httpClient.post(context, new URLs().HOST_URL + "/SubmitProduct/", entity, "application/json", new GetRequestResponseHandler((Activity) NetworkConnectivityCheck.this.context));

                        } catch (Exception e) {
                            // Nothing was sent, so the next connectivity event may try again.
                            syncing = false;
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
    }

    /**
     * Listens for the system connectivity-change action. Every call registers the same receiver
     * object, so unregister must be called on that same context to stop delivery.
     */
    public void register(Context context) {
        context.registerReceiver(networkChangeReceiver, new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * Android throws IllegalArgumentException if this receiver is not currently registered with
     * the given context.
     */
    public void unregister(Context context) {
        context.unregisterReceiver(networkChangeReceiver);
    }

    /**
     * Runs seven delete queries in a fixed order, each wrapped in its own open and close. A null
     * cursor from any of them counts as one failure.
     */
    public Boolean deleteOfflineData() {
        int i = 0;
        dba.open();
        cur = dba.deleteAllOfflineMedia();
        dba.close();
        if (cur == null) {
            i++;
        }
        dba.open();
        cur = dba.deleteAllOfflineProduct();
        dba.close();
        if (cur == null) {
            i++;
        }
        dba.close();
        dba.open();
        cur = dba.deleteAllOfflineProduct_To_Attributes_To_Values();
        dba.close();
        if (cur == null) {
            i++;
        }
        dba.open();
        cur = dba.deleteAllOfflineProduct_To_Media();
        dba.close();
        if (cur == null) {
            i++;
        }
        dba.open();
        cur = dba.deleteAllOfflineProducts_To_Categories();
        dba.close();
        if (cur == null) {
            i++;
        }
        dba.open();
        cur = dba.deleteSizesOffline();
        dba.close();
        if (cur == null) {
            i++;
        }
        dba.open();
        cur = dba.deleteCategoryOffline();
        dba.close();
        if (cur == null) {
            i++;
        }
        // True only when all seven calls returned a non-null cursor. For example, a null from only
        // the sizes delete leaves i at 1, which gives false.
        if (i == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void callRegisterCallBack(String UserId, boolean result) {
        if (result) {
            Utils.setPref(ApplicationStatus.getApplicationContext(), "UserID", UserId);
        }

    }

    @Override
    public void callGetDataCallBack(String response, Throwable e,
                                    boolean result) {

    }

    @Override
    public void callGetDataBackgroundCallBack(boolean result) {
        // Only acts when this class started a sync. After an accepted upload, clearing the flag
        // here, once the server pull finishes, lets the next connectivity event upload again; a
        // refused or failed upload clears it at once.
        if (syncing) {

            // Compares exact classes, so a subclass of MainActivity, or any other context, is not
            // refreshed, but the flag is still cleared.
            if (context.getClass() == MainActivity.class) {
                MainActivity m = (MainActivity) context;
                m.refreshActivity();
            }
            syncing = false;
        }
    }

    @Override
    public void callQueryFailedCallBack(boolean result) {

    }

    /**
     * Started only from a successful upload response. At that point the stored context has already
     * passed the Activity cast made when the upload was sent.
     */
    private class calldatabg extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {

            // Passes this object as the listener, so the SyncServer results come back through this
            // class's callback methods.
            SyncServer syncServer = new SyncServer(NetworkConnectivityCheck.this);
            ArrayList<Brand> listbrand = new ArrayList<Brand>();
            // Builds a one-element brand list holding only the BrandID preference, defaulting to
            // "" when unset.
            Brand brand = new Brand();
            brand.BrandId = Utils.getPref(NetworkConnectivityCheck.this.context, "BrandID", "");
            listbrand.add(brand);
            // Timestamp and UserID come from preferences with empty defaults, and the device id
            // from the application context; the other arguments are passed as they stand.
            syncServer.init((Activity) NetworkConnectivityCheck.this.context, listbrand, "4.0", Utils.getPref(NetworkConnectivityCheck.this.context, "timestamp", ""), Utils.getPref(NetworkConnectivityCheck.this.context, "UserID", ""), Utils.getDeviceId(ApplicationStatus.getApplicationContext()), "",
                    "3");
            syncServer.callData();

            // The result string carries nothing, and onPostExecute below ignores it.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * Inner, non-static class, so each handler reads the outer instance's context and deletes
     * through its dba.
     */
    public class GetRequestResponseHandler extends AsyncResponseHandler {
        public GetRequestResponseHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(String response) {

            try {

                // A non-empty reply is parsed; an empty one is treated like a refusal.
                if (response.length() > 0 && !response.equals("")) {
                    Gson gson = new Gson();
                    // Gson maps the reply onto SubmitProductResponse, and only its Result field is
                    // checked here.
                    SubmitProductResponse res = gson.fromJson(response, new TypeToken<SubmitProductResponse>() {
                    }.getType());

                    // The match is exact and case-sensitive: "success" or any other value takes
                    // the refusal branch.
                    if (res.Result.equals("Success")) {

                        // The pull below starts even when the local deletion reports a failure;
                        // that case only shows a toast.
                        if (!NetworkConnectivityCheck.this.deleteOfflineData())
                            Toast.makeText(NetworkConnectivityCheck.this.context, "There is something wrong with offline product deletion", Toast.LENGTH_SHORT).show();

                        // syncing stays true here, so no new upload starts until
                        // callGetDataBackgroundCallBack clears it.
                        new calldatabg().execute();
                    } else {
                        // Clearing the flag lets the next connectivity event retry the same
                        // offline rows, which have not been deleted.
                        syncing = false;
                        Toast.makeText(NetworkConnectivityCheck.this.context, "Something wrong in saving product data online...", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    syncing = false;
                    Toast.makeText(NetworkConnectivityCheck.this.context, "Something wrong in saving product data online...", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Parsing or handling failed before any reset, so the flag is cleared to allow a
                // later retry.
                syncing = false;
                e.printStackTrace();
            }

        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            // Percentage of the body written. For example, 512 of 2048 bytes gives 25.0, logged as
            // "25". With a totalSize of 0, the double division yields NaN or Infinity instead of
            // throwing.
            double total = (double) bytesWritten / totalSize * 100;
            Log.e("addRequest_progress", "" + (int) total);
        }

        @Override
        public void onFailure(Throwable throwable, String str) {
            syncing = false;
            Log.e("response data", str);
            throwable.printStackTrace();
        }
    }
}
