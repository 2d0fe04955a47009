/*
 * Shows a Tapjoy placement. show sets the Tapjoy user id, gets the placement with a listener and
 * requests its content. When content is ready it is shown at once, and shown, closed and failure
 * events go to the caller's listener. Every show builds a new placement, so nothing is preloaded
 * or reused.
 */
package com.milevex.tapjoy;

import android.app.Activity;

import com.milevex.ads.error.OfferWallException;
import com.milevex.ads.placement.OfferWall;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Locale;

/**
 * A Tapjoy placement, named as on the Tapjoy dashboard. Each show requests fresh content and shows
 * it as soon as it is ready.
 */
public class TapjoyOfferWall implements OfferWall {

    private final String placementName;
    /**
     * Null until setUserId runs; show passes whatever is set, null included.
     */
    private String userId;

    public TapjoyOfferWall(String placementName) {
        this.placementName = placementName;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * A placement whose name mentions "offerwall" is the offer wall; every other one is a video.
     */
    @Override
    public boolean isVideo() {
        // Locale.US keeps the lowercasing independent of the device locale. Example:
        // "MainOfferWall" is not a video, "RewardedVideo" is.
        return !placementName.toLowerCase(Locale.US).contains("offerwall");
    }

    @Override
    public void show(Activity activity, final Listener listener) {
        // Tapjoy credits rewards to its global user id, so it is set to this placement's user.
        Tapjoy.setUserID(userId);
        TJPlacement placement = Tapjoy.getPlacement(placementName, new TJPlacementListener() {
            @Override
            public void onRequestFailure(TJPlacement placement, TJError error) {
                // Tapjoy's message becomes the OfferWallException message; ErrorFormatter shows a
                // generic text when that message is empty.
                listener.onError(new OfferWallException(error.message));
            }

            @Override
            public void onContentReady(TJPlacement placement) {
                // Content arrives asynchronously after requestContent, so it can only be shown
                // from this callback.
                placement.showContent();
            }

            @Override
            public void onContentShow(TJPlacement placement) {
                listener.onShown(TapjoyOfferWall.this);
            }

            @Override
            public void onContentDismiss(TJPlacement placement) {
                listener.onClosed(TapjoyOfferWall.this);
            }
        });
        placement.requestContent();
    }
}
