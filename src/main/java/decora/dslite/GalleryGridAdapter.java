/*
 * Fills each grid cell with the file named in data, loading it from the "Gallery Images" folder
 * with Picasso, fitted and centre-cropped. Each cell's checkbox mirrors that file's Boolean in
 * Global.galleryHashMap. A change writes the new state into the map, recounts every true entry and
 * passes that count to Gallery.inflateShareLayout.
 */
package decora.dslite;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * One cell a picture of the "Gallery Images" folder, with a checkbox that selects it in
 * Global.galleryHashMap and tells the Gallery how many are selected now.
 */
public class GalleryGridAdapter extends ArrayAdapter<String> {
    /**
     * Supplies the inflater, the app name and the Picasso context, and receives the selection
     * count.
     */
    private Gallery gallery;
    private int layoutResourceId;
    private ArrayList<String> data;

    /**
     * gridView and ll1 are accepted but not stored.
     */
    public GalleryGridAdapter(Gallery gallery, int layoutResourceId, ArrayList<String> data, GridView gridView, LinearLayout ll1) {
        super(gallery, layoutResourceId, data);
        this.gallery = gallery;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = gallery.getLayoutInflater().inflate(layoutResourceId, parent, false);
        }
        ImageView imageView = row.findViewById(R.id.imageView);
        CheckBox checkBox = row.findViewById(R.id.checkbox);
        // A recycled row still carries the listener for its previous position; clearing it first
        // stops setChecked from writing this file's state into another file's entry.
        checkBox.setOnCheckedChangeListener(null);
        // Unboxing the map's value throws NullPointerException when the file name has no entry, so
        // every name in data needs one beforehand.
        checkBox.setChecked(Global.galleryHashMap.get(data.get(position)));
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + gallery.getString(R.string.app_name) + File.separator + "Gallery Images", data.get(position));
        Picasso.with(gallery).load(file).fit().centerCrop().into(imageView);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Global.galleryHashMap.put(data.get(position), isChecked);
                // Recounting the whole map includes cells that are off screen; for example, three
                // true entries pass 3.
                int selected = 0;
                for (Boolean value : Global.galleryHashMap.values()) {
                    if (value) {
                        selected++;
                    }
                }
                gallery.inflateShareLayout(selected);
            }
        });
        return row;
    }
}
