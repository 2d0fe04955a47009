/*
 * A checked exception carrying only a message, delivered through OfferWall.Listener.onError.
 */
package com.milevex.ads.error;

/**
 * Why a placement could not be shown. It is handed to listeners, not thrown.
 */
public class OfferWallException extends Exception {

    public OfferWallException(String message) {
        super(message);
    }
}
