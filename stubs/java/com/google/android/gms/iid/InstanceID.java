/*
 * Stand-in for Google Play services' InstanceID (Play services cannot run under the Robolectric
 * host): hands out a push token made here, one per sender and scope for this app's process.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private static final String ID = UUID.randomUUID().toString();

    public static InstanceID getInstance(Context context) {
        return new InstanceID();
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        return ID + ":" + authorizedEntity + ":" + scope;
    }
}
