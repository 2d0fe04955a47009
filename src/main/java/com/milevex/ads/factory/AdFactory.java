package com.milevex.ads.factory;

import com.milevex.ads.offers.OfferWall;
import com.milevex.ads.sdk.SdkInitializer;

/**
 * Supplies the placements of type T and the initializer of the ad SDKs behind them.
 */
public interface AdFactory<T extends OfferWall> {

    /**
     * May return null when there is no SDK to initialize.
     */
    SdkInitializer getInitializer();
}
