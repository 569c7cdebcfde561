package decora.dslite;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import decora.dslite.objects.ObjProductDetail;
import decora.dslite.utils.AppStatus;
import decora.dslite.utils.Utils;

import gson.SubmitProductResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import library.decora.AsyncHttpRequest;
import library.decora.AsyncResponseHandler;
import library.decora.DBAdapter;
import library.decora.URLs;

import org.json.JSONArray;
import org.json.JSONObject;

public class GridAdapter extends ArrayAdapter {
    private Context context;
    private int layoutResourceId;
    /**
     * Assigned in the constructor to the same list handed to super, so removing from it changes
     * the items the adapter serves.
     */
    private ArrayList<ObjProductDetail> data = new ArrayList<ObjProductDetail>();
    DBAdapter dba;
    /**
     * Shared result slots reused by every database call in this class; each query overwrites them,
     * so a value must be read before the next query runs.
     */
    Cursor cur, cur1;
    /**
     * Created in the delete flow just before the server post, and dismissed by
     * GetDeleteRequestResponseHandler, which relies on it having been set first.
     */
    ProgressDialog dialog1;
    private GridView gridView;
    GestureDetector gestureDetector;
    /**
     * Written by the image touch listener before each event reaches gestureDetector, so
     * GestureListener acts on the cell that was touched last.
     */
    int tempPosition;
    ViewHolder tempHolder;

    public GridAdapter(Context context, int layoutResourceId, ArrayList<ObjProductDetail> data, GridView gridView) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.gridView = gridView;
        dba = new DBAdapter(context);
        // One detector serves every cell; it learns which cell it is acting for only through
        // tempPosition and tempHolder.
        gestureDetector = new GestureDetector(context, new GestureListener());

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the row's tag is reused.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            // The icon font from assets is applied to the edit and delete text views so that their
            // text renders as icons.
            Typeface font = Typeface.createFromAsset(context.getResources().getAssets(), "icomoon.ttf");

