/*
 * In GoogleAdIdProvider, initialize supplies the context that the asynchronous requestAdIdInfo
 * lookup needs.
 */
package com.milevex.share.deviceinfo;

import com.milevex.share.api.ImbaApi;
import com.milevex.share.callback.Callback;

/**
 * Supplies the device's advertising id and fingerprint to the services.
 */
public interface AdIdProvider {
    void initialize(ImbaApi api);

    void requestAdIdInfo(Callback<AdIdInfo> callback);

    String getDeviceFingerprint();
}
