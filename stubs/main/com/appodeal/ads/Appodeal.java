package com.appodeal.ads;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the ad service (see README, stubs/). No ad network is reached and nothing is
 * loaded until cache() is called. show() of a loaded interstitial or video runs that type's
 * callbacks as a viewer who watches the ad to the end and closes it would.
 */
public class Appodeal {
    public static final int INTERSTITIAL = 1;
    private static final int VIDEO = 2;
    public static final int BANNER = 4;

    private static final Set<Integer> loaded = new HashSet<Integer>();
    private static VideoCallbacks videoCallbacks;
    private static InterstitialCallbacks interstitialCallbacks;

    public static void initialize(Activity activity, String appKey) {
        // The appKey is ignored; initialising only forgets ads cached earlier.
        loaded.clear();
    }

    public static void setVideoCallbacks(VideoCallbacks callbacks) {
        videoCallbacks = callbacks;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    /**
     * Loads an ad of the given type.
     */
    public static void cache(Activity activity, int adType) {
        // Loading finishes at once, and the loaded callback runs inside cache(), whereas the real
        // SDK reports a load later.
        loaded.add(adType);
        if (adType == INTERSTITIAL && interstitialCallbacks != null) {
            interstitialCallbacks.onInterstitialLoaded(false);
        } else if (adType == VIDEO && videoCallbacks != null) {
            videoCallbacks.onVideoLoaded();
        }
    }

    public static boolean isLoaded(int adType) {
        return loaded.contains(adType);
    }

    public static boolean show(Activity activity, int adType) {
        if (!loaded.remove(adType)) {
            return false;
        }
        if (adType == INTERSTITIAL && interstitialCallbacks != null) {
            interstitialCallbacks.onInterstitialShown();
            interstitialCallbacks.onInterstitialClosed();
        } else if (adType == VIDEO && videoCallbacks != null) {
            videoCallbacks.onVideoShown();
            videoCallbacks.onVideoFinished();
            videoCallbacks.onVideoClosed();
        }
        return true;
    }

    public static void onResume(Activity activity, int adType) {
    }
}
