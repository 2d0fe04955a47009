/*
 * Starts an ad SDK and signals readiness through the optional Listener; AdNetworkSdk combines
 * several of these.
 */
package com.milevex.ads.sdk;

import android.content.Context;

public interface SdkInitializer {

    /**
     * The listener may be null. When given, it is told once the SDK is ready.
     */
    void initialize(Context context, Listener listener);

    interface Listener {

        void onInitialized();
    }
}
