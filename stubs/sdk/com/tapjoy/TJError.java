// Stand-in for the Tapjoy SDK: why a placement's content request failed.
package com.tapjoy;

public class TJError {

    public final String message;

    public TJError(String message) {
        this.message = message;
    }
}
