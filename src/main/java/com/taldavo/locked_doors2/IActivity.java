/*
 * Platform hooks the game calls: showing the guide, full-screen and rewarded ads, ad clicks,
 * analytics events with optional parameters and timing, and the rate and last-level dialogs.
 */
package com.taldavo.locked_doors2;

import java.util.Map;

public interface IActivity {
	
	public void showGuide();
	
	public void showFullScreenAds(Runnable runnable);
    public void showRewardedFullScreenAds();
    public void clickAds();
    void logEvent(String category);
    void logEvent(String category, Map<String, String> params);
    void endTimeEvent(String key);
    void logEvent(String category, boolean timed);
    void logEvent(String category, Map<String, String> params, boolean timed);
    public void showRateDialog();
    public void showLastLevelDialog();
}
