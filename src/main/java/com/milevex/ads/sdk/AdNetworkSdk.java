package com.milevex.ads.sdk;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Initializes several ad networks at once. The listener is told after the last one is ready.
 */
public class AdNetworkSdk implements SdkInitializer {

    private final SdkInitializer[] networks;

    public AdNetworkSdk(SdkInitializer... networks) {
        this.networks = networks.clone();
    }

    @Override
    public void initialize(Context context, final Listener listener) {
        if (networks.length == 0) {
            if (listener != null) {
                listener.onInitialized();
            }
            return;
        }
        // Networks may report from other threads, so the count of those not ready is atomic.
        final AtomicInteger pending = new AtomicInteger(networks.length);
        Listener networkListener = listener == null ? null : new Listener() {
            @Override
            public void onInitialized() {
                if (pending.decrementAndGet() == 0) {
                    listener.onInitialized();
                }
            }
        };
        for (SdkInitializer network : networks) {
            network.initialize(context, networkListener);
        }
    }
}
