/*
 * Static helpers shared by the Robolectric tests. They start the local CloudServer and an Azurite
 * blob process, and publish their addresses through system properties and static URLs fields. They
 * also drive or inspect the app. All state lives for the test JVM. server() replaces the running
 * server but keeps the port it first got, so HOST_URL stays the same from test to test. azurite()
 * starts its process once and afterwards only returns the connection string. stop() ends both.
 * await() is how the tests let background work post back to the main looper.
 */
package decora.dslite;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import decora.dslite.utils.Utils;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

import library.decora.URLs;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import stubs.server.CloudServer;

/** Starts the stand-ins on loopback and points the app's settings at them. */
public final class Stands {
    /**
     * The server appends each accepted SendEMail request to this file; server() deletes it so each
     * test sees only its own mail.
     */
    public static final File OUTBOX = new File("target/outbox.txt");
    private static CloudServer server;
    /**
     * Stays 0 until the first start, so that start picks a free port; every later server() binds
     * the same one.
     */
    private static int port;
    private static Process azurite;

    /** A fresh cloud service, seeded from its data file, on the same port for the whole run. */
    public static void server() throws Exception {
        server(new File("stubs/server/data/catalogue.json"));
    }

    public static void server(File data) throws Exception {
        // The old server has to release the port before the new one binds it.
        if (server != null) server.stop();
        OUTBOX.delete();
        server = new CloudServer(data, new File("stubs/server/media"), OUTBOX);
        port = server.start(port);
        String base = "http://127.0.0.1:" + port;
        System.setProperty("HOST_URL", base + "/WebServices/DSCloudServices.svc");
        URLs.MEDIA_BASE = base + "/stagemedia/";
        // Restores the schema script URL, which a test may have pointed elsewhere.
        URLs.CREATE_DATABASE2 = URLs.MEDIA_BASE + "DSLite_DBScript_V1.txt";
    }

    /** Azurite on loopback with the container "stagemedia"; returns its connection string. */
    public static String azurite() throws Exception {
        if (azurite == null) {
            int blobPort;
            // Binding to port 0 and closing the socket yields a free port number for Azurite; the
            // port is free only until another process takes it.
            try (ServerSocket s = new ServerSocket(0)) {
                blobPort = s.getLocalPort();
            }
            File dir = new File("target/azurite");
            dir.mkdirs();
            // Needs azurite-blob on the PATH; inheritIO sends its output to the test's console.
            azurite = new ProcessBuilder("azurite-blob", "--blobHost", "127.0.0.1", "--blobPort", "" + blobPort,
                    "--location", dir.getPath(), "--silent", "--skipApiVersionCheck", "--disableTelemetry")
                    .inheritIO().start();
            // Ends the process even when the JVM exits without stop() being called.
            Runtime.getRuntime().addShutdownHook(new Thread(azurite::destroy));
            System.setProperty("STORAGE_CONNECTION_STRING", "DefaultEndpointsProtocol=http;AccountName=devstoreaccount1;"
                    + "AccountKey=Eby8vdM02xNOcqFlqUwJPLlmEtlCDXJ1OUzFT50uSRZ6IFsuFq2UVErCz4I6tq/K1SZFPTOtr/KBHBeksoGMGw==;"
                    + "BlobEndpoint=http://127.0.0.1:" + blobPort + "/devstoreaccount1;");
            // Polls every 100 ms for up to 30 s until the port accepts a connection; past the
            // deadline the last connect exception is thrown.
            long end = System.currentTimeMillis() + 30000;
            while (true) {
                try (Socket s = new Socket("127.0.0.1", blobPort)) {
                    break;
                } catch (Exception e) {
                    if (System.currentTimeMillis() > end) throw e;
                    Thread.sleep(100);
                }
            }
            // Makes sure the container exists before anything uploads to it; it is left alone when
            // already present.
            com.microsoft.azure.storage.CloudStorageAccount.parse(System.getProperty("STORAGE_CONNECTION_STRING"))
                    .createCloudBlobClient().getContainerReference("stagemedia").createIfNotExists();
        }
        return System.getProperty("STORAGE_CONNECTION_STRING");
    }

    /** Stops what server() and azurite() started. */
    public static void stop() {
        if (server != null) server.stop();
        if (azurite != null) azurite.destroy();
        // Clearing both fields lets a later server() or azurite() start afresh instead of reusing
        // a stopped instance.
        server = null;
        azurite = null;
    }

    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is what the app sees as having no connection; it holds for
        // the rest of the test.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each pass runs every task posted to the main looper before checking, so a condition
            // that is already true returns after one pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The short sleep lets background threads progress and post results for the next pass.
            Thread.sleep(20);
        }
    }

    /** The first launch, as SplashActivity runs it: register, sync, download; then a session. */
    public static void sync() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(splash::isFinishing);
        // Marks the session as signed in with brand ID "12" for screens opened later.
        Utils.setPref(splash, "LoggedIn", "true");
        Utils.setPref(splash, "BrandID", "12");
    }

    /** Posts a JSON request to the cloud service, as another device would, and returns the answer. */
    public static String post(String method, String json) throws Exception {
        // Builds HOST_URL/method/; the server's API handler strips the trailing slash before it
        // dispatches.
        HttpURLConnection http = (HttpURLConnection) new URL(new URLs().HOST_URL + "/" + method + "/").openConnection();
        // setDoOutput makes HttpURLConnection send a POST, and the server answers any other method
        // with 405.
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        // The "\A" delimiter reads the whole body as one token. getInputStream throws IOException
        // for 4xx and 5xx answers, and an empty body throws NoSuchElementException.
        return new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Every text the view shows, in tree order. */
    public static String texts(View view) {
        // Buttons and EditTexts are TextViews too. Parents come before their children, so a
        // TextView "A" followed by a Button "B" gives "A|B|".
        String text = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text += texts(((ViewGroup) view).getChildAt(i));
            }
        }
        return text;
    }
}
