/*
 * Maps the device's active network to one of three integer codes, so callers can test connectivity
 * without handling Android networking types.
 */
package decora.dslite.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static final int NOT_CONNECTED=0;
    public static final int WIFI=1;
    public static final int MOBILE=2;


    public static int getConnectionStatus(Context context){
        ConnectivityManager cm=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork=cm.getActiveNetworkInfo();
        // A null active network means no connection and falls through below.
        if(null!=activeNetwork){
            if(activeNetwork.getType()==ConnectivityManager.TYPE_WIFI)
                return WIFI;

            if(activeNetwork.getType()==ConnectivityManager.TYPE_MOBILE)
                return MOBILE;
        }
        // Also returned for active networks that are neither Wi-Fi nor mobile.
        return NOT_CONNECTED;
    }
}