            holder = new ViewHolder();
            holder.textView = row.findViewById(R.id.textView);
            holder.checkBox = row.findViewById(R.id.checkbox);
            holder.imageView = row.findViewById(R.id.imageView);
            holder.progressWheel = row.findViewById(R.id.progressBar);
            holder.editText = row.findViewById(R.id.edit);
            holder.editText.setTypeface(font);
            holder.deleteText = row.findViewById(R.id.delete);
            holder.deleteText.setTypeface(font);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
            // A recycled row still carries the listener bound to its old position, so it is
            // removed before setChecked below restores state; otherwise restoring state would
            // query the database and update the selection of the previously shown product.
            holder.checkBox.setOnCheckedChangeListener(null);
        }
        holder.textView.setText(data.get(position).NAME);
        // The checkbox is set only when the product name has an entry in the shared selection map.
        if (Global.hashMap.get(data.get(position).NAME) != null) {
            holder.checkBox.setChecked(Global.hashMap.get(data.get(position).NAME).isSelected);
        }
        // The app folder on external storage, named after the app_name string, is created on
        // demand so that downloads can be copied into it.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name));
        if (!dir.exists())
            dir.mkdirs();
        // Prefer the local thumbnail, then the local full image, then download the thumbnail
        File thumbFile = new File(Environment.getExternalStorageDirectory(), "/" + context.getResources().getString(R.string.app_name) + "/" + "M_THUMB_" + data.get(position).FILE_URL);
        // The full image uses the same name without the prefix; for FILE_URL "a.jpg" the thumbnail
        // is <storage>/<app>/M_THUMB_a.jpg and the full image is <storage>/<app>/a.jpg.
        File imageFile = new File(Environment.getExternalStorageDirectory(), "/" + context.getResources().getString(R.string.app_name) + "/" + data.get(position).FILE_URL);

        // A final copy so the callbacks below can reach this row's views. The image view's tag
        // names the product the row shows now, so a download for a recycled row leaves it alone.
        final ViewHolder cachedHolder = holder;
        holder.imageView.setTag(data.get(position).FILE_URL);
        if (thumbFile.exists()) {
            // Both cache policies are off, so Picasso reads the file every time and always shows
            // its current content.
            Picasso.with(context).load(Uri.fromFile(thumbFile))
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE).into(holder.imageView, new com.squareup.picasso.Callback() {

                @Override
                public void onSuccess() {
                    Log.e("success", "true");
                    cachedHolder.progressWheel.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    Log.e("success", "false");
                    cachedHolder.progressWheel.setVisibility(View.GONE);
                    // A load failure hides the spinner and shows the placeholder image.
                    cachedHolder.imageView.setImageResource(R.mipmap.no_internet_or_no_image);
                }
            });


        } else if (imageFile.exists()) {
            Picasso.with(context).load(Uri.fromFile(imageFile))
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE).into(holder.imageView, new com.squareup.picasso.Callback() {

                @Override
                public void onSuccess() {
                    Log.e("success", "true");
                    cachedHolder.progressWheel.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    Log.e("success", "false");
                    cachedHolder.progressWheel.setVisibility(View.GONE);
                    cachedHolder.imageView.setImageResource(R.mipmap.no_internet_or_no_image);
                }
            });


        } else if (AppStatus.getInstance(context).isOnline()) {
            AsyncHttpClient client = new AsyncHttpClient();
            // The remote thumbnail path repeats the local naming, MEDIA_BASE followed by
            // "M_THUMB_" and FILE_URL.
            client.get(URLs.MEDIA_BASE + "M_THUMB_" + data.get(position).FILE_URL, new FileAsyncHttpResponseHandler(context) {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    Log.e("error", throwable.getMessage());
                    // The row may now show another product; the placeholder is set only if the tag
                    // still names this one.
                    if (!data.get(position).FILE_URL.equals(cachedHolder.imageView.getTag())) return;
                    cachedHolder.progressWheel.setVisibility(View.GONE);
                    cachedHolder.imageView.setImageResource(R.mipmap.no_internet_or_no_image);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File response) {
                    Log.e("file dowload", "" + response.getAbsolutePath());
                    File mypath = new File(response.getAbsolutePath());
                    // Whether the row still shows this product is checked before copying, because
                    // the file is cached either way.
                    boolean shown = data.get(position).FILE_URL.equals(cachedHolder.imageView.getTag());
                    try {
                        // Copying the downloaded temp file into the thumbnail path lets later
                        // getView calls take the first branch without any network access.
                        copyFile(mypath, new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_name) + File.separator + "M_THUMB_" + data.get(position).FILE_URL));
                        // For a recycled row the thumbnail stays cached but is not drawn into the
                        // view.
                        if (!shown) return;
                        File thumbFile = new File(Environment.getExternalStorageDirectory(), "/" + context.getResources().getString(R.string.app_name) + "/" + "M_THUMB_" + data.get(position).FILE_URL);
                        if (thumbFile.exists()) {
                            Picasso.with(context).load(Uri.fromFile(thumbFile))
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .networkPolicy(NetworkPolicy.NO_CACHE).into(cachedHolder.imageView, new com.squareup.picasso.Callback() {

                                @Override
                                public void onSuccess() {
                                    Log.e("success", "true");
                                    cachedHolder.progressWheel.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    Log.e("success", "false");
                                    cachedHolder.progressWheel.setVisibility(View.GONE);
                                    cachedHolder.imageView.setImageResource(R.mipmap.no_internet_or_no_image);
                                }
                            });


                        } else {
                            cachedHolder.progressWheel.setVisibility(View.GONE);
                            cachedHolder.imageView.setImageResource(R.mipmap.no_internet_or_no_image);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (shown) {
                            cachedHolder.progressWheel.setVisibility(View.GONE);
                            cachedHolder.imageView.setImageResource(R.mipmap.no_internet_or_no_image);
                        }
                    }
                }
            });
        } else {
            // When offline with no local file, the spinner is hidden and the placeholder is shown
            // at once.
            holder.progressWheel.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.mipmap.no_internet_or_no_image);
        }
        // Attached only after the checked state was restored above, so the listener reacts to user
        // changes and to the single-tap toggle, not to binding.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Each database call is bracketed by open and close; the returned cursor is read
                // only after close.
                dba.open();
                cur = dba.isProductAddedOffline(data.get(position).ID);
                dba.close();
                // When the query returns null, nothing happens: the checkbox keeps its new state
                // and the selection map is not updated.
                if (cur != null) {
                    // A first column equal to "true" marks a product added offline; it is
                    // unchecked again and cannot be selected.
                    if (cur.getString(0) != null && cur.getString(0).equals("true")) {
                        buttonView.setChecked(false);
                        // setChecked(false) calls this listener again; only the outer call alerts.
                        if (!isChecked) return;
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setTitle("Can't select");
                        alertDialog.setMessage("This product is added offline so you can't select it for visualization. Sync first to visualize it.");
                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        alertDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        // Both buttons only cancel the dialog; the checkbox has already been
                        // reset.
                        alertDialog.show();
                    } else {
                        // Only an existing map entry is updated; the same object is put back under
                        // the same name key.
                        if (isChecked) {

                            ObjProductDetail map = Global.hashMap.get(data.get(position).NAME);
                            if (map != null) {
                                map.isSelected = true;

                                Global.hashMap.put(data.get(position).NAME, map);
                            }
                        } else {
                            ObjProductDetail map = Global.hashMap.get(data.get(position).NAME);
                            if (map != null) {
                                map.isSelected = false;

                                Global.hashMap.put(data.get(position).NAME, map);
                            }
                        }
                    }

                }
            }
        });
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle("Delete");
                alertDialog.setMessage("Are you sure you want to delete this product?");
                alertDialog.setIcon(R.drawable.delete);
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The selection entry is removed before any deletion step, whatever the
                        // outcome.
                        Global.hashMap.remove(data.get(position).NAME);
                        int productID;
                        // The string ID is parsed here, outside the try block, so a non-numeric ID
                        // throws before any request or database call.
                        productID = Integer.parseInt(data.get(position).ID);

                        // Each deletion step that returns a null cursor adds one; a total of zero
                        // counts as success.
                        int flag = 0;
                        if (AppStatus.getInstance(context).isOnline()) {
                            try {
                                // The request body has this shape: for ID 42 it is
                                // {"Delete":[42],"Edit":[],"Add":[],"BrandID":<saved brand>},
                                // where BrandID comes from the preferences and defaults to an
                                // empty string.
                                JSONArray array = new JSONArray();
                                array.put(productID);
                                JSONObject mainObject = new JSONObject();
                                mainObject.put("Delete", array);
                                mainObject.put("Edit", new JSONArray());
                                mainObject.put("Add", new JSONArray());
                                mainObject.put("BrandID", Utils.getPref(context, "BrandID", ""));

                                AsyncHttpClient client1 = AsyncHttpRequest.newRequest();
                                StringEntity jsonDetails = new StringEntity(mainObject.toString());
                                Log.e("requestObject", mainObject.toString());


                                dba.open();
                                cur = dba.isProductAddedOffline(String.valueOf(productID));
                                dba.close();
                                // Nothing is deleted when the query returns no row. A product
                                // marked as added offline is deleted permanently in local storage
                                // only, with no request; any other product is deleted on the
                                // server first, and locally only after the handler sees success.
                                if (cur != null && cur.getCount() > 0) {
                                    if (cur.getString(0).equals("true")) {
                                        deleteProductData(context, position, productID);
                                    } else {


                                        // The non-cancelable dialog blocks the screen until the
                                        // response handler dismisses it.
                                        dialog1 = new ProgressDialog(context);
                                        dialog1.setMessage("please wait...");
                                        dialog1.show();
                                        dialog1.setCancelable(false);
                                        dialog1.setCanceledOnTouchOutside(false);
                                        // The endpoint is HOST_URL followed by /SubmitProduct/;
                                        // position and productID travel in the handler so that its
                                        // success path removes the right item.
                                        client1.post(context, new URLs().HOST_URL + "/SubmitProduct/", jsonDetails, "application/json", new GetDeleteRequestResponseHandler(context, position, productID));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Without a network the five offline deletion methods run in order,
                            // and each null result is counted in flag.
                            dba.open();
                            cur = dba.deleteProductOffline(productID);
                            dba.close();
                            if (cur == null) {
                                flag = flag + 1;
                            }
                            dba.open();
                            cur = dba.deleteProductToCategoryOffline(productID);
                            dba.close();
                            if (cur == null) {
                                flag = flag + 1;
                            }
                            dba.open();
                            cur = dba.deleteProductToMediaOffline(productID);
                            dba.close();
                            if (cur == null) {
                                flag = flag + 1;
                            }
                            dba.open();
                            cur = dba.deleteMediaOfProductOffline(productID);
                            dba.close();

                            if (cur == null) {
                                flag = flag + 1;
                            }

                            dba.open();
                            cur = dba.deleteProductToAttributesToValuesOffline(productID);
                            dba.close();

                            if (cur == null) {
                                flag = flag + 1;
                            }

                            if (flag == 0) {
                                Toast.makeText(context, "Product deleted successfully", Toast.LENGTH_SHORT).show();
                                // After the item is removed, a new adapter is set so that every
                                // cell is rebound; listeners created earlier captured positions
                                // that the removal has shifted.
                                data.remove(position);
                                GridAdapter gridAdapter = new GridAdapter(context, R.layout.grid_items, data, gridView);
                                gridView.setAdapter(gridAdapter);

                            } else {
                                // On any counted failure the item stays in the list and the grid
                                // is left unchanged.
                                Toast.makeText(context, "There is something wrong with product deletion", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                alertDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.show();

            }
        });
        holder.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product ID is passed as its original string under the key "ProductID".
                Intent i = new Intent(context, AddProduct.class);
                i.putExtra("ProductID", data.get(position).ID);
                context.startActivity(i);
            }
        });
        // The listener consumes every touch on the image by returning true, so taps there reach
        // only the gesture detector.
        holder.imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Remember the touched item so the gesture listener can act on it
                tempPosition = position;
                tempHolder = cachedHolder;
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        return row;
    }

    /**
     * Caches a row's views in its tag so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView textView;
        CheckBox checkBox;
        ImageView imageView;
        ProgressBar progressWheel;
        TextView editText, deleteText;
    }

    /**
     * Copies all of src into dst, replacing any existing dst content. The channels are closed
     * even when dst cannot be opened or the transfer throws.
     */
    public static void copyFile(File src, File dst) throws IOException {
        // The input stream is opened before the try block, so a missing src throws here with
        // nothing yet to close.
        System.out.println("copying files");
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try {
            outChannel = new FileOutputStream(dst).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * Deletes in this order: category links, media, product-to-media links, attribute values, and
     * the product row last; each null cursor counts as a failure in flag. Both the offline-added
     * branch and the server success handler call it, and on success it removes the item and
     * rebuilds the grid like the offline path.
     */
    public void deleteProductData(Context context, int position, int productID) {
        int flag = 0;
        dba.open();
        // The context parameter shadows the field and is used only for the toast; the new adapter
        // below is built with it too.
        cur = dba.deleteProductToCategoryOfflinePermanent(productID);
        dba.close();
        if (cur == null) {
            flag = flag + 1;
        }
        dba.open();
        cur = dba.deleteMediaOfProductOfflinePermanent(productID);
        dba.close();

        if (cur == null) {
            flag = flag + 1;
        }

        dba.close();
        dba.open();
        cur = dba.deleteProductToMediaOfflinePermanent(productID);
        dba.close();
        if (cur == null) {
            flag = flag + 1;
        }

        dba.open();
        cur = dba.deleteProductToAttributesToValuesOfflinePermanent(productID);
        dba.close();

        if (cur == null) {
            flag = flag + 1;
        }
        dba.open();
        cur = dba.deleteProductOfflinePermanent(productID);
        dba.close();
        if (cur == null) {
            flag = flag + 1;
        }
        {
            if (flag == 0) {
                Toast.makeText(context, "Product deleted successfully", Toast.LENGTH_SHORT).show();
                data.remove(position);
                GridAdapter gridAdapter = new GridAdapter(context, R.layout.grid_items, data, gridView);
                gridView.setAdapter(gridAdapter);

            } else {
                Toast.makeText(context, "There is something wrong with product deletion", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Carries the position and product ID from the delete click, so that a successful response can
     * remove the right local data.
     */
    public class GetDeleteRequestResponseHandler extends AsyncResponseHandler {
        private int position = 0;
        private int productID = 0;

        public GetDeleteRequestResponseHandler(Context context, int position, int productID) {
            super(context);
            this.position = position;
            this.productID = productID;
        }

        @Override
        public void onSuccess(String content) {
            dialog1.dismiss();
            try {
                // An empty body is treated as failure, and no parsing is attempted.
                if (content.length() > 0 && !content.equals("")) {
                    Gson gson = new Gson();
                    // The JSON is mapped onto SubmitProductResponse; only a Result exactly equal
                    // to "Success" leads to local deletion.
                    SubmitProductResponse res = gson.fromJson(content, new TypeToken<SubmitProductResponse>() {
                    }.getType());

                    if (res.Result.equals("Success")) {
                        deleteProductData(context, position, productID);

                    } else {
                        dialog1.dismiss();
                        Toast.makeText(context, "Something wrong in Deleting product data...", Toast.LENGTH_SHORT).show();

                    }


                } else {
                    dialog1.dismiss();
                    Toast.makeText(context, "Something wrong in Deleting product data...", Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {
                // A null Result or malformed JSON throws inside the try block and ends here, with
                // the same toast as a refused delete.
                Toast.makeText(context, "Something wrong in Deleting product data...", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            // Progress in percent, only logged: 512 of 2048 bytes gives 25. With totalSize 0 the
            // double division gives infinity or NaN, which the int cast logs as Integer.MAX_VALUE
            // or 0.
            double c = ((double) bytesWritten / totalSize) * 100;
            Log.e("deleteRequest_progress", "" + (int) c);
        }

        @Override
        public void onFailure(Throwable e, String content) {
            // Hide the progress dialog
            dialog1.dismiss();
            Log.e("response data", content);
            e.printStackTrace();
        }
    }

    /**
     * Depends on the image touch listener having set tempHolder and tempPosition for the current
     * gesture.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Changing the checkbox fires that cell's change listener, so a single tap goes
            // through the same offline check and selection update as a direct click.
            if (tempHolder.checkBox.isChecked() == false) {
                tempHolder.checkBox.setChecked(true);
            } else {
                tempHolder.checkBox.setChecked(false);
            }
            return true;
        }


        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The dialog cannot be cancelled by back or outside touches; only the close button
            // dismisses it.
            final Dialog nagDialog = new Dialog(context);
            nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            nagDialog.setCancelable(false);
            nagDialog.setContentView(R.layout.productviewer);
            Button btnClose = nagDialog.findViewById(R.id.btnIvClose);
            final TouchImageView ivPreview = nagDialog.findViewById(R.id.iv_image);
            TextView productName = nagDialog.findViewById(R.id.productName);
            TextView productCategory = nagDialog.findViewById(R.id.productCategory);
            TextView brandProductCode = nagDialog.findViewById(R.id.brandProductCode);
            TextView productDimension = nagDialog.findViewById(R.id.productDimension);
            TextView visibleWidth = nagDialog.findViewById(R.id.visibleWidth);
            TextView visibleHeight = nagDialog.findViewById(R.id.visibleHeight);
            TextView dimensionUnit = nagDialog.findViewById(R.id.dimensionUnit);
            TextView glossiness = nagDialog.findViewById(R.id.glossiness);
            TextView roughness = nagDialog.findViewById(R.id.roughness);


            dba.open();
            // The product cursor columns used here: 0 is the name, 1 the category ID, 3 the
            // dimension ID, and 6, 7 and 8 the visible width, visible height and unit.
            cur = dba.getProductByIDDSLite(data.get(tempPosition).ID);
            dba.close();
            if (cur != null && cur.getCount() > 0) {
                if (cur.getString(0).length() > 0) {
                    productName.setText(cur.getString(0));
                }
                // An empty width, height or unit shows "Not given"; an empty name or dimension
                // leaves the layout's default text.
                if (cur.getString(6).length() > 0) {
                    visibleWidth.setText(cur.getString(6));
                } else {
                    visibleWidth.setText("Not given");
                }
                if (cur.getString(7).length() > 0) {
                    visibleHeight.setText(cur.getString(7));
                } else {
                    visibleHeight.setText("Not given");
                }
                if (cur.getString(8).length() > 0) {
                    dimensionUnit.setText(cur.getString(8));
                } else {
                    dimensionUnit.setText("Not given");
                }
                if (cur.getString(3).length() > 0) {
                    dba.open();
                    cur1 = dba.getDimensionByIDDSLite(cur.getString(3));
                    dba.close();
                    if (cur1 != null && cur1.getCount() > 0) {
                        if (cur1.getString(0).length() > 0) {
                            productDimension.setText(cur1.getString(0));
                        }
                    }
                }
                // The category path is shown only when the product row has a category ID.
                if (cur.getString(1) != null) {
                    dba.open();
                    cur1 = dba.getCategoryNameDSLite(cur.getString(1));
                    dba.close();
                    String categoryPath = null;

                    if (cur1.getCount() > 0) {
                        categoryPath = cur1.getString(0);
                    }
                    // Walk up the parent categories to build the full category path
                    while (cur1 != null) {
                        if (cur1.getString(1) != null && !cur1.getString(1).equals("0")) {
                            dba.open();
                            cur1 = dba.getCategoryNameDSLite(cur1.getString(1));
                            dba.close();
                            categoryPath = cur1.getString(0) + " > " + categoryPath;
                        } else {
                            cur1 = null;
                        }
                    }

                    productCategory.setText(categoryPath);
                }
                // Brand code, glossiness and roughness each come from their own query keyed by
                // product ID; a missing row or an empty value shows "Not given".
                dba.open();
                cur1 = dba.getBrandProductCodeDSLite(data.get(tempPosition).ID);
                dba.close();
                if (cur1 != null && cur1.getCount() > 0) {
                    if (cur1.getString(0).length() > 0) {
                        brandProductCode.setText(cur1.getString(0));
                    } else {
                        brandProductCode.setText("Not given");
                    }

                } else {
                    brandProductCode.setText("Not given");
                }
                dba.open();
                cur1 = dba.getProductGlossinessDSLite(data.get(tempPosition).ID);
                dba.close();
                if (cur1 != null && cur1.getCount() > 0) {
                    if (cur1.getString(0).length() > 0) {
                        glossiness.setText(cur1.getString(0));
                    } else {
                        glossiness.setText("Not given");
                    }
                } else {
                    glossiness.setText("Not given");
                }

                dba.open();
                cur1 = dba.getProductRoughnessDSLite(data.get(tempPosition).ID);
                dba.close();
                if (cur1 != null && cur1.getCount() > 0) {
                    if (cur1.getString(0).length() > 0) {
                        roughness.setText(cur1.getString(0));
                    } else {
                        roughness.setText("Not given");
                    }
                } else {
                    roughness.setText("Not given");
                }

            }


            // The preview uses the full image, not the thumbnail, and looks only at the unprefixed
            // path, which is also getView's second choice.
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name));
            if (!dir.exists())
                dir.mkdirs();
            File file = new File(Environment.getExternalStorageDirectory(), "/" + context.getResources().getString(R.string.app_name) + "/" + data.get(tempPosition).FILE_URL);
            if (file.exists()) {

                Picasso.with(context).load(Uri.fromFile(file))
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE).into(ivPreview, new com.squareup.picasso.Callback() {

                    @Override
                    public void onSuccess() {
                        Log.e("success", "true");

                    }

                    @Override
                    public void onError() {
                        Log.e("success", "false");

                        ivPreview.setImageResource(R.mipmap.no_internet_or_no_image);
                    }
                });


            } else if (AppStatus.getInstance(context).isOnline()) {
                AsyncHttpClient client = new AsyncHttpClient();
                // The full image is fetched from MEDIA_BASE followed by FILE_URL; on success the
                // copy below caches it at the local full-image path.
                client.get(URLs.MEDIA_BASE + data.get(tempPosition).FILE_URL, new FileAsyncHttpResponseHandler(context) {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                        Log.e("error", throwable.getMessage());

                        ivPreview.setImageResource(R.mipmap.no_internet_or_no_image);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File response) {
                        Log.e("file dowload", "" + response.getAbsolutePath());
                        File mypath = new File(response.getAbsolutePath());
                        try {
                            // The local name is built from tempPosition when the download
                            // completes.
                            copyFile(mypath, new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_name) + File.separator + data.get(tempPosition).FILE_URL));
                            File imageFile = new File(Environment.getExternalStorageDirectory(), "/" + context.getResources().getString(R.string.app_name) + "/" + data.get(tempPosition).FILE_URL);
                            if (imageFile.exists()) {
                                Picasso.with(context).load(Uri.fromFile(imageFile))
                                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                                        .networkPolicy(NetworkPolicy.NO_CACHE).into(ivPreview, new com.squareup.picasso.Callback() {

                                    @Override
                                    public void onSuccess() {
                                        Log.e("success", "true");

                                    }

                                    @Override
                                    public void onError() {
                                        Log.e("success", "false");

                                        ivPreview.setImageResource(R.mipmap.no_internet_or_no_image);
                                    }
                                });

                            } else {
                                ivPreview.setImageResource(R.mipmap.no_internet_or_no_image);
                            }
                        } catch (Exception ex) {
                            // A copy or load failure is only printed; the preview keeps whatever
                            // it showed before.
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                ivPreview.setImageResource(R.mipmap.no_internet_or_no_image);
            }
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    nagDialog.dismiss();
                }
            });
            // The dialog is shown at once, with the fields filled in so far; the image may arrive
            // later from the download.
            nagDialog.show();
            return true;
        }
    }
}
