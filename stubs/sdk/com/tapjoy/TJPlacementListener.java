// Stand-in for the Tapjoy SDK: hears a placement's content request and showing, on the main thread.
package com.tapjoy;

/**
 * Tapjoy's own listener also has onRequestSuccess, onPurchaseRequest and onRewardRequest.
 */
public interface TJPlacementListener {

    void onRequestFailure(TJPlacement placement, TJError error);

    void onContentReady(TJPlacement placement);

    void onContentShow(TJPlacement placement);

    void onContentDismiss(TJPlacement placement);
}
