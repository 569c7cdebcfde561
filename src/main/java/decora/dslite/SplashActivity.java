/*
 * Runs the launch screen: it seeds sync preferences, starts GCM registration, then either
 * registers the device, runs a first full data sync, or runs a background sync and opens the app
 * at once. SyncServer reports back through the OnCallBackListener methods. After a successful
 * first sync, callGetDataCallBack lists media files that are not on disk, DownloadFileFromURL
 * fetches them, and a polling thread turns the shared currentsize/totalSize counters into a
 * percentage. The "true" preference marks first run and is set to "false" once a first sync
 * succeeds; startApp opens MainActivity with the launch extras and finishes this screen.
 */
package decora.dslite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import decora.dslite.gcm.QuickstartPreferences;
import decora.dslite.gcm.RegistrationIntentService;
import decora.dslite.utils.AppStatus;
import decora.dslite.utils.Debug;
import decora.dslite.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import library.decora.DBAdapter;
import library.decora.OnCallBackListener;
import library.decora.SyncServer;
import library.decora.URLs;

import object.Brand;

public class SplashActivity extends AppCompatActivity implements OnCallBackListener {
    private static final String TAG = "SplashActivity";
    Cursor cur;
    ProgressBar progressWheel;
    /**
     * Parallel lists filled by callGetDataCallBack: index j of urls is saved to index j of
     * FilePaths, so both must grow together.
     */
    ArrayList<String> urls, FilePaths;
    Handler handler = new Handler();
    String gcm_token = "";
    Bundle b;
    /**
     * Written by DownloadFileFromURL on its worker thread and read by the progress thread;
     * totalSize is the number of files and currentsize the index of the file being fetched.
     */
    long totalSize, currentsize;
    /**
     * Percentage shared between the polling thread, which computes it, and the UI runnables it
     * posts, which display it.
     */
    public int progressStatus = 0;
    private Handler handler1 = new Handler();
    ProgressBar progressBar;
    TextView textView;
    DBAdapter dba = new DBAdapter(this);

    /**
     * Every launch of MainActivity from the sync paths goes through this runnable, posted by
     * startApplication.
     */
    Runnable startApp = new Runnable() {
        @Override
        public void run() {
            // Drops any other pending copy of this runnable, so a second postDelayed cannot open
            // MainActivity twice.
            handler.removeCallbacks(startApp);
            Debug.e("MainActivity", "startApp");

            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            if (b != null)
                i.putExtras(b);
            startActivity(i);
            finish();
        }
    };
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Extras read here are the ones startApp and the offline path forward.
        b = getIntent().getExtras();

