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

/** J13: every public call of DBAdapter runs on the schema and data the server serves. */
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
            if (!Modifier.isPublic(method.getModifiers()) || method.getName().matches("open|close|.*Transaction|initInterface|rowQuery|runSQLQuery|execAllSQLQuery")) {
                continue;
            }
            Object[] args = new Object[method.getParameterTypes().length];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                args[i] = type == int.class ? (Object) 101 : type == Context.class ? context : "101";
            }
            DBAdapter dba = new DBAdapter(context);
            dba.open();
            try {
                method.invoke(dba, args);
                called++;
            } catch (InvocationTargetException e) {
                String message = String.valueOf(e.getCause().getMessage());
                if (message.contains("no such")) {
                    missing.add(method.getName() + ": " + message);
                }
            }
        }
        assertTrue(missing.toString(), missing.isEmpty());
        assertTrue(called > 100);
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
