/*
 * Sends a user_interaction analytics event with the given action and label through the app's
 * shared tracker, and does nothing when no tracker is available.
 */
package com.milevex.imbacase;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsHelper {

    public static void trackEvent(String action, String label) {
        Tracker tracker = App.getInstance().getTracker();
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory("user_interaction").setAction(action).setLabel(label).build());
        }
    }
}
