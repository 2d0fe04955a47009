/*
 * Static holder: setContext keeps only context.getApplicationContext(), so an Activity passed in
 * is not retained. getContext returns null until setContext has run.
 */
package com.milevex.share.common;

import android.content.Context;

/**
 * The application context, set by the app at start, for the device helpers.
 */
public class AppContext {
    private static Context context;

    public static void setContext(Context context) {
        AppContext.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
