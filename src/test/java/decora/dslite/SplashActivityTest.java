/*
 * Tests SplashActivity against a freshly seeded local cloud server in each test. Results are read
 * from shared preferences, the app's SQLite database, files in external storage, and the intents
 * and services Robolectric recorded. Each test launches the activity and then turns the main
 * looper with Stands.await until the asynchronous work reports back, usually by the activity
 * finishing. Several steps change process-wide state that later steps rely on: static URLs fields,
 * the connectivity shadow, and the LocalBroadcastManager singleton.
 */
package decora.dslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import decora.dslite.gcm.RegistrationIntentService;
import decora.dslite.utils.Utils;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import library.decora.DBAdapter;
import library.decora.OnCallBackListener;
import library.decora.SyncServer;
import library.decora.URLs;
import object.Brand;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Start-up, push registration and refused statements. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        // Reseeds the catalogue and resets the URLs fields on the same port, so state left by one
        // test does not reach the next.
        Stands.server();
    }

    private static SplashActivity launch() {
        // setup() takes the activity through create, start, resume and visible, so it is on screen
        // when returned.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void firstLaunchRegistersSyncsDownloadsMediaAndOpensTheGrid() throws Exception {
        SplashActivity splash = launch();
        Stands.await(splash::isFinishing);

        // A completed first launch must leave a registered user ID and a timestamp other than the
        // initial one, and must store "false" under the preference key "true".
        assertFalse(Utils.getPref(splash, "UserID", "").isEmpty());
        assertNotEquals("01-01-1995 00:00:00", Utils.getPref(splash, "timestamp", ""));
        assertEquals("false", Utils.getPref(splash, "true", ""));
        DBAdapter dba = new DBAdapter(splash);
        dba.open();
        // Three products is the count the test expects the seeded catalogue to give after the
        // sync.
        assertEquals(3, dba.getProductDSLite().getCount());
        File dir = new File(Environment.getExternalStorageDirectory(), "DSLite");
        // File.length() is 0 for a missing file, so a length above 0 proves each image and
        // thumbnail was downloaded and is not empty.
        for (String name : new String[]{"P101.png", "M_THUMB_P101.png", "P103.png", "M_THUMB_P103.png"}) {
            assertTrue(name, new File(dir, name).length() > 0);
        }
        // The grid opened after the splash must be MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // The progress thread ends with the screen: it sets the text no more.
        Thread.sleep(300);
        Stands.await(() -> true);
        TextView progress = splash.findViewById(R.id.textView);
        // Blanking the text and idling again shows whether anything still writes to it; a later
        // write posted to the main looper would run during await and undo the blank.
        progress.setText("");
        Thread.sleep(300);
        Stands.await(() -> true);
        assertEquals("", progress.getText().toString());
    }

    @Test
    public void failedSchemaDownloadIsToldAndTheNextLaunchCreatesTheTables() throws Exception {
        // CREATE_DATABASE2 is static and now names a file the media handler does not have, so the
        // schema download gets a 404.
        URLs.CREATE_DATABASE2 = URLs.MEDIA_BASE + "NoSuchScript.txt";
        SplashActivity failed = launch();
        // On failure the splash shows the message and stays open, and no database file is created.
        Stands.await(() -> Stands.texts(failed.getWindow().getDecorView()).contains("Sync failed, please try again"));
        assertFalse(failed.isFinishing());
        assertFalse(failed.getDatabasePath(DBAdapter.DATABASE_NAME).exists());

        // server() sets CREATE_DATABASE2 back to the real script, so the second launch can create
        // the tables.
        Stands.server();
        SplashActivity splash = launch();
        Stands.await(splash::isFinishing);
        DBAdapter dba = new DBAdapter(splash);
        dba.open();
        assertEquals(3, dba.getProductDSLite().getCount());
    }

    @Test
    public void laterLaunchOpensTheGridAtOnceAndSyncsInBackground() throws Exception {
        // A full first launch leaves a synced timestamp that the second launch must move on.
        Stands.await(launch()::isFinishing);
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        String synced = Utils.getPref(app, "timestamp", "");

        SplashActivity splash = launch();
        // One pass of the main looper, with no waiting for background work, must already finish
        // the splash. The timestamp then changes only when the background sync completes.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        Stands.await(() -> !Utils.getPref(app, "timestamp", "").equals(synced));
    }

    @Test
    public void offlineLaunchShowsNoConnectionOrOpensTheSyncedGrid() throws Exception {
        // Clearing the active network info makes the app's connectivity check find no network for
        // the rest of the test.
        Stands.offline();
        SplashActivity never = launch();
        // The message is checked straight after setup, so it must be shown without any background
        // work.
        assertTrue(Stands.texts(never.getWindow().getDecorView()).contains("No Internet Connection !"));
        assertFalse(never.isFinishing());

        Stands.await(() -> true);
        // These two preferences make the app look as if it had synced before; with them, an
        // offline launch must finish at once.
        Utils.setPref(never, "timestamp", "17-12-2026 10:00:00.000");
        Utils.setPref(never, "true", "false");
        assertTrue(launch().isFinishing());
    }

    @Test
    public void registrationBroadcastReachesTheSplashReceiver() throws Exception {
        // The manager is a process-wide singleton; a new one holds this test's application.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // For a static field the first argument of Field.set is ignored; the null value makes the
        // next getInstance create a new manager.
        instance.set(null, null);
        SplashActivity splash = launch();
        // The splash must have queued RegistrationIntentService; Robolectric records the start
        // instead of running it.
        Intent service = shadowOf(splash).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());

        // handleIntent runs the service's work on this thread. The test passes once the splash's
        // receiver has logged gcm_send_message under the SplashActivity tag.
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
        Stands.await(() -> ShadowLog.getLogsForTag("SplashActivity").stream()
                .anyMatch(log -> log.msg.equals(splash.getString(R.string.gcm_send_message))));
    }

    @Test
    public void refusedStatementIsKeptThenClearedBySplash() throws Exception {
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/data/catalogue.json")), "UTF-8");
        File data = new File("target/refused.json");
        try (FileWriter out = new FileWriter(data)) {
            // The replace depends on the seed file spelling `"tables": {` with exactly one space.
            // It puts a table with one row, ID 1, first. The server then sends "INSERT OR REPLACE
            // INTO NoSuchTable (ID) VALUES (1)", which the app's schema cannot take.
            out.write(seed.replace("\"tables\": {", "\"tables\": {\"NoSuchTable\": [{\"ID\": 1}],"));
        }
        Stands.server(data);
        Stands.offline(); // the splash syncs nothing itself; it only handles the callback
        // Only create() runs, so the splash never starts its own launch flow; it only receives the
        // callback passed on below.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        Set<String> kept = new HashSet<String>();
        // The listener copies the failed statements, from URLs.FailedQueries and from the
        // "yourKey" set in the "yourPrefsKey" preferences, before the splash handles the callback.
        // The assertions below expect the splash to clear both.
        SyncServer sync = new SyncServer(new OnCallBackListener() {
            public void callGetDataBackgroundCallBack(boolean isBackground) {}
            public void callGetDataCallBack(String key, Throwable title, boolean isProduct) {}
            public void callRegisterCallBack(String result, boolean isRegister) {}
            public void callQueryFailedCallBack(boolean isCancel) {
                kept.addAll(URLs.FailedQueries);
                // getStringSet returns the null default when nothing is saved, and addAll(null)
                // throws, so the set must already be stored by this point.
                kept.addAll(splash.getSharedPreferences("yourPrefsKey", Context.MODE_PRIVATE).getStringSet("yourKey", null));
                splash.callQueryFailedCallBack(isCancel);
            }
        });
        Brand every = new Brand();
        every.BrandId = "";
        // On the local server, parseStamp reads this timestamp without milliseconds. A time
        // earlier than every row stamp makes GetData include every row.
        sync.init(splash, new ArrayList<Brand>(Collections.singletonList(every)), "4.0", "01-01-1995 00:00:00", "1", "device", "", "3");
        sync.callData();
        Stands.await(() -> !kept.isEmpty());

        // Set equality demands exactly one refused statement, the injected INSERT; every other row
        // of the catalogue was applied.
        assertEquals(Collections.singleton("INSERT OR REPLACE INTO NoSuchTable (ID) VALUES (1)"), kept);
        assertTrue(URLs.FailedQueries.isEmpty());
        assertFalse(splash.getSharedPreferences("yourPrefsKey", Context.MODE_PRIVATE).contains("yourKey"));
        splash.callQueryFailedCallBack(true);
    }
}
