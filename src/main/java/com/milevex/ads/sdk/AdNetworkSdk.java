/*
 * Runs each initializer in constructor order with the same listener, so that listener may hear
 * onInitialized once per network, and never when no networks were given.
 */
package com.milevex.ads.sdk;

import android.content.Context;

/**
 * Initializes several ad networks at once, handing each of them the listener.
 */
public class AdNetworkSdk implements SdkInitializer {

    private final SdkInitializer[] networks;

    public AdNetworkSdk(SdkInitializer... networks) {
        this.networks = networks.clone();
    }

    @Override
    public void initialize(Context context, Listener listener) {
        for (SdkInitializer network : networks) {
            network.initialize(context, listener);
        }
    }
}
