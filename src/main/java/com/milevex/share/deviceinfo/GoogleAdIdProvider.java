/*
 * Implements AdIdProvider with the Google Play advertising id. initialize takes the app context
 * from ImbaApi. requestAdIdInfo answers from the cached id when there is one; otherwise it runs
 * the blocking lookup on a new thread and posts the outcome to the main looper. The fingerprint is
 * built synchronously from build, SIM and network details.
 */
package com.milevex.share.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.milevex.share.api.ImbaApi;
import com.milevex.share.callback.Callback;
import com.milevex.share.common.device.NetworkUtil;
import com.milevex.share.common.device.SimInfo;
import com.milevex.share.exception2.ApiException;

/**
 * Looks the advertising id up off the main thread and reports it on the main thread. The id is
 * kept once found.
 */
public class GoogleAdIdProvider implements AdIdProvider {

    private Context context;
    /**
     * Marked volatile so a value written by a lookup thread is seen by later calls. Requests made
     * before the first lookup finishes each start their own lookup, and the last one to finish is
     * the value kept.
     */
    private volatile AdIdInfo adIdInfo;

    @Override
    public void initialize(ImbaApi api) {
        // The lookup uses this context, so initialize must run before requestAdIdInfo.
        this.context = api.getAppContext();
    }

    @Override
    public void requestAdIdInfo(final Callback<AdIdInfo> callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // A cached id is delivered synchronously on the caller's thread rather than posted, so the
        // callback runs before requestAdIdInfo returns.
        if (adIdInfo != null) {
            callback.onSuccess(adIdInfo);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getAdvertisingIdInfo blocks and may not be called on the main thread, hence
                    // the separate thread.
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    adIdInfo = new AdIdInfo(info.getId(), AdIdType.GAID);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(adIdInfo);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Every failure, checked or runtime, becomes an ApiException. Nothing
                            // is cached, so the next request tries the lookup again.
                            callback.onError(ApiException.fromThrowable(e));
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Model, system version, SIM country and operator, and the device's MAC address.
     */
    @Override
    public String getDeviceFingerprint() {
        SimInfo sim = new SimInfo();
        // Fields are joined with "|" in a fixed order; a null SIM value appears as the text
        // "null".
        return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.SDK_INT + "|"
                + sim.countryIso + "|" + sim.operator + "|" + NetworkUtil.getMacAddress(null);
    }
}
