// Stand-in for the Appodeal SDK: hears a rewarded video being shown and closed, on the main thread.
package com.appodeal.ads;

/**
 * Appodeal's interface also has load, finish and failure callbacks, and its onRewardedVideoClosed
 * takes a boolean telling whether the video finished.
 */
public interface RewardedVideoCallbacks {

    void onRewardedVideoShown();

    void onRewardedVideoClosed();
}
