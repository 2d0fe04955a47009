/*
 * Fetches framework service managers from the application context on each call and casts each to
 * the expected manager type; nothing is cached.
 */
package com.milevex.share.common.system;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.milevex.share.common.AppContext;

public class SystemServices {
    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static WindowManager getWindowManager() {
        return (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public static SensorManager getSensorManager() {
        return (SensorManager) AppContext.getContext().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * TargetApi only silences lint warnings about API level; it adds no runtime check, so this
     * runs like the other getters.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
