/*
 * Answers whether the device is online through Utils.isInternetConnected; each getInstance call
 * replaces the shared instance's context with the given context's application context.
 */
package decora.dslite.utils;

import android.content.Context;

public class AppStatus {
    private static AppStatus instance = new AppStatus();
    private Context context;

    public static AppStatus getInstance(Context context) {
        instance.context = context.getApplicationContext();
        return instance;
    }

    public boolean isOnline() {
        return Utils.isInternetConnected(context);
    }
}
