/*
 * Passes an optional ApiError up to ErrorException, and null is accepted. It is a separate type so
 * callers can tell server failures apart by class.
 */
package com.milevex.share.exception.http;

import android.support.annotation.Nullable;

import com.milevex.share.exception.ErrorException;
import com.milevex.share.network.api.ApiError;

/**
 * A 5xx answer from the server.
 */
public class ServerException extends ErrorException {
    public ServerException(@Nullable ApiError error) {
        super(error);
    }
}
