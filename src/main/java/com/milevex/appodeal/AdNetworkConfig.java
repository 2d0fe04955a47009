/*
 * Starts Appodeal with its app key and ad types, then notifies the listener synchronously, inside
 * initialize itself.
 */
package com.milevex.appodeal;

import android.content.Context;

import com.appodeal.ads.Appodeal;
import com.milevex.ads.sdk.SdkInitializer;

/**
 * Initializes Appodeal for the given ad types, for example Appodeal.REWARDED_VIDEO.
 */
public class AdNetworkConfig implements SdkInitializer {

    private final String appKey;
    /**
     * Appodeal ad-type flags, which may be combined with |, as in Appodeal.INTERSTITIAL |
     * Appodeal.REWARDED_VIDEO.
     */
    private final int adTypes;

    public AdNetworkConfig(String appKey, int adTypes) {
        this.appKey = appKey;
        this.adTypes = adTypes;
    }

    @Override
    public void initialize(Context context, Listener listener) {
        // Appodeal is ready as soon as this returns.
        Appodeal.initialize(context, appKey, adTypes);
        if (listener != null) {
            listener.onInitialized();
        }
    }
}
