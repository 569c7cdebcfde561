/*
 * Stand-in for Chromium's ApplicationStatus (not served by any registry): gives the running
 * application's context.
 */
package org.chromium.base;

import android.app.ActivityThread;
import android.content.Context;

public class ApplicationStatus {

    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
