/*
 * Base of the app's error types: it extends the other ApiException and keeps an optional ApiError
 * next to the usual message or cause, which subclasses fill in through these constructors.
 */
package com.milevex.share.exception;

import android.support.annotation.Nullable;

import com.milevex.share.network.api.ApiError;

public class ErrorException extends com.milevex.share.exception2.ApiException {

    private ApiError error;

    public ErrorException(@Nullable ApiError error) {
        super();
        this.error = error;
    }

    public ErrorException(@Nullable String message, @Nullable ApiError error) {
        super(message);
        this.error = error;
    }

    public ErrorException(@Nullable Throwable cause, @Nullable ApiError error) {
        super(cause);
        this.error = error;
    }

    public @Nullable ApiError getError() {
        return error;
    }

    @Override
    public String toString() {
        // With an error present, the text is its code and description joined by " : "; without
        // one, the superclass text is used.
        return error != null ? (error.getError() + " : " + error.getErrorDescription()) : super.toString();
    }
}
