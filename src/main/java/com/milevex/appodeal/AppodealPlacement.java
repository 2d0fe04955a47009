/*
 * Shows an Appodeal rewarded video for the stored user id. Appodeal's shown and closed callbacks
 * are mapped onto the OfferWall listener, and an error is reported at once when Appodeal shows
 * nothing.
 */
package com.milevex.appodeal;

import android.app.Activity;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.milevex.ads.error.OfferWallException;
import com.milevex.ads.placement.OfferWall;

/**
 * An Appodeal rewarded video. Appodeal needs AdNetworkConfig to have initialized it for
 * Appodeal.REWARDED_VIDEO first, or show reports an error.
 */
public class AppodealPlacement implements OfferWall {

    /**
     * Sent to Appodeal on each show, so the id set last before a show is the one that applies.
     */
    private String userId;

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public boolean isVideo() {
        return true;
    }

    @Override
    public void show(Activity activity, final Listener listener) {
        Appodeal.setUserId(userId);
        // Appodeal keeps one set of callbacks, so this show takes them over.
        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
            @Override
            public void onRewardedVideoShown() {
                listener.onShown(AppodealPlacement.this);
            }

            @Override
            public void onRewardedVideoClosed() {
                listener.onClosed(AppodealPlacement.this);
            }
        });
        // The callbacks are set before this call, so a shown event raised by it already reaches
        // the listener. False means nothing was shown, and then only onError follows.
        if (!Appodeal.show(activity, Appodeal.REWARDED_VIDEO)) {
            listener.onError(new OfferWallException("No rewarded video is available"));
        }
    }
}
