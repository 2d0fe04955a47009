/*
 * Hands out ad placements for the signed-in user: an offer wall, and a rewarded video placement
 * chosen from the user's video type. The placement objects are created once per provider and
 * reused. Each getter that returns one first stamps it with the current user's id via
 * configurePlacement, which therefore needs a signed-in user. getInitializer returns one SDK setup
 * covering Tapjoy and Appodeal rewarded video.
 */
package com.milevex.imbacase.services;

import com.appodeal.ads.Appodeal;
import com.milevex.ads.placement.OfferWall;
import com.milevex.ads.placement.Reporter;
import com.milevex.ads.provider.PlacementProvider;
import com.milevex.ads.sdk.AdNetworkSdk;
import com.milevex.ads.sdk.SdkInitializer;
import com.milevex.appodeal.AdNetworkConfig;
import com.milevex.appodeal.AppodealPlacement;
import com.milevex.imbacase.App;
import com.milevex.share.model.account.CurrentUser;
import com.milevex.tapjoy.TapjoyInitializer;
import com.milevex.tapjoy.TapjoyOfferWall;

public class AdPlacementProvider implements PlacementProvider<OfferWall> {

    private OfferWall videoPlacement = new TapjoyOfferWall("VideoPlacement");
    private OfferWall mediatedPlacement = new TapjoyOfferWall("MediatedPlacement");
    private OfferWall appodealPlacement = new AppodealPlacement();
    private OfferWall offerwallPlacement = new TapjoyOfferWall("DefaultOfferwall");
    /**
     * One initializer for both networks; Appodeal is set up for rewarded video only.
     */
    private SdkInitializer adNetwork = new AdNetworkSdk(new TapjoyInitializer("YOUR_TAPJOY_SDK_KEY",
            "YOUR_GCM_SENDER_ID"),
            new AdNetworkConfig("YOUR_APPODEAL_APP_KEY", Appodeal.REWARDED_VIDEO));


    public OfferWall getOfferwallPlacement() {
        return configurePlacement(offerwallPlacement);
    }


    // Picks the video placement from the user's configured video type
    public OfferWall getVideoPlacement() {
        CurrentUser user = getCurrentUser();
        // Without a signed-in user no video placement is returned, so callers must handle null.
        if (user == null) {
            return null;
        }

        // A missing video type gets the default video placement, set up like the others.
        if (user.getVideoType() == null) {
            return configurePlacement(videoPlacement);
        }

        OfferWall placement = null;
        // The null check above matters because switching on a null String throws;
        // "mediated_tapjoy" picks the mediated Tapjoy wall, "appodeal" the Appodeal one, and any
        // other value falls back to the plain video placement.
        switch (user.getVideoType()) {
            case "mediated_tapjoy":
                placement = mediatedPlacement;
                break;
            case "appodeal":
                placement = appodealPlacement;
                break;
            default:
                placement = videoPlacement;
                break;
        }
        return configurePlacement(placement);
    }

    public Reporter getReporter() {
        return null;
    }

    @Override
    public SdkInitializer getInitializer() {
        return adNetwork;
    }

    private OfferWall configurePlacement(OfferWall placement) {
        // Sets the id on the shared placement object, so it carries the user id from the latest
        // call.
        placement.setUserId(getCurrentUser().getId());
        return placement;
    }

    private CurrentUser getCurrentUser() {
        return App.getAppComponent().getUserApi().getCurrentUser();
    }
}
