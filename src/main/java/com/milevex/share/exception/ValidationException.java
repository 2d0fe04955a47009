/*
 * Validation failure that may carry the ApiError describing it, or nothing when created without
 * one.
 */
package com.milevex.share.exception;

import android.support.annotation.Nullable;

import com.milevex.share.network.api.ApiError;

public class ValidationException extends ErrorException {

    public ValidationException(@Nullable ApiError error) {
        super(error);
    }

    public ValidationException() {
        super((ApiError) null);
    }
}
