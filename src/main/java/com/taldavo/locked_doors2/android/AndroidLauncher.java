/*
 * Hosts the libGDX game inside an Android activity and implements the game's IActivity callbacks
 * for dialogs, store links, ads and analytics events. onCreate wraps the game view in a
 * RelativeLayout, starts the Appodeal and Flurry SDKs, and registers ad callbacks. Those callbacks
 * hand control back to the game by posting runnables to the render thread. showFullScreenAds and
 * showRewardedFullScreenAds switch to the UI thread and either show a loaded ad, whose close
 * callback later resumes the game, or post the continuation at once. The only mutable state they
 * share is onCloseInterstitialRunnable, which showFullScreenAds writes and the interstitial close
 * callback reads.
 */
package com.taldavo.locked_doors2.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.VideoCallbacks;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.flurry.android.FlurryAgent;
import com.taldavo.locked_doors2.Game;
import com.taldavo.locked_doors2.IActivity;
import com.taldavo.locked_doors2.R;
import com.taldavo.locked_doors2.Screen;

import java.util.Map;

public class AndroidLauncher extends AndroidApplication implements IActivity {

    /**
     * Continuation for the interstitial now on screen; each shown interstitial overwrites it, so
     * only the latest request is resumed.
     */
    private Runnable onCloseInterstitialRunnable;
    private View gameView;

    private RelativeLayout layout;
    /**
     * Same object as this, kept so the anonymous Runnables below can pass the activity to
     * Appodeal.show.
     */
    private Activity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = true;
        config.useWakelock = true;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        layout = new RelativeLayout(this);
        // Android only accepts requestWindowFeature before setContentView, so this call has to
        // stay ahead of the content view being set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The activity is registered with the game before initializeForView hands the game to the
        // backend, so the game has its IActivity from the start.
        Game.getInstance().setActivity(this);
        // initializeForView returns the rendering view instead of installing it as content, which
        // is what lets it be placed inside layout.
        gameView = this.initializeForView(Game.getInstance(), config);

        layout.addView(gameView);
        setContentView(layout);

        String appKey = "YOUR_APPODEAL_APP_KEY";

        Appodeal.initialize(this, appKey);

        Appodeal.show(this, 8);


        // Only onVideoClosed acts; the other video events are left empty, and a missing ad is
        // handled instead by the isLoaded check in showRewardedFullScreenAds.
        Appodeal.setVideoCallbacks(new VideoCallbacks() {
            @Override
            public void onVideoLoaded() {

            }

            @Override
            public void onVideoFailedToLoad() {

            }

            @Override
            public void onVideoShown() {

            }

            @Override
            public void onVideoFinished() {

            }

            @Override
            public void onVideoClosed() {
                // Posting to the render thread keeps openHelp off the scene while a frame draws it,
                // whatever thread the ad callback arrives on.
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        ((Screen)Game.getInstance().getScreen()).openHelp();
                    }
                });
            }
        });

        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {

            }

            @Override
            public void onInterstitialFailedToLoad() {

            }

            @Override
            public void onInterstitialShown() {

            }

            @Override
            public void onInterstitialClicked() {

            }

            @Override
            public void onInterstitialClosed() {
                // Runs the continuation that showFullScreenAds stored most recently on the render
                // thread. It stays null until an interstitial has been shown through that method.
                if(onCloseInterstitialRunnable != null) {
                    postRunnable(onCloseInterstitialRunnable);
                }
            }
        });

        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onDestroy() {
        // System.exit after super.onDestroy ends the whole process, so the Game singleton and
        // other static state are built anew on the next launch.
        moveTaskToBack(true);
        super.onDestroy();
        System.exit(0);
    }

    /**
     * log discards every message and getLogLevel reports LOG_NONE, so libGDX logging through this
     * backend is switched off.
     */
    @Override
    public void log(String tag, String message, Throwable exception) {
        return;
    }

    @Override
    public int getLogLevel(){
        return LOG_NONE;
    }

    @Override
    public void showLastLevelDialog() {
        // Inside the anonymous Runnable, this would be the Runnable, so the activity is captured
        // here to give the dialog builder its context.
        final AndroidLauncher launcher = this;
        // The dialog is built and shown on the UI thread because the game calls this method from
        // its render thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(launcher)
                        .setTitle(R.string.lastLevelTitle)
                        .setMessage(R.string.lastLevelText)
                        .setPositiveButton(R.string.lastLevelRate, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.taldavo.locked_doors2")));
                            }
                        })
                        .setNegativeButton(R.string.lastLevelClose, new DialogInterface.OnClickListener() {
                            // The listener is empty on purpose: AlertDialog dismisses itself on
                            // any button click, so this button just closes the dialog.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });
    }

    @Override
    public void showRateDialog() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.taldavo.locked_doors2")));
    }

    @Override
    public void showRewardedFullScreenAds() {
        // Appodeal.isLoaded and Appodeal.show run on the UI thread, while the fallback openHelp is
        // posted back to the render thread that drives the scene.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When no ad of this type is loaded, help opens in the next frame, so the request
                // never ends with nothing shown.
                if(Appodeal.isLoaded(2)){
                    Appodeal.show(instance, 2);
                }
                else {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            ((Screen)Game.getInstance().getScreen()).openHelp();
                        }
                    });
                }

            }
        });
    }

    @Override
    public void showFullScreenAds(final Runnable runnable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                    // The continuation is stored only when an ad is actually shown; otherwise it
                    // is posted straight away, so the caller's runnable runs in either case, after
                    // the close in the first.
                    onCloseInterstitialRunnable = runnable;
                    Appodeal.show(instance, Appodeal.INTERSTITIAL);
                }else{
                    postRunnable(runnable);
                }
            }
        });
    }

    @Override
    public void showGuide() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.freeappgg.com/100-locked-doors-2-walkthrough.html")));
    }

    /**
     * These logEvent overloads and endTimeEvent forward to FlurryAgent; a timed event stays open
     * until endTimeEvent is called with the same name.
     */
    public void logEvent(String eventName){
        FlurryAgent.logEvent(eventName);
    }

    public void logEvent(String eventName, boolean timed){
        FlurryAgent.logEvent(eventName, timed);
    }

    public void logEvent(String eventName, Map<String, String> parameters){
        FlurryAgent.logEvent(eventName, parameters);
    }

    public void logEvent(String eventName, Map<String, String> parameters, boolean timed){
        FlurryAgent.logEvent(eventName, parameters, timed);
    }

    public void endTimeEvent(String eventName){
        FlurryAgent.endTimedEvent(eventName);
    }

    public void clickAds(){
        // Opens the store page for a different package id than this game's own rate link.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.mpisoft.doors2.beta")));
    }

    @Override
    protected void onStart()
    {

        super.onStart();

        // Start the analytics session.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop()
    {

        super.onStop();

        // End the analytics session.
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Banner ads are resumed every time the activity comes back to the foreground.
        Appodeal.onResume(this, Appodeal.BANNER);
    }
}
