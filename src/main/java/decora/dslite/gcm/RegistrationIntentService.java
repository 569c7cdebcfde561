/*
 * Runs on the IntentService worker thread, asking InstanceID for a token with gcm_defaultSenderId
 * and the GCM scope and logging it. A successful request stores SENT_TOKEN_TO_SERVER as true, and
 * any exception stores false. The broadcast follows either branch, so a listener always receives
 * an answer and can read the flag to learn the result.
 */
package decora.dslite.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import decora.dslite.R;

/**
 * Gets this device's push token, records whether that worked in sentTokenToServer and tells the
 * splash screen through a "registrationComplete" local broadcast.
 */
public class RegistrationIntentService extends IntentService {
    /**
     * Also serves as the worker thread's name, passed to super.
     */
    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // getToken blocks on the network, which the worker thread allows.
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Log.i(TAG, "GCM Registration Token: " + token);
            // True here means that a token was obtained in this call.
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }
        // Sent on both paths, after the flag has been written.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
    }
}
