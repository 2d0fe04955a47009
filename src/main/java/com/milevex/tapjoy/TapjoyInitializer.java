/*
 * SdkInitializer that sets the GCM sender id and then connects to Tapjoy with the SDK key. The
 * listener may be null and is called only when the connection succeeds.
 */
package com.milevex.tapjoy;

import android.content.Context;

import com.milevex.ads.sdk.SdkInitializer;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

/**
 * Connects Tapjoy with the app's SDK key. The listener hears when the connection is made.
 */
public class TapjoyInitializer implements SdkInitializer {

    private final String sdkKey;
    private final String gcmSenderId;

    public TapjoyInitializer(String sdkKey, String gcmSenderId) {
        this.sdkKey = sdkKey;
        this.gcmSenderId = gcmSenderId;
    }

    @Override
    public void initialize(Context context, final Listener listener) {
        Tapjoy.setGcmSender(gcmSenderId);
        // Only success is handled here, so onInitialized is the one signal the listener can
        // receive.
        Tapjoy.connect(context, sdkKey, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                if (listener != null) {
                    listener.onInitialized();
                }
            }
        });
    }
}
