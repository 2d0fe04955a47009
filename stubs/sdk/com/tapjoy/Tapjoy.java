// Stand-in for the Tapjoy SDK. There is no ad network: connecting and the user id are kept in
// memory, the GCM sender and tracked events are dropped, and a placement's content "shows" and is
// dismissed at once on the main thread. Tests read getShownPlacements() (name and user id of each
// shown placement), a live list a test may clear.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Tapjoy {

    private static final List<TJPlacement> SHOWN_PLACEMENTS = new CopyOnWriteArrayList<>();

    private static volatile boolean connected;
    private static volatile String userId;

    private Tapjoy() {
    }

    /**
     * Reports success on the main thread; from then on placements can get content.
     */
    public static void connect(Context context, String sdkKey, final TJConnectListener listener) {
        if (context == null || sdkKey == null) {
            throw new IllegalArgumentException("context and sdkKey are required");
        }
        // Here connect always succeeds and uses no network; Tapjoy's connect can fail and then
        // calls onConnectFailure.
        post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                if (listener != null) {
                    listener.onConnectSuccess();
                }
            }
        });
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setGcmSender(String senderId) {
    }

    public static void setUserID(String id) {
        userId = id;
    }

    public static String getUserID() {
        return userId;
    }

    public static void trackEvent(String name) {
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    /**
     * Placements whose content was shown, oldest first.
     */
    public static List<TJPlacement> getShownPlacements() {
        return SHOWN_PLACEMENTS;
    }

    static void recordShown(TJPlacement placement) {
        SHOWN_PLACEMENTS.add(placement);
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
