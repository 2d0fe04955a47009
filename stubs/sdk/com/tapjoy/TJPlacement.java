// Stand-in for the Tapjoy SDK: a named placement. Content is ready as soon as Tapjoy is connected;
// showing records the placement with the current Tapjoy user id and dismisses it right after.
package com.tapjoy;

public class TJPlacement {

    private final String name;
    private final TJPlacementListener listener;
    private boolean contentReady;
    private String shownUserId;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    /**
     * The Tapjoy user id at the time the content was shown, or null if it was not shown.
     */
    public String getShownUserId() {
        return shownUserId;
    }

    public void requestContent() {
        Tapjoy.post(new Runnable() {
            @Override
            public void run() {
                if (!Tapjoy.isConnected()) {
                    listener.onRequestFailure(TJPlacement.this, new TJError("Tapjoy is not connected"));
                    return;
                }
                contentReady = true;
                // Tapjoy first calls onRequestSuccess and then calls onContentReady only if
                // content is available; here a connected request always has content.
                listener.onContentReady(TJPlacement.this);
            }
        });
    }

    /**
     * Does nothing unless requested content is ready; content is shown once.
     */
    public void showContent() {
        if (!contentReady) {
            return;
        }
        contentReady = false;
        shownUserId = Tapjoy.getUserID();
        Tapjoy.recordShown(this);
        listener.onContentShow(this);
        Tapjoy.post(new Runnable() {
            @Override
            public void run() {
                listener.onContentDismiss(TJPlacement.this);
            }
        });
    }
}
