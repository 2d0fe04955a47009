package com.milevex.imbacase;

import com.google.android.gms.analytics.g;

public class AnalyticsHelper {

    public static void trackEvent(String category, String action) {
        g tracker = App.getInstance().getTracker();
        if (tracker != null) {
            // Without a tracker the event is dropped instead of causing an error.
            tracker.a(new com.google.android.gms.analytics.d_2.a_2().a("user_interaction").b(category).c(action).a());
        }
    }
}
