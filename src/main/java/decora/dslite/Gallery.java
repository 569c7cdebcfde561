/*
 * Shows the images in the app's Gallery Images folder on external storage as a grid and emails a
 * chosen set of them. launchGallery lists the folder and maps every file name to false in
 * Global.galleryHashMap. inflateShareLayout shows a share/cancel bar while the selection count is
 * positive. SEND joins the names mapped to true, uploadBlob uploads those files to blob storage
 * off the UI thread, and onPostExecute posts a JSON email request that GetResponseHandler answers.
 * The progress dialog dialog1 is shared by these stages, and each path that ends the flow
 * dismisses it.
 */
package decora.dslite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import cz.msebera.android.httpclient.entity.StringEntity;

import decora.dslite.utils.AppStatus;
import decora.dslite.utils.Utils;

import gson.SubmitProductResponse;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import library.decora.AsyncHttpRequest;
import library.decora.AsyncResponseHandler;
import library.decora.URLs;

import org.json.JSONObject;

public class Gallery extends AppCompatActivity{
    private Toolbar toolbar;
    private GridView gridView;
    private LinearLayout ll1;
    private ProgressDialog dialog1;
    private NetworkConnectivityCheck networkConnectivityCheck;
    private GalleryGridAdapter gridAdapter;
    /**
     * Stops the bar being added twice. It is cleared on cancel, on a successful send, and when the
     * count falls to zero.
     */
    private boolean isShareLayoutAdded = false;
    private LinearLayout container;
    private String inputEmail;
    ArrayList<String> data = new ArrayList<String>();
    /**
     * Left unchanged by launchGallery when the folder is missing, so it starts empty.
     */
    private ArrayList<String> imageNames = new ArrayList<String>();
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.gridView = findViewById(R.id.modelsGridView);
        this.ll1 = findViewById(R.id.ll1);
        // Builds the grid and resets all selection flags on every creation.
        launchGallery();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Settings logs out only when the LoggedIn preference is non-empty: it clears the preference
     * and restarts LoginActivity in a fresh task. Product opens MainActivity in a fresh task.
     * Visualize starts Visualize and closes this screen. Gallery is consumed as a no-op since it
     * is the current screen.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            if (Utils.getPref(Gallery.this, "LoggedIn", "").equals("")) {
            } else {
                Utils.setPref(Gallery.this, "LoggedIn", "");

                Intent i = new Intent(Gallery.this, LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        }

        if (id == R.id.product) {
            Intent i = new Intent(Gallery.this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        }

        if (id == R.id.visualize) {
            Intent i = new Intent(Gallery.this, Visualize.class);
            startActivity(i);
            finish();
        }
        if (id==R.id.gallery){
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back always leads to MainActivity in a cleared task, not to whatever screen came before.
     */
    public void onBackPressed() {
        finish();
        Intent i = new Intent(this,MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                |Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        super.onBackPressed();
    }

    /**
     * A positive selectedCount adds the bar only if it is not already shown; zero or less removes
     * it. The bar view is inflated on each call even when it is not used.
     */
    public void inflateShareLayout(int selectedCount){
        // container is Your top most layout in XML
        LayoutInflater inflt = getLayoutInflater();
        final View v = inflt.inflate(R.layout.sharedynamicbar, null);

        container = this.findViewById(R.id.container);
        if(selectedCount>0){
            if(!isShareLayoutAdded){
                isShareLayoutAdded=true;
                if(v!=null && container!=null){
                    container.addView(v);
                    // These lookups run after addView, so they find the buttons inside the newly
                    // added bar.
                    Button share = findViewById(R.id.share);
                    Button cancel = findViewById(R.id.cancel);
                    if(share!=null){
                        share.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Gallery.this);
                                alertDialog.setTitle("Recipient email address");
                                alertDialog.setMessage("Enter Email Address");
                                final EditText input = new EditText(Gallery.this);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT);
                                input.setLayoutParams(lp);
                                input.setSingleLine(true);
                                alertDialog.setView(input);
                                alertDialog.setIcon(R.drawable.email);
                                alertDialog.setCancelable(false);
                                alertDialog.setPositiveButton("SEND", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int which) {
                                        // Collects the names mapped to true. Example: {a.jpg=true,
                                        // b.jpg=false, c.jpg=true} gives "a.jpg,c.jpg,", and the
                                        // trailing comma is cut off. The order follows the
                                        // HashMap's iteration, not the grid's order.
                                        inputEmail = input.getText().toString().trim();
                                        String files="";
                                        Iterator<String> myVeryOwnIterator = Global.galleryHashMap.keySet().iterator();
                                        while (myVeryOwnIterator.hasNext()) {
                                            String key = myVeryOwnIterator.next();
                                            if(Global.galleryHashMap.get(key)){
                                                files+=key+",";
                                            }
                                        }
                                        files = files.substring(0,files.length()-1);
                                        try{
                                            // The dialog is shown only when online. uploadBlob
                                            // then moves its progress, and later stages dismiss
                                            // it.
                                            if (AppStatus.getInstance(Gallery.this).isOnline()) {
                                                dialog1 = new ProgressDialog(Gallery.this);
                                                dialog1.setMessage("sending email please wait...");
                                                dialog1.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                                dialog1.setProgress(0);
                                                dialog1.show();
                                                dialog1.setCancelable(false);
                                                dialog1.setCanceledOnTouchOutside(false);
                                                // The comma list is the single argument, read as
                                                // params[0] in doInBackground.
                                                new uploadBlob().execute(files);
                                            } else {
                                                Snackbar snackbar = Snackbar
                                                        .make(findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT);
                                                snackbar.show();
                                            }
                                        } catch(Exception e) {
                                            if(dialog1!=null) {
                                                dialog1.dismiss();
                                            }
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                alertDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.cancel();
                                    }
                                });
                                alertDialog.show();
                            }
                        });
                    }if(cancel!=null){
                        cancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // launchGallery replaces the map with all-false entries, which
                                // drops the selection. removeAllViews then clears every child of
                                // container, bar included.
                                launchGallery();
                                isShareLayoutAdded=false;
                                container.removeAllViews();
                            }
                        });
                    }
                }
            }
        }else{
            if(isShareLayoutAdded && container!=null){
                isShareLayoutAdded=false;
                container.removeAllViews();
            }
        }
    }

    public void launchGallery(){
        // The path is <external storage>/<app_name>/Gallery Images.
        File dir = new File(Environment.getExternalStorageDirectory().toString() + "/"+ getResources().getString(R.string.app_name) + "/Gallery Images");

        if (dir.exists())
        {
            // Lists every entry in the folder and sorts the names in reverse string order, not
            // numeric order. Example: IMG_1.jpg, IMG_2.jpg and IMG_10.jpg become IMG_2.jpg,
            // IMG_10.jpg, IMG_1.jpg.
            imageNames = new ArrayList<String>(Arrays.asList(dir.list()));
            Collections.sort(imageNames, Collections.reverseOrder());
        }
        // A new map replaces the old one, so every previous selection is lost and every listed
        // name starts as false.
        Global.galleryHashMap = new HashMap<String, Boolean>(imageNames.size());
        for(int i = 0; i<imageNames.size(); i++){
            Global.galleryHashMap.put(imageNames.get(i), false);
        }
        // The grid shows only when there are names. Otherwise ll1 takes its place, so exactly one
        // of the two is visible.
        if(imageNames.size()>0){
            gridView.setVisibility(View.VISIBLE);
            ll1.setVisibility(View.GONE);
            gridAdapter = new GalleryGridAdapter(this, R.layout.gallery_grid_items, imageNames, gridView, ll1);
            gridView.setAdapter(gridAdapter);
        }else{
            gridView.setVisibility(View.GONE);
            ll1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uploads each named file into container "stagemedia" under its bare file name. The input
     * string is returned unchanged for the email step, or null when an upload fails.
     */
    public class uploadBlob extends AsyncTask<String,String,String> {
        protected String doInBackground(String... params) {
            String files = params[0];
            try {
                // A setting: the system property STORAGE_CONNECTION_STRING, if set, replaces it.
                final String storageConnectionString = System.getProperty("STORAGE_CONNECTION_STRING",
                        "DefaultEndpointsProtocol=https;" +
                                "AccountName=<ACCOUNT_NAME>;" +
                                "AccountKey=<ACCOUNT_KEY>");

                CloudStorageAccount storageAccount =
                        CloudStorageAccount.parse(storageConnectionString);

                CloudBlobClient blobClient = storageAccount.createCloudBlobClient();
                CloudBlobContainer container = blobClient.getContainerReference("stagemedia");

                // The split allows spaces around commas, so "a.jpg , b.jpg" gives ["a.jpg",
                // "b.jpg"].
                List<String> fileNames = Arrays.asList(files.split("\\s*,\\s*"));
                // The maximum is the file count. Progress is set to i before each upload, so it
                // shows how many have finished, and it is set to the full count after the loop.
                dialog1.setMax(fileNames.size());
                for (int i=0; i<fileNames.size(); i++) {
                    File fileBlob = new File(Environment.getExternalStorageDirectory().toString() + "/"+ getResources().getString(R.string.app_name) + "/Gallery Images/"+fileNames.get(i));
                    if(fileBlob!=null){
                        CloudBlockBlob blob = container.getBlockBlobReference(fileBlob.getName());

                        dialog1.setProgress(i);
                        // Try-with-resources closes the stream even when the upload throws.
                        try (FileInputStream in = new FileInputStream(fileBlob)) {
                            // The file's length on disk is passed as the upload length.
                            blob.upload(in, fileBlob.length());
                        }
                    }
                }
                dialog1.setProgress(fileNames.size());

            } catch (Exception e) {
                // Toasts must be shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Gallery.this, "Something wrong in uploading product image...", Toast.LENGTH_SHORT).show();
                    }
                });
                e.printStackTrace();
                // An upload threw, so the remaining files were not uploaded either: no email.
                files = null;
            }

            // null when an upload threw; onPostExecute then requests no email.
            return files;
        }

        /**
         * Runs on the UI thread. The JSON body carries To, From, Files and BrandID. The progress
         * dialog is closed here when no request is sent, else by GetResponseHandler.
         */
        protected void onPostExecute(String files) {
            if (files == null) {
                dialog1.dismiss();
                return;
            }
            try{
                // Files carries the same comma list that was uploaded. BrandID falls back to an
                // empty string when the preference is unset.
                JSONObject requestObject = new JSONObject();
                requestObject.put("To", inputEmail);
                requestObject.put("From", Global.fromEmailID);
                requestObject.put("Files", files);
                requestObject.put("BrandID", Utils.getPref(Gallery.this, "BrandID", ""));

                AsyncHttpClient httpClient = AsyncHttpRequest.newRequest();
                // The JSON text is sent as a string body tagged application/json.
                StringEntity entity = new StringEntity(requestObject.toString());
                Log.e("requestObject", requestObject.toString());

                // Connectivity is checked again because the upload may have taken long enough for
                // the network to drop.
                if (AppStatus.getInstance(Gallery.this).isOnline()) {
                    // The request goes to HOST_URL + "/SendEMail/", and the reply goes to
                    // GetResponseHandler.
                    httpClient.post(Gallery.this, new URLs().HOST_URL + "/SendEMail/", entity, "application/json", new GetResponseHandler(Gallery.this));
                } else {
                    dialog1.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }

            } catch(Exception e) {
                if(dialog1!=null) {
                    dialog1.dismiss();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the reply to the SendEMail request. Each callback that ends the flow dismisses
     * dialog1.
     */
    public class GetResponseHandler extends AsyncResponseHandler {

        public GetResponseHandler(Activity context) {
            super(context);
        }

        @Override
        public void onSuccess(String response) {
            try{
                // An empty reply counts as a failure and shows the error toast.
                if (response.length() > 0 && !response.equals("")) {
                    Gson gson = new Gson();
                    // The reply must parse into SubmitProductResponse with Result equal to
                    // "Success". A parse error or a null field throws into the catch, which
                    // dismisses the dialog without telling the user.
                    SubmitProductResponse res = gson.fromJson(response, new TypeToken<SubmitProductResponse>() {}.getType());
                    if(res.Result.equals("Success")){
                        Snackbar snackbar = Snackbar
                                .make(findViewById(android.R.id.content), "Email sent", Snackbar.LENGTH_SHORT);
                        snackbar.show();
                        // This runs the same reset as the cancel button: all flags go false, the
                        // grid is rebuilt and the bar is removed.
                        launchGallery();
                        isShareLayoutAdded=false;
                        container.removeAllViews();
                        dialog1.dismiss();
                    }else{
                        dialog1.dismiss();
                        Toast.makeText(Gallery.this, "Something wrong in sending email...", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    dialog1.dismiss();
                    Toast.makeText(Gallery.this, "Something wrong in sending email...", Toast.LENGTH_SHORT).show();
                }
            } catch(Exception e) {
                dialog1.dismiss();
                e.printStackTrace();
            }
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            // Logs the percent written, e.g. 512 of 2048 bytes logs 25. A totalSize of 0 gives
            // Infinity or NaN, which log as Integer.MAX_VALUE or 0.
            double c = ((double)bytesWritten / totalSize) * 100;
            Log.e("addRequest_progress", ""+(int)c);
        }

        @Override
        public void onFailure(Throwable error, String res) {
            // A failure only closes the dialog and logs, with no message shown to the user.
            dialog1.dismiss();
            Log.e("response data", res);
            error.printStackTrace();
        }
    }

    @Override
    public void onDestroy(){
        // Calls finish() before the superclass teardown.
        finish();
        super.onDestroy();
    }
}
