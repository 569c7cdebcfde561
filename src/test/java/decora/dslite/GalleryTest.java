/*
 * Drives the Gallery activity under Robolectric against pictures written into the DSLite/Gallery
 * Images folder of external storage. open() writes the given pictures and starts the activity,
 * toggle() clicks grid checkboxes by visible position, and share() fills in and confirms the share
 * dialog. The tests then check the grid's order, the share bar in R.id.container, and blob uploads
 * to the "stagemedia" container of the storage that Stands.azurite() returns. They also check mail
 * lines in Stands.OUTBOX, toasts and the menu's navigation. The selection lives in the static
 * Global.galleryHashMap, which the tests read directly.
 */
package decora.dslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import decora.dslite.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Gallery and its menu. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * This is the folder the Gallery lists; setUp creates it so open() can write into it.
     */
    private final File dir = new File(Environment.getExternalStorageDirectory(), "DSLite/Gallery Images");

    @Before
    public void setUp() throws Exception {
        Stands.server();
        dir.mkdirs();
    }

    private Gallery open(String... pictures) throws Exception {
        for (String picture : pictures) {
            // The content is "picture " plus the name, for example "picture a.jpg", so an uploaded
            // blob can be compared with its file byte for byte.
            Files.write(new File(dir, picture).toPath(), ("picture " + picture).getBytes());
        }
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        Stands.await(() -> true);
        return gallery;
    }

    private static void toggle(Gallery gallery, int... cells) {
        GridView grid = gallery.findViewById(R.id.modelsGridView);
        // Positions are those of the grid's current children, so after the descending sort index 0
        // is the name that comes last alphabetically. Each click flips that cell, so toggling the
        // same cells twice clears them.
        for (int cell : cells) {
            ((CheckBox) grid.getChildAt(cell).findViewById(R.id.checkbox)).performClick();
        }
    }

    private static int shareBars(Gallery gallery) {
        // Counts the bars in container: the tests expect 1 while pictures are selected and 0 once
        // the selection is cleared.
        return ((LinearLayout) gallery.findViewById(R.id.container)).getChildCount();
    }

    private static void share(Gallery gallery, String to) throws Exception {
        gallery.findViewById(R.id.share).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        // Every EditText among the dialog's focusable views gets the address, whichever of them
        // holds it; the positive button then starts the send.
        List<View> inputs = content.getFocusables(View.FOCUS_DOWN);
        for (View input : inputs) {
            if (input instanceof EditText) ((EditText) input).setText(to);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsPicturesNamesDescendingOrTheEmptyState() throws Exception {
        Gallery empty = open();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll1).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.modelsGridView).getVisibility());

        Gallery gallery = open("a.jpg", "c.jpg", "b.jpg");
        GridView grid = gallery.findViewById(R.id.modelsGridView);
        assertEquals(View.GONE, gallery.findViewById(R.id.ll1).getVisibility());
        // Files written as a, c, b are listed as c, b, a, so the list is sorted descending by
        // name, not by write order.
        assertEquals(Arrays.asList("c.jpg", "b.jpg", "a.jpg"), Arrays.asList(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1), grid.getAdapter().getItem(2)));
    }

    @Test
    public void selectionShowsTheShareBarAndCancelResetsIt() throws Exception {
        Gallery gallery = open("a.jpg", "b.jpg", "c.jpg");
        toggle(gallery, 0, 1);
        assertEquals(1, shareBars(gallery));
        // Clicking the same two cells again unselects both, and the bar goes away with the last
        // selection.
        toggle(gallery, 0, 1);
        assertEquals(0, shareBars(gallery));

        toggle(gallery, 2);
        gallery.findViewById(R.id.cancel).performClick();
        assertEquals(0, shareBars(gallery));
        assertTrue(!Global.galleryHashMap.containsValue(true));
    }

    @Test
    public void shareUploadsTheSelectedPicturesAndMailsThem() throws Exception {
        String storage = Stands.azurite();
        // The other tests' names too: Picasso may still bind their grids, which read the map.
        Gallery gallery = open("a.jpg", "b.jpg", "c.jpg");
        // With the descending order, cells 0 and 2 are c.jpg and a.jpg, which leaves b.jpg in cell
        // 1 unselected; the blob loop and the mail check below rely on this.
        toggle(gallery, 0, 2);
        share(gallery, "buyer@shop.example");
        Stands.await(() -> Stands.texts(gallery.getWindow().getDecorView()).contains("Email sent"));

        for (String name : new String[]{"c.jpg", "a.jpg"}) {
            // Each selected picture must exist as a blob named after its file in the "stagemedia"
            // container, holding the bytes that open() wrote.
            CloudBlockBlob blob = CloudStorageAccount.parse(storage).createCloudBlobClient().getContainerReference("stagemedia").getBlockBlobReference(name);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            blob.download(bytes);
            assertEquals("picture " + name, bytes.toString());
        }
        List<String> mails = Files.readAllLines(Stands.OUTBOX.toPath());
        // The outbox holds exactly one line, so a single mail carries both pictures and names the
        // address and only the selected files.
        assertEquals(1, mails.size());
        assertTrue(mails.get(0), mails.get(0).contains("buyer@shop.example") && mails.get(0).contains("a.jpg") && mails.get(0).contains("c.jpg") && !mails.get(0).contains("b.jpg"));
        assertEquals(0, shareBars(gallery));
        assertTrue(!Global.galleryHashMap.containsValue(true));
    }

    @Test
    public void refusedMailShowsTheError() throws Exception {
        Stands.azurite();
        Gallery gallery = open("a.jpg");
        toggle(gallery, 0);
        share(gallery, "not an address");
        // An address that the mail step refuses ends with this toast and no mail recorded; the
        // outbox file may not exist at all.
        Stands.await(() -> "Something wrong in sending email...".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!Stands.OUTBOX.exists() || Files.readAllLines(Stands.OUTBOX.toPath()).isEmpty());
    }

    /** Runs the main looper's tasks until SEND has shown its progress dialog, and returns it. */
    private static Dialog sending() {
        // The loop runs at most 50 tasks, so it ends even if no progress dialog appears; the
        // result is then whatever dialog was shown last.
        for (int i = 0; i < 50 && !(last() instanceof ProgressDialog); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return last();
    }

    private static Dialog last() {
        // At least one dialog must have been shown, or get(-1) throws.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        return shown.get(shown.size() - 1);
    }

    @Test
    public void failedUploadOrLostConnectionSendsNoMailAndClosesTheDialog() throws Exception {
        Stands.azurite();
        // The other tests' names too: Picasso may still bind their grids, which read the map.
        Gallery gallery = open("a.jpg", "b.jpg", "c.jpg");
        toggle(gallery, 0, 2);
        // a.jpg stays selected but is removed from disk before sending, so its upload has nothing
        // to read.
        assertTrue(new File(dir, "a.jpg").delete());
        share(gallery, "buyer@shop.example");
        Dialog failed = sending();
        Stands.await(() -> !failed.isShowing());
        assertEquals("Something wrong in uploading product image...", ShadowToast.getTextOfLatestToast());
        assertTrue(!Stands.OUTBOX.exists());

        // a.jpg is restored so the second send gets past the upload file, and then the connection
        // is dropped while its progress dialog shows.
        Files.write(new File(dir, "a.jpg").toPath(), "picture a.jpg".getBytes());
        share(gallery, "buyer@shop.example");
        Dialog uploading = sending();
        Stands.offline();
        Stands.await(() -> !uploading.isShowing());
        assertTrue(Stands.texts(gallery.getWindow().getDecorView()).contains("No internet connection"));
        assertTrue(!Stands.OUTBOX.exists());
    }

    @Test
    public void menuOpensTheGridAndVisualizeAndLogsOut() throws Exception {
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        Utils.setPref(gallery, "LoggedIn", "true");
        shadowOf(gallery).clickMenuItem(R.id.gallery);
        // Choosing Gallery while already in the Gallery starts no activity.
        assertEquals(null, shadowOf(gallery).getNextStartedActivity());
        shadowOf(gallery).clickMenuItem(R.id.product);
        assertEquals(MainActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        shadowOf(gallery).clickMenuItem(R.id.visualize);
        assertEquals(Visualize.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        shadowOf(gallery).clickMenuItem(R.id.action_settings);
        Intent login = shadowOf(gallery).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logout clears LoggedIn, which was set to "true" above so the change shows, then starts
        // LoginActivity and finishes the Gallery.
        assertEquals("", Utils.getPref(gallery, "LoggedIn", ""));
        assertTrue(gallery.isFinishing());
    }
}
