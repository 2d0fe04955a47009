/*
 * Writes Android log lines tagged with the simple class name of the object the logger was made
 * for, skipping null or empty messages.
 */
package com.milevex.share.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

public class Logger {

    private Class sourceClass;

    public Logger(@NonNull Object source) {
        // The assert runs only when assertions are enabled; a null source otherwise still fails at
        // getClass with a NullPointerException.
        assert source != null;
        this.sourceClass = source.getClass();
    }

    public void logInfo(@Nullable String message) {
        if (!TextUtils.isEmpty(message))
            Log.i(sourceClass.getSimpleName(), message);
    }

    public void logError(@Nullable String message) {
        if (!TextUtils.isEmpty(message))
            Log.e(sourceClass.getSimpleName(), message);
    }

    public void logThrowable(@Nullable Throwable error) {
        // Logs the throwable's toString at error level, without its stack trace.
        if (error != null)
            logError(error.toString());
    }
}
