/*
 * Tests the interstitial shown after a finished download, the mapping of the cached remote config
 * to AppSettings, and the AppUtils helpers on the SearchOnlineActivity screen. Setup, teardown and
 * the config and open helpers come from SearchOnlineActivityTest, so both classes share its static
 * list of opened screens and its reset of ad state, sticky events and analytics events. A download
 * is simulated by posting a sticky DownloadCompleteEvent and advancing the main looper. Analytics
 * events are read back through lastEvent.
 */
package com.online;

import static com.online.SearchOnlineActivityTest.config;
import static com.online.SearchOnlineActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ads.AdState;
import app.common.AppUtils;
import app.common.RemoteConfig;
import app.download.DownloadCompleteEvent;
import config.ConfigClient;
import dialogs.LoadingDialog;
import settings.AppSettings;

/** Issue 8: the interstitial after a download, the remote ad settings and the AppUtils helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InAppAdsTest {

    /**
     * Used only to run the other class's setUp and tearDown, which reset the static state both
     * classes rely on.
     */
    private final SearchOnlineActivityTest host = new SearchOnlineActivityTest();

    @Before
    public void setUp() throws Exception {
        host.setUp();
    }

    @After
    public void tearDown() {
        host.tearDown();
    }

    /** A download finishes: the loading dialog shows, then after 1.5 s the ad, if any. */
    private static Dialog downloadFinished() {
        // After the reset, getLatestDialog returns null unless a dialog shows during this call, so
        // a null result means no loading dialog appeared.
        ShadowDialog.reset();
        // Sticky, so a subscriber that registers later, as on a resume, can still receive it.
        // setUp clears it between tests.
        EventBus.getDefault().postSticky(new DownloadCompleteEvent());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Advances past the 1.5 s delay after which the ad is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return loading;
    }

    @Test
    public void interstitialShowsAfterADownloadWithinTheFrequencyCap() throws Exception {
        config(true, false);
        open();
        assertTrue(downloadFinished() instanceof LoadingDialog);
        assertEquals("Interstitial ad (stand-in)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Showing the ad records its time, which the frequency cap counts from.
        assertTrue(AdState.lastShown > 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A click on the ad dialog's neutral button is logged as USER_CLICK_AD.
        assertEquals("USER_CLICK_AD", lastEvent());

        // the stand-in config caps interstitials at one per 3 minutes
        assertNull(downloadFinished());
        // Moving the last show 3 minutes back puts it outside the cap, so the next download shows
        // the loading dialog again.
        AdState.lastShown -= 3 * 60000;
        assertTrue(downloadFinished() instanceof LoadingDialog);

        // resuming the screen again brings no ad for the same download
        AdState.lastShown -= 3 * 60000;
        ShadowDialog.reset();
        // The last download's sticky event is still posted and the cap no longer blocks an ad, yet
        // the resume must bring no dialog.
        SearchOnlineActivityTest.opened.get(0).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void interstitialFollowsTheTopOnFlagAndIsOffWhenAdsAre() throws Exception {
        config(true, true);
        open();
        assertTrue(downloadFinished() instanceof LoadingDialog);
        assertEquals("Interstitial ad (stand-in)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(AdState.lastShown > 0);

        // Without reopening the screen, turning ads off must stop the next download's ad and leave
        // lastShown at 0.
        AdState.lastShown = 0;
        config(false, false);
        assertNull(downloadFinished());
        assertEquals(0, AdState.lastShown);
    }

    @Test
    public void remoteConfigMapsTheCachedConfigToSettings() throws Exception {
        config(true, true);
        AppSettings settings = RemoteConfig.loadConfig(RuntimeEnvironment.getApplication());
        assertTrue(settings.isAdsEnabled() && settings.isNativeAdEnabled() && settings.isToponEnabled() && settings.isAnyThinkEnabled());
        // 3 is the cap, the same 3 minutes that the interstitial test steps lastShown back by.
        assertEquals(3, settings.getFrequencyCap());
        assertEquals("GET_CONFIG_OK_TOPONAD", lastEvent());

        // An empty config turns ads off and logs GET_CONFIG_FAIL.
        ConfigClient.config = new JSONObject();
        assertFalse(RemoteConfig.loadConfig(RuntimeEnvironment.getApplication()).isAdsEnabled());
        assertEquals("GET_CONFIG_FAIL", lastEvent());

        // A non-numeric frequency cap also leaves ads off, even with the primary switch on.
        ConfigClient.config = new JSONObject().put(RemoteConfig.keyPrimaryAdsEnabled, true).put(RemoteConfig.keyFrequencyCap, "often");
        assertFalse(RemoteConfig.loadConfig(RuntimeEnvironment.getApplication()).isAdsEnabled());
    }

    @Test
    public void appUtilsHelpers() throws Exception {
        SearchOnlineActivity activity = open();
        // 3725000 ms is 3725 s, that is 1 h 2 min 5 s. The 125000 ms below is 2 min 5 s.
        assertEquals("01:02:05", AppUtils.formatDuration(3725000));
        assertEquals("02:05", AppUtils.formatMinutesSeconds(125000));

        // 1111 is passed as the request code.
        AppUtils.showPermissionSnackbar(activity, activity.permissionLayout, 1111);
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Storage permission not granted", text.getText().toString());
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // The snackbar action opens this app's details settings, started for a result.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        AppUtils.requestReview(activity);
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("USER_RATE_APP", lastEvent());

        // no store app: the web store page of the same id; with no browser either, nothing opens
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        // Only the web store page resolves. checkActivities(true) makes starting an unresolved
        // intent fail as it would on a device, so the market link must fall back to the web page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clearNextStartedActivities();
        AppUtils.openUrl(activity, "market://details?id=" + activity.getPackageName());
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
        // For another id the web page differs and does not resolve either, so nothing starts.
        AppUtils.openUrl(activity, "market://details?id=other");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Name of the newest analytics event. The list must not be empty, or get throws.
     */
    private static String lastEvent() {
        java.util.List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(null).events;
        return events.get(events.size() - 1).name;
    }
}
