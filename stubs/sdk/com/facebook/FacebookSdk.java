// Stand-in for the Facebook SDK: binds the local sign-in to the application. Binding to another
// application (a new process, or a new Robolectric test) drops the old session and token trackers.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        Context application = context.getApplicationContext();
        if (application != applicationContext) {
            applicationContext = application;
            AccessToken.clearCurrentAccessToken();
            AccessTokenTracker.stopAllTracking();
        }
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }
}
