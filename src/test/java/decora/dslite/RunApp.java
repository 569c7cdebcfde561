/*
 * Drives the app for a person to watch rather than to assert anything. SplashActivity is built
 * first, and its queued registration intent is handed to RegistrationIntentService. From then on,
 * next() takes the intent of the activity that the previous screen started, builds that activity
 * with it, and prints its texts through show(). The chain therefore needs each screen to have
 * started at least one activity by the time next() runs. Stands.stop() sits in finally so the
 * server and the Azurite process end even when a step throws.
 */
package decora.dslite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import decora.dslite.gcm.RegistrationIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Not a test: the start. Starts stubs/server and Azurite on loopback, launches SplashActivity
 * under Robolectric, follows each screen the app opens and prints its texts, then stops them.
 * Run with: mvn -B test -Dtest=RunApp  (excluded from the default test run).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    private static Activity show(Activity screen) throws Exception {
        // A condition that is already true makes await idle the main looper exactly once. Posted
        // work, such as text updates, therefore runs before the texts are read.
        Stands.await(() -> true);
        System.out.println("=== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finished)" : ""));
        // texts() puts a '|' after each TextView's text, so splitting on it gives one entry per
        // TextView; blank entries are skipped below.
        for (String text : Stands.texts(screen.getWindow().getDecorView()).split("\\|")) {
            if (!text.trim().isEmpty()) System.out.println("  " + text);
        }
        return screen;
    }

    private static Activity next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent's component names the activity class; asSubclass throws ClassCastException if
        // that class is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return show(Robolectric.buildActivity(screen, intent).setup().get());
    }

    @Test
    public void run() throws Exception {
        Stands.server();
        Stands.azurite();
        System.out.println("=== stubs/server at " + System.getProperty("HOST_URL"));
        try {
            Activity splash = show(Robolectric.buildActivity(SplashActivity.class).setup().get());
            // Robolectric only records started services, so the recorded intent is run here by
            // building the service and calling handleIntent on this thread.
            Robolectric.buildIntentService(RegistrationIntentService.class, shadowOf(splash).getNextStartedService()).create().handleIntent();
            Stands.await(splash::isFinishing);
            for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("SplashActivity")) {
                System.out.println("=== SplashActivity log: " + log.msg);
            }
            show(splash);
            Activity screen = next();
            // A MainActivity that already finished during setup is passed over for the activity it
            // started, until a screen stays open or is of another kind.
            while (screen instanceof MainActivity && screen.isFinishing()) {
                screen = next();
            }
            // Signing in happens only when the chain reached LoginActivity; the screen is awaited
            // until it finishes, and then its successor is shown.
            if (screen instanceof LoginActivity) {
                ((EditText) screen.findViewById(R.id.email)).setText("sales@brand.example");
                ((EditText) screen.findViewById(R.id.password)).setText("secret");
                screen.findViewById(R.id.signIn).performClick();
                Stands.await(screen::isFinishing);
                screen = next();
            }
            // Picking the gallery menu item queues the next activity, which next() builds and
            // prints.
            shadowOf(screen).clickMenuItem(R.id.gallery);
            next();
        } finally {
            Stands.stop();
        }
    }
}
