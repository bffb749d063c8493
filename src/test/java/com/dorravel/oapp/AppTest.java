/*
 * Drives the app's screens under Robolectric: each test builds activities, taps views, advances
 * the main looper's clock by fixed milliseconds with idle, then checks views, dialogs, toasts and
 * the next started activity. The UnityAds class shown alongside posts its listener calls to the
 * main looper, so each tap is followed by an idle before anything is checked. Some tests swap that
 * behaviour with Mockito's mockStatic, so that initialising or showing reports failure. The
 * package-level helpers assertAllThreeScreensLeadOn, idle and assertOpened are also called from
 * AdNotInitialisedTest.
 */
package com.dorravel.oapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** The splash initialises Unity Ads, as it does before any later screen loads an ad. */
    @Before
    public void startFromSplash() {
        // Idling 100 ms lets the posted initialise callback run, and clearing the started
        // activities drops the splash's own launch of the first screen, so no test sees it.
        Robolectric.buildActivity(FragmentPrincipalSp.class).setup();
        idle(100);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void launcherSplashInitialisesAdsThenOpensFirstScreenEvenIfThatFails() {
        // CALLS_REAL_METHODS keeps the real behaviour while recording calls, so the verify below
        // can check the splash's initialise call.
        try (MockedStatic<UnityAds> ads = mockStatic(UnityAds.class, CALLS_REAL_METHODS)) {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            assertEquals(FragmentPrincipalSp.class.getName(), launch.getComponent().getClassName());
            FragmentPrincipalSp splash = Robolectric.buildActivity(FragmentPrincipalSp.class, launch).setup().get();
            // Online this view is GONE; the offline test expects it VISIBLE.
            assertEquals(View.GONE, splash.findViewById(R.id.mxcvxmzmvcvcxv).getVisibility());
            // Checks that test mode is off and that the game id comes from the string resource;
            // the listener is matched with any().
            ads.verify(() -> UnityAds.initialize(eq(splash), eq(app.getString(R.string.mystring4interstitial)), eq(false), any()));
            assertOpened(splash, FragmentPrincipal.class);
        }
        // Every static UnityAds call is answered by calling the fourth argument's
        // onInitializationFailed at once, so the splash must still open the first screen after a
        // failed initialise.
        try (MockedStatic<UnityAds> ads = mockStatic(UnityAds.class, call -> {
            call.<IUnityAdsInitializationListener>getArgument(3).onInitializationFailed(UnityAds.UnityAdsInitializationError.INTERNAL_ERROR, "server error");
            return null;
        })) {
            assertOpened(Robolectric.buildActivity(FragmentPrincipalSp.class).setup().get(), FragmentPrincipal.class);
        }
    }

    @Test
    public void firstScreenShowsButtonAfterDelayThenLeadsThroughAd() {
        FragmentPrincipal first = Robolectric.buildActivity(FragmentPrincipal.class).setup().get();
        View bar = first.findViewById(R.id.mnnbmzzz);
        View button = first.findViewById(R.id.mnbbbbbb);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, button.getVisibility());
        // Between 1700 and 1800 ms the bar hides and the button appears, which is why other tests
        // idle 1800 ms before tapping it.
        idle(1700);
        assertEquals(View.GONE, button.getVisibility());
        idle(100);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());

        // The tap starts nothing at once; the ad's posted show callbacks run within the next 100
        // ms idle, and only then is the middle screen started.
        button.performClick();
        assertNull(shadowOf(first).getNextStartedActivity());
        idle(100);
        assertOpened(first, FragmentActivity.class);
    }

    @Test
    public void middleScreenLeadsThroughAdToLastScreen() {
        FragmentActivity middle = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        middle.findViewById(R.id.sdjindonw).performClick();
        idle(100);
        assertOpened(middle, ActivityFragment.class);
    }

    /**
     * Trace: the dialog opens on fet8wgyfebdsfdsf, switches to fwf5y5u69 with cvvve44457 shown
     * after 2000 ms, returns to fet8wgyfebdsfdsf on tapping dsfy544545y, then reaches
     * asdaiwrbtdg8f 3100 ms after that tap.
     */
    @Test
    public void unlockDialogAsksThenShowsRewardAndWhitensItsButton() {
        ActivityFragment last = Robolectric.buildActivity(ActivityFragment.class).setup().get();
        last.findViewById(R.id.oneclockobtain3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertShown(dialog, R.id.fet8wgyfebdsfdsf);
        idle(2000);
        assertShown(dialog, R.id.fwf5y5u69);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cvvve44457).getVisibility());

        dialog.findViewById(R.id.dsfy544545y).performClick();
        idle(100);
        assertShown(dialog, R.id.fet8wgyfebdsfdsf);
        idle(3000);
        assertShown(dialog, R.id.asdaiwrbtdg8f);
        // Only the tapped button turns white; its neighbour keeps the locked colour.
        assertEquals(app.getColor(R.color.white),
                ((ColorDrawable) last.findViewById(R.id.oneclockobtain3).getBackground()).getColor());
        assertEquals(app.getColor(R.color.locked),
                ((ColorDrawable) last.findViewById(R.id.oneclockobtain2).getBackground()).getColor());

        dialog.findViewById(R.id.cvvve44457).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void finishNeedsAllSixUnlocked() {
        ActivityFragment last = Robolectric.buildActivity(ActivityFragment.class).setup().get();
        int[] buttons = {R.id.oneclockobtain1, R.id.oneclockobtain2, R.id.oneclockobtain3,
                R.id.oneclockobtain4, R.id.oneclockobtain5, R.id.oneclockobtain6};
        for (int i = 0; i < 6; i++) {
            last.findViewById(R.id.oneclockobtain7).performClick();
            assertEquals("Complete all", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(last).getNextStartedActivity());

            unlock(last, buttons[i]).findViewById(R.id.cvvve44457).performClick();
        }
        last.findViewById(R.id.oneclockobtain7).performClick();
        assertOpened(last, FragmentActivity.class);
    }

    @Test
    public void backArrowAndBackKeyOpenThePreviousScreen() {
        // Pass 0 taps the arrow and pass 1 sends a Back key down and up; each pass builds fresh
        // screens, because assertOpened leaves the old ones finishing.
        for (int viaKey = 0; viaKey < 2; viaKey++) {
            Activity middle = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            Activity last = Robolectric.buildActivity(ActivityFragment.class).setup().get();
            for (Activity screen : new Activity[] {middle, last}) {
                if (viaKey == 1) {
                    screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else {
                    screen.findViewById(R.id.imageviewarrowback).performClick();
                }
                assertOpened(screen, screen == middle ? FragmentPrincipal.class : FragmentActivity.class);
            }
        }
    }

    @Test
    public void shareIconOpensDeveloperPage() {
        // Each of the three screens must send the same ACTION_VIEW intent with the same data
        // string.
        for (Class<? extends Activity> screen : new Class[] {FragmentPrincipal.class, FragmentActivity.class, ActivityFragment.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.findViewById(R.id.imageviewshare).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https://play.google.com/store/apps/developer?id=Sample+Developer", intent.getDataString());
        }
    }

    @Test
    public void offlineEveryStepSaysNoConnectionAndGoesNowhere() {
        // A null active network makes every step below report no connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        FragmentPrincipalSp splash = Robolectric.buildActivity(FragmentPrincipalSp.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.mxcvxmzmvcvcxv).getVisibility());
        assertEquals("No connection", ShadowToast.getTextOfLatestToast());

        Activity first = Robolectric.buildActivity(FragmentPrincipal.class).setup().get();
        Activity middle = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Activity last = Robolectric.buildActivity(ActivityFragment.class).setup().get();
        // Waits out the 1800 ms button reveal so the tap below reaches a visible button.
        idle(1800);
        // Resetting the toasts lets the count below cover only the four taps: one toast each.
        ShadowToast.reset();
        first.findViewById(R.id.mnbbbbbb).performClick();
        middle.findViewById(R.id.sdjindonw).performClick();
        last.findViewById(R.id.oneclockobtain1).performClick();
        last.findViewById(R.id.oneclockobtain7).performClick();
        // 5000 ms covers the longest timed step seen elsewhere (2000 ms plus 3000 ms in the unlock
        // dialog).
        idle(5000);
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("No connection", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        for (Activity screen : new Activity[] {splash, first, middle, last}) {
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void failedShowStillLeadsOn() {
        // Only show is replaced, and it calls onUnityAdsShowFailure at once, so all three screens
        // must still move on when showing fails.
        try (MockedStatic<UnityAds> ads = mockStatic(UnityAds.class, call -> {
            if (!call.getMethod().getName().equals("show")) return call.callRealMethod();
            call.<IUnityAdsShowListener>getArgument(3).onUnityAdsShowFailure("Interstitial_Android", UnityAds.UnityAdsShowError.NOT_READY, "not ready");
            return null;
        })) {
            assertAllThreeScreensLeadOn();
        }
    }

    /** The first two screens open the next one, and the last one's unlock dialog shows its reward. */
    static void assertAllThreeScreensLeadOn() {
        FragmentPrincipal first = Robolectric.buildActivity(FragmentPrincipal.class).setup().get();
        FragmentActivity middle = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityFragment last = Robolectric.buildActivity(ActivityFragment.class).setup().get();
        // The same 1800 ms reveal wait as above; all three screens share one looper clock, so a
        // single idle serves them all.
        idle(1800);
        first.findViewById(R.id.mnbbbbbb).performClick();
        idle(100);
        assertOpened(first, FragmentActivity.class);
        middle.findViewById(R.id.sdjindonw).performClick();
        idle(100);
        assertOpened(middle, ActivityFragment.class);

        assertShown(unlock(last, R.id.oneclockobtain1), R.id.asdaiwrbtdg8f);
    }

    /** Taps the button, confirms once the dialog asks, and returns the dialog once its reward is due. */
    private static Dialog unlock(Activity last, int button) {
        last.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle(2000);
        dialog.findViewById(R.id.dsfy544545y).performClick();
        idle(3100);
        return dialog;
    }

    /**
     * Advances the paused main looper's clock, running every posted or delayed task that falls due
     * in that window.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void assertOpened(Activity from, Class<? extends Activity> screen) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // one. The screen must also be finishing, which shows that it closed itself when moving
        // on.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    /** Of the dialog's three switched parts, only this one shows. */
    private static void assertShown(Dialog dialog, int part) {
        // Each of the three ids other than part must be GONE, not merely INVISIBLE.
        for (int id : new int[] {R.id.fwf5y5u69, R.id.fet8wgyfebdsfdsf, R.id.asdaiwrbtdg8f}) {
            assertEquals(id == part ? View.VISIBLE : View.GONE, dialog.findViewById(id).getVisibility());
        }
    }
}
