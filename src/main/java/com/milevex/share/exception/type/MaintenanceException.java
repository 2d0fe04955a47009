/*
 * Error carrying only a message, with a null ApiError; the cast picks ErrorException's (String,
 * ApiError) constructor. ErrorFormatter shows the maintenance text for it.
 */
package com.milevex.share.exception.type;

import com.milevex.share.exception.ErrorException;
import com.milevex.share.network.api.ApiError;

/**
 * The server cannot be reached although the network is up.
 */
public class MaintenanceException extends ErrorException {
    public MaintenanceException(String message) {
        super(message, (ApiError) null);
    }
}
