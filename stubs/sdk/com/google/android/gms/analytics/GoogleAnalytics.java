// Stand-in for Google Analytics: hits never leave the device, trackers keep them (see
// Tracker.getSentHits()). The client id is made once per install and kept in the SharedPreferences
// file "ga_standin".
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GoogleAnalytics {

    private static final String PREFS_NAME = "ga_standin";
    private static final String CLIENT_ID_KEY = "client_id";

    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext();
        // A new application context replaces the instance, as a new Robolectric test brings;
        // Google Analytics keeps the first instance.
        if (instance == null || instance.context != application) {
            instance = new GoogleAnalytics(application);
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId, getClientId());
    }

    private synchronized String getClientId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String clientId = prefs.getString(CLIENT_ID_KEY, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            prefs.edit().putString(CLIENT_ID_KEY, clientId).apply();
        }
        return clientId;
    }
}
