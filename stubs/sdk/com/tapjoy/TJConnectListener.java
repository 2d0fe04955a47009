// Stand-in for the Tapjoy SDK: hears that Tapjoy.connect finished.
package com.tapjoy;

/**
 * Tapjoy's listener also has onConnectFailure; here connect never reports a failure.
 */
public interface TJConnectListener {

    void onConnectSuccess();
}
