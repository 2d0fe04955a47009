/*
 * Network failure that carries no ApiError; it is created bare or around the cause that triggered
 * it.
 */
package com.milevex.share.exception;

import android.support.annotation.Nullable;

import com.milevex.share.network.api.ApiError;

public class NetworkException extends ErrorException {
    public NetworkException() {
        super((ApiError) null);
    }

    public NetworkException(@Nullable Throwable cause) {
        super(cause, null);
    }
}