        /**************************check internet connection*************************************/
        if (!AppStatus.getInstance(this).isOnline()) {
            // Offline with no stored timestamp, or with the first-run flag still "true", means
            // nothing has ever been synced, so the user only sees a message. Otherwise the app
            // opens on the data it already has.
            if (Utils.getPref(this, "timestamp", "").equals("") || Utils.getPref(this, "true", "").equals("true")) {
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "No Internet Connection !", Snackbar.LENGTH_SHORT);
                snackbar.show();
            } else {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                if (b != null)
                    i.putExtras(b);
                startActivity(i);
                finish();
            }
        }

        /**************************code for GCM******************************************/
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences
                        .getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false);
                if (sentToken) {
                    Log.e(TAG, getString(R.string.gcm_send_message));
                } else {
                    Log.e(TAG, getString(R.string.token_error_message));
                }
            }
        };

        if (checkPlayServices()) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

        // First run seeds a fixed early timestamp, so the first sync asks for everything since
        // then, and sets the first-run flag that callGetDataCallBack later clears.
        if (Utils.getPref(this, "timestamp", "").equals("")) {
            Utils.setPref(getApplicationContext(), "timestamp", "01-01-1995 00:00:00");
            Utils.setPref(getApplicationContext(), "true", "true");
        }

        // Each new-record ID counter is seeded once from BrandID plus a fixed suffix; with BrandID
        // "12" this gives "120001000", or "120001008" for media. Later launches keep whatever
        // value is stored.
        if (Utils.getPref(this, "newCategoryID", "").equals("")) {
            Utils.setPref(getApplicationContext(), "newCategoryID", Utils.getPref(this, "BrandID", "") + "0001000");
        }
        if (Utils.getPref(this, "newProductID", "").equals("")) {
            Utils.setPref(getApplicationContext(), "newProductID", Utils.getPref(this, "BrandID", "") + "0001000");
        }
        if (Utils.getPref(this, "newSizeID", "").equals("")) {
            Utils.setPref(getApplicationContext(), "newSizeID", Utils.getPref(this, "BrandID", "") + "0001000");
        }
        if (Utils.getPref(this, "newMediaID", "").equals("")) {
            Utils.setPref(getApplicationContext(), "newMediaID", Utils.getPref(this, "BrandID", "") + "0001008");
        }
        if (Utils.getPref(this, "newProduct_To_MediaID", "").equals("")) {
            Utils.setPref(getApplicationContext(), "newProduct_To_MediaID", Utils.getPref(this, "BrandID", "") + "0001000");
        }
        if (Utils.getPref(this, "newProduct_To_CategoryID", "").equals("")) {
            Utils.setPref(getApplicationContext(), "newProduct_To_CategoryID", Utils.getPref(this, "BrandID", "") + "0001000");
        }
        if (Utils.getPref(this, "newProduct_To_Attribute_to_value", "").equals("")) {
            Utils.setPref(getApplicationContext(), "newProduct_To_Attribute_to_value", Utils.getPref(this, "BrandID", "") + "0001000");
        }

        SyncServer syncServer = new SyncServer(this);

        ArrayList<Brand> listbrand = new ArrayList<Brand>();
        Brand brand1 = new Brand();
        brand1.BrandId = Utils.getPref(this, "BrandID", "");
        listbrand.add(brand1);
        Log.e("userid", "" + Utils.getPref(this, "UserID", ""));
        // Passes the stored timestamp, UserID and device ID to the sync client; gcm_token is still
        // empty here because registration runs in a separate service.
        syncServer.init(this, listbrand, "4.0", Utils.getPref(this, "timestamp", ""), Utils.getPref(this, "UserID", ""), Utils.getDeviceId(getApplicationContext()), gcm_token, "" + 3);

        if (Utils.isInternetConnected(getApplicationContext())) {
            if (Utils.getPref(getApplicationContext(), "UserID", "").equalsIgnoreCase("")) {
                Log.e("callregister", "registered");
                // No UserID yet, so the device registers first; callRegisterCallBack stores the
                // returned ID.
                syncServer.callRegister();
            } else {
                Log.e("calldata", "called");
                // On first run the splash waits for callData to finish, because
                // callGetDataCallBack must download media before the app opens.
                if(Utils.getPref(getApplicationContext(), "true", "").equalsIgnoreCase("true")){
                    syncServer.callData();
                }
                else {
                    // Later runs sync in the background and open the app right away without
                    // waiting for the result.
                    new calldatabg().execute();
                    startApplication(0);
                }

            }
        } else {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "No Internet Connection !", Snackbar.LENGTH_SHORT);
            snackbar.show();
        }
        progressBar = findViewById(R.id.SplashProgressBar);
        progressWheel = findViewById(R.id.progressBar);
        textView = findViewById(R.id.textView);
        // The percentage bar stays hidden until media downloads begin; the wheel shows meanwhile.
        progressBar.setVisibility(View.GONE);


        /********************** Progress bar driven by the media download *********************/
        // The thread ends when this activity finishes or is destroyed.
        new Thread(new Runnable() {
            public void run() {
                // Stops when the activity is finishing or destroyed, or once the computed value
                // reaches 100.
                while (progressStatus < 100 && !isFinishing() && !isDestroyed()) {
                    // Before downloads start both counters are 0, and (int) of 0.0/0 (NaN) is 0,
                    // so the text reads "Initializing...". With 4 files, while the last one
                    // downloads currentsize is 3, giving 75%.
                    progressStatus = (int) ((double) currentsize / totalSize * 100);
                    // Update the progress bar and display the current value in text view
                    handler1.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progressStatus);
                            if (progressStatus < 1) {
                                textView.setText("Initializing...");
                            } else
                                textView.setText("Loading..." + progressStatus + "%");
                        }
                    });

                    try {
                        // Sleep for 100 milliseconds.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start(); // Start the operation
    }

    /**
     * Delay is in milliseconds; every call in this screen passes 0.
     */
    private void startApplication(long sec) {
        handler.postDelayed(startApp, sec);
    }

    @Override
    public void onDestroy() {

        try {
            // Cancels a pending startApp so MainActivity is not opened after this screen is gone.
            handler.removeCallbacks(startApp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void callRegisterCallBack(String userid, boolean b) {
        // The ID is kept only on success; on failure UserID stays empty and the next launch
        // registers again.
        if (b) {
            Utils.setPref(getApplicationContext(), "UserID", userid);
        }

    }

    @Override
    public void callGetDataCallBack(String syncstatus, Throwable throwable, boolean b) {
        progressBar.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);

        // A successful sync after first run needs nothing further here; only the first sync
        // triggers media downloads.
        if (b) {
            Log.e("result", "successfull");
            if (Utils.getPref(this, "true", "").equals("true")) {
                Log.e("firsttime", "yes");
                // The flag is cleared before downloading, so a later launch counts as a normal run
                // even if downloads are interrupted.
                Utils.setPref(this, "true", "false");
                // Media is stored under a folder named after the app on external storage; the file
                // paths built below point into it.
                File dir = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name));
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                urls = new ArrayList<String>();
                FilePaths = new ArrayList<String>();
                DBAdapter dba = new DBAdapter(this);
                dba.open();
                Cursor cur = dba.getAllMedia();
                dba.close();
                // Each media row gives a file name from column 0, or from column 1 if column 0 is
                // null or empty. For name "a.jpg" the file and its "M_THUMB_a.jpg" thumbnail are
                // each queued only if missing on disk, as URLs.MEDIA_BASE plus the name.
                if (cur.getCount() > 0) {
                    for (int i = 0; i < cur.getCount(); i++) {
                        if (cur.getString(0) != null && cur.getString(0).length() > 0) {
                            File file = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + cur.getString(0));
                            if (!file.exists()) {
                                urls.add(URLs.MEDIA_BASE + cur.getString(0));
                                FilePaths.add(file.getPath());
                            }
                            File file1 = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + "M_THUMB_" + cur.getString(0));
                            if (!file1.exists()) {
                                urls.add(URLs.MEDIA_BASE + "M_THUMB_" + cur.getString(0));
                                FilePaths.add(file1.getPath());
                            }
                        } else if (cur.getString(1) != null && cur.getString(1).length() > 0) {
                            File file = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + cur.getString(1));
                            if (!file.exists()) {
                                urls.add(URLs.MEDIA_BASE + cur.getString(1));
                                FilePaths.add(file.getPath());
                            }
                            File file1 = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + "M_THUMB_" + cur.getString(1));
                            if (!file1.exists()) {
                                urls.add(URLs.MEDIA_BASE + "M_THUMB_" + cur.getString(1));
                                FilePaths.add(file1.getPath());
                            }
                        }
                        // Steps to the next row; the loop reads the row the cursor is on, so each
                        // pass must advance it.
                        cur.moveToNext();
                    }
                }

                progressWheel.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                // Offline, nothing can be fetched, so the app opens on the data already synced.
                if (AppStatus.getInstance(this).isOnline()) {
                    new DownloadFileFromURL().execute("");
                } else {
                    startApplication(0);
                }
            }
        } else if (Utils.getPref(this, "true", "").equals("true")) {
            // A failed first-run sync leaves nothing to show: the wheel stops and the user is
            // told, and the next launch tries again.
            progressWheel.setVisibility(View.GONE);
            Snackbar.make(findViewById(android.R.id.content), "Sync failed, please try again", Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void callGetDataBackgroundCallBack(boolean b) {

    }

    @Override
    public void callQueryFailedCallBack(boolean b) {
        if (b) {
            // Runs only when b is true; it rewrites the stored failed-query set under "yourKey"
            // and empties the in-memory list in URLs.FailedQueries.
            SharedPreferences prefs = getSharedPreferences("yourPrefsKey", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            Set<String> set = prefs.getStringSet("yourKey", new HashSet<String>());
            List<String> values = new ArrayList<String>(set);


            for (int i = 0; i < values.size(); i++) {
                try {
                    throw null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            set = null;
            edit.putStringSet("yourKey", set);
            edit.apply();

            URLs.FailedQueries.clear();
        }

    }

    /**************************code for GCM******************************************/
    private boolean checkPlayServices() {
        // Returns true only when Play Services reports SUCCESS; GCM registration starts only then.
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                // A user-resolvable error shows the platform dialog with request code 9000, while
                // an unsupported device closes this screen. Either way false is returned.
                apiAvailability.getErrorDialog(this, resultCode, 9000)
                        .show();
            } else {
                Log.i("MainActivity",
                        "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered in onResume and removed in onPause, so the GCM result is logged only while
        // this screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mRegistrationBroadcastReceiver,
                new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mRegistrationBroadcastReceiver);
        super.onPause();
    }

    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        OnCallBackListener onCallBackListener;


        @Override
        protected String doInBackground(String... params) {
            int count;
            // totalSize is set before the first file, so the progress thread divides by the real
            // count from then on.
            totalSize = urls.size();
            for (int j = 0; j < urls.size(); j++) {
                // Each file has its own try, so one failed download is logged and the loop moves
                // on to the next file.
                try {
                    // Set to the index before fetching, so progress counts files started, not
                    // bytes.
                    currentsize = j;
                    URL url = new URL(urls.get(j));
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // download the file
                    InputStream input = new BufferedInputStream(
                            url.openStream(), 8192);
                    // Output stream
                    OutputStream output = new FileOutputStream(
                            FilePaths.get(j));
                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;

                        // writing data to file
                        output.write(data, 0, count);
                    }
                    // flushing output
                    output.flush();
                    // closing streams
                    output.close();
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * After all downloads finish, start the main screen
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // Runs after every URL has been tried, even if some downloads failed, and opens the
            // app.
            startApplication(0);
        }

    }

    /**
     * Does a normal-run sync away from the main thread, using a SyncServer set up the same way as
     * in onCreate.
     */
    private class calldatabg extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            SyncServer syncServer = new SyncServer(SplashActivity.this);

            ArrayList<Brand> listbrand = new ArrayList<Brand>();
            Brand brand1 = new Brand();
            brand1.BrandId = Utils.getPref(SplashActivity.this, "BrandID", "");
            listbrand.add(brand1);
            syncServer.init(SplashActivity.this, listbrand, "4.0", Utils.getPref(SplashActivity.this, "timestamp", ""), Utils.getPref(SplashActivity.this, "UserID", ""), Utils.getDeviceId(getApplicationContext()), gcm_token, "" + 3);

            syncServer.callData();
            return "";

        }

        @Override
        protected void onPostExecute(String s) {

        }
    }

}
