/*
 * Signs in through LoginActivity's email and password fields against Stands.server(), with a fresh
 * activity for each test. A right password must store the session preferences and open
 * MainActivity, and a wrong one must show the server's message and stay. An empty field must be
 * refused before any dialog appears.
 */
package decora.dslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import decora.dslite.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        Stands.server();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void signIn(String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.signIn).performClick();
    }

    @Test
    public void rightPasswordStoresTheSessionAndOpensTheGrid() throws Exception {
        signIn("sales@brand.example", "secret");
        // A successful sign-in ends by finishing the activity, so waiting for that also waits for
        // the request and the stored preferences.
        Stands.await(login::isFinishing);
        assertEquals("true", Utils.getPref(login, "LoggedIn", ""));
        assertEquals("12", Utils.getPref(login, "BrandID", ""));
        assertEquals("5001", Utils.getPref(login, "UserID", ""));
        assertEquals("sales@brand.example", Global.fromEmailID);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        signIn("sales@brand.example", "wrong");
        Stands.await(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", Utils.getPref(login, "LoggedIn", ""));
    }

    @Test
    public void emptyFieldSendsNothing() throws Exception {
        signIn("sales@brand.example", "");
        assertEquals("Please enter email and password", ShadowToast.getTextOfLatestToast());
        // No dialog appears at all, because the empty password is caught before any request or
        // progress dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
