/*
 * ApiException subtype; its no-argument constructor leaves the message null.
 */
package com.milevex.share.exception2;

public class AppException extends ApiException {
    public AppException() {

    }

    public AppException(String detailMessage) {
        super(detailMessage);
    }
}
