/*
 * Launches the game through GamePlayer and calls the launcher's IActivity methods directly,
 * checking what each call produces. Dialogs are read through the shadow of AlertDialog, links
 * through the next started activity's intent, full screen ads through the runnable count and the
 * tutorial preference, and analytics through the recorded event list. Every test builds its own
 * launcher, and GamePlayer clears the singletons first.
 */
package com.taldavo.locked_doors2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.appodeal.ads.Appodeal;
import com.flurry.android.FlurryAgent;
import com.taldavo.locked_doors2.android.AndroidLauncher;
import com.taldavo.locked_doors2.scenes.doors.list.Door001;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The calls that the launcher offers the game through IActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void lastLevelDialogShowsItsStringsAndRateOpensTheStore() {
        AndroidLauncher launcher = GamePlayer.launch().activity;
        launcher.showLastLevelDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(launcher.getString(R.string.lastLevelTitle), shadowOf(dialog).getTitle().toString());
        assertEquals(launcher.getString(R.string.lastLevelText), shadowOf(dialog).getMessage().toString());
        assertEquals(launcher.getString(R.string.lastLevelRate), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(launcher.getString(R.string.lastLevelClose), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks queued on the main looper, so any work posted by the click has finished
        // before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.taldavo.locked_doors2", intent.getDataString());
    }

    @Test
    public void rateAdsAndGuideLinksStartViewIntents() {
        AndroidLauncher launcher = GamePlayer.launch().activity;
        launcher.showRateDialog();
        // Each getNextStartedActivity call takes the oldest intent not yet read, so reading after
        // every call pairs each intent with the call that started it.
        Intent rate = shadowOf(launcher).getNextStartedActivity();
        launcher.clickAds();
        Intent ads = shadowOf(launcher).getNextStartedActivity();
        launcher.showGuide();
        Intent guide = shadowOf(launcher).getNextStartedActivity();
        for (Intent intent : new Intent[]{rate, ads, guide}) {
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
        }
        assertEquals("market://details?id=com.taldavo.locked_doors2", rate.getDataString());
        assertEquals("market", ads.getData().getScheme());
        assertEquals("http", guide.getData().getScheme());
    }

    @Test
    public void adsContinueAndHelpOpensInTheNextFrameWithoutAnAdAndAfterTheAdClosesWithOne() {
        GamePlayer player = GamePlayer.enter(Door001.class, 1);
        AndroidLauncher launcher = player.activity;
        AtomicInteger runs = new AtomicInteger();
        // With no interstitial cached, the runnable does not run during the call. One frame then
        // moves the count from 0 to 1.
        launcher.showFullScreenAds(runs::incrementAndGet);
        assertEquals(0, runs.get());
        player.frame();
        assertEquals(1, runs.get());

        // Once an interstitial is cached, showing it consumes it, so isLoaded turns false. The
        // runnable still waits: the count stays at 1 until the next frame makes it 2.
        Appodeal.cache(launcher, Appodeal.INTERSTITIAL);
        launcher.showFullScreenAds(runs::incrementAndGet);
        assertFalse(Appodeal.isLoaded(Appodeal.INTERSTITIAL));
        assertEquals(1, runs.get());
        player.frame();
        assertEquals(2, runs.get());

        // Each pass clears the floor 1 tutorial flag and checks that the rewarded call sets it
        // only on the following frame, first with no ad and then with an ad cached.
        for (boolean withAd : new boolean[]{false, true}) {
            GamePlayer.preferences().edit().remove("floor1.tutorial.opened").commit();
            if (withAd) {
                Appodeal.cache(launcher, 2);
            }
            launcher.showRewardedFullScreenAds();
            assertFalse(GamePlayer.preferences().getBoolean("floor1.tutorial.opened", false));
            player.frame();
            assertTrue(GamePlayer.preferences().getBoolean("floor1.tutorial.opened", false));
        }
    }

    @Test
    public void analyticsCallsReachTheAnalyticsService() {
        AndroidLauncher launcher = GamePlayer.launch().activity;
        // Taking the list size before the calls leaves out events logged during launch, so the
        // next four entries belong to this test.
        int before = FlurryAgent.getEvents().size();
        launcher.logEvent("plain");
        launcher.logEvent("timed", true);
        launcher.logEvent("withParameters", Collections.singletonMap("door", "3"));
        launcher.logEvent("timedWithParameters", Collections.singletonMap("door", "4"), true);
        launcher.endTimeEvent("timed");

        List<FlurryAgent.Event> events = FlurryAgent.getEvents().subList(before, before + 4);
        assertEquals("plain", events.get(0).name);
        // endTimeEvent marks entry 1 as ended, while entry 3, also timed, stays open.
        assertTrue(events.get(1).timed && events.get(1).ended);
        assertEquals("3", events.get(2).parameters.get("door"));
        assertTrue(events.get(3).timed && !events.get(3).ended);
        assertEquals("4", events.get(3).parameters.get("door"));
        // The launcher is expected to hold exactly one open analytics session.
        assertEquals(1, FlurryAgent.getOpenSessions());
    }
}
