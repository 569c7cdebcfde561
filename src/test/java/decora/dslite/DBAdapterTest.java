/*
 * Runs DBAdapter against the database left by Stands.server() and Stands.sync(). The first test
 * calls every public query method through reflection with placeholder arguments and fails on any
 * SQLite "no such" table or column error. The second stores text that contains apostrophes and
 * runs plain statements, and the third reads the brand settings.
 */
package decora.dslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import library.decora.DBAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every public call of DBAdapter runs on the schema and data the server serves. */
@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

    @Test
    public void everyCallFindsItsTablesAndColumnsInTheServedSchema() throws Exception {
        Stands.server();
        Stands.sync();
        Context context = RuntimeEnvironment.getApplication();
        List<String> missing = new ArrayList<String>();
        int called = 0;
        for (Method method : DBAdapter.class.getDeclaredMethods()) {
            // Skipped here are connection and transaction handling, which change the adapter's
            // state rather than read tables, and the calls that take SQL text of their own, for
            // which "101" would not be a statement.
            if (!Modifier.isPublic(method.getModifiers()) || method.getName().matches("open|close|.*Transaction|initInterface|rowQuery|runSQLQuery|execAllSQLQuery")) {
                continue;
            }
            Object[] args = new Object[method.getParameterTypes().length];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                // Each parameter gets a placeholder by its type: int gets 101, Context gets the
                // application, and anything else gets the string "101", so a method taking
                // (String, int) is called as ("101", 101).
                args[i] = type == int.class ? (Object) 101 : type == Context.class ? context : "101";
            }
            // Each method gets a fresh, opened adapter, so a call that closes or breaks its
            // adapter cannot fail the next one.
            DBAdapter dba = new DBAdapter(context);
            dba.open();
            try {
                method.invoke(dba, args);
                called++;
            } catch (InvocationTargetException e) {
                // String.valueOf turns a null message into "null". Only "no such" errors are
                // collected; a call that fails for another reason is let through but not counted
                // in called.
                String message = String.valueOf(e.getCause().getMessage());
                if (message.contains("no such")) {
                    missing.add(method.getName() + ": " + message);
                }
            }
        }
        assertTrue(missing.toString(), missing.isEmpty());
        // This keeps the filter or the placeholders from leaving almost nothing actually run.
        assertTrue(called > 100);
    }

    @Test
    public void quotedTextIsStoredAsTypedAndPlainStatementsRun() throws Exception {
        Stands.server();
        Stands.sync();
        Context context = RuntimeEnvironment.getApplication();
        DBAdapter dba = new DBAdapter(context);
        dba.open();
        // These values contain apostrophes, and reading back the same text shows each one was
        // stored as typed, not dropped or doubled.
        dba.insertNewCategoryOffline(950, "Kid's Room", 12);
        dba.open();
        dba.insertProduct(951, "O'Brien Oak", 21, 12);
        dba.open();
        assertEquals("Kid's Room", dba.getCategoryNameDSLite("950").getString(0));
        dba.open();
        assertEquals("O'Brien Oak", dba.rowQuery("select Name from Product where ID = 951").getString(0));
        dba.open();
        // A search term with an apostrophe must give an empty result, not an SQL error.
        assertEquals(0, dba.getSearchProductWithBrandDSLite("", "Brand's").getCount());

        dba.open();
        dba.insertCountry("7", "India");
        dba.insertState("70", "Goa", "7");
        // deleteState empties State, while the Country row inserted just before stays.
        dba.deleteState(context);
        dba.open();
        assertEquals("1", dba.rowQuery("select count(*) from Country").getString(0));
        assertEquals("0", dba.rowQuery("select count(*) from State").getString(0));
    }

    @Test
    public void brandSettingsAnswerTheFeatureFlagsAndUnit() throws Exception {
        Stands.server();
        Stands.sync();
        DBAdapter dba = new DBAdapter(RuntimeEnvironment.getApplication());
        dba.open();
        assertTrue(dba.DisabledFeatures());
        assertTrue(dba.DisabledFeatures1());
        assertFalse(dba.DisabledFeatures2());
        assertEquals("cm", dba.getUnit());
        assertEquals("12", dba.getBrandIDValue());
        Cursor sizes = dba.getSizesDSLite();
        assertEquals(2, sizes.getCount());
    }
}
