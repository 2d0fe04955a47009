// Stand-in for the Appodeal SDK. There is no ad network: once initialized for rewarded video, show
// reports the video shown and then closed on the main thread. The user id is only kept.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class Appodeal {

    public static final int REWARDED_VIDEO = 128;

    private static volatile int initializedTypes;
    private static volatile String userId;
    private static volatile RewardedVideoCallbacks rewardedVideoCallbacks;

    private Appodeal() {
    }

    public static synchronized void initialize(Context context, String appKey, int adTypes) {
        if (context == null || appKey == null) {
            throw new IllegalArgumentException("context and appKey are required");
        }
        initializedTypes |= adTypes;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
    }

    /**
     * Returns false, and shows nothing, unless a rewarded video is asked for and was initialized.
     */
    public static boolean show(Activity activity, int adTypes) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is required");
        }
        // Appodeal shows only an ad it has loaded and returns false until one is; here nothing
        // loads, so an initialized rewarded type is enough to return true.
        if ((adTypes & initializedTypes & REWARDED_VIDEO) == 0) {
            return false;
        }
        final RewardedVideoCallbacks callbacks = rewardedVideoCallbacks;
        if (callbacks != null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onRewardedVideoShown();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callbacks.onRewardedVideoClosed();
                        }
                    });
                }
            });
        }
        return true;
    }
}
