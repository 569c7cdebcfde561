/*
 * Stand-in for Google Cloud Messaging (Play services cannot run under the Robolectric host):
 * the token scope name only.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
