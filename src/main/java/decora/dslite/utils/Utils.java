/*
 * Holds static helpers for string preferences in the default shared preferences, for the device's
 * ANDROID_ID and for a connectivity test.
 */
package decora.dslite.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.Settings;

public class Utils {

    /**
     * String preferences, all in the app's default shared preferences.
     */
    public static String getPref(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void setPref(Context context, String key, String value) {
        // apply writes to disk in the background, but getPref sees the new value at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isInternetConnected(Context context) {
        // Any NetworkUtil status other than NOT_CONNECTED counts as online.
        return NetworkUtil.getConnectionStatus(context) != NetworkUtil.NOT_CONNECTED;
    }
}
