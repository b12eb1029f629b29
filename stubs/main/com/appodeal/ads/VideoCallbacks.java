package com.appodeal.ads;

/**
 * Stand-in for the ad service's rewarded video callbacks (see README, stubs/).
 */
public interface VideoCallbacks {
    void onVideoLoaded();

    void onVideoFailedToLoad();

    void onVideoShown();

    void onVideoFinished();

    void onVideoClosed();
}
