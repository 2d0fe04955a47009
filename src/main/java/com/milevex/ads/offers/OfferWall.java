/*
 * A rewarded placement: the caller sets the user id, then calls show, which reports through
 * Listener. isVideo lets callers such as MainActivity tell a video from an offer wall when they
 * record an impression.
 */
package com.milevex.ads.offers;

import android.app.Activity;

import com.milevex.ads.error.OfferWallException;

/**
 * A rewarded placement (an offer wall or a video) shown for one user of the app.
 */
public interface OfferWall {

    void setUserId(String userId);

    /**
     * True for video placements, false for an offer wall.
     */
    boolean isVideo();

    /**
     * The listener must not be null. It hears onShown and then onClosed, or onError alone.
     */
    void show(Activity activity, Listener listener);

    interface Listener {

        void onShown(OfferWall offerWall);

        void onClosed(OfferWall offerWall);

        void onError(OfferWallException error);
    }
}
