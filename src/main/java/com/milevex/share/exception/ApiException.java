/*
 * Exception for API failures that holds an optional ApiError or, through the message constructor,
 * only a text with no error attached.
 */
package com.milevex.share.exception;

import android.support.annotation.Nullable;

import com.milevex.share.network.api.ApiError;

public class ApiException extends ErrorException {

    public ApiException(@Nullable ApiError error) {
        super(error);
    }

    public ApiException(@Nullable String message) {
        super(message, null);
    }

    public ApiException() {
        this((ApiError) null);
    }
}
