/*
 * Authentication failure that never carries an ApiError; it is created bare or wrapping the
 * underlying cause.
 */
package com.milevex.share.exception;

import android.support.annotation.Nullable;

import com.milevex.share.network.api.ApiError;

public class AuthException extends ErrorException {
    public AuthException() {
        super((ApiError) null);
    }

    public AuthException(@Nullable Throwable cause) {
        super(cause, null);
    }
}
