/*
 * Forwards error messages to Log.e under the caller's tag.
 */
package decora.dslite.utils;

import android.util.Log;

public class Debug {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
