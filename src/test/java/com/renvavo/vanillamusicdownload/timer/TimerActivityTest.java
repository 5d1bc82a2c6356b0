/*
 * Tests the sleep timer screen. A custom value is entered by tapping the custom row, typing into
 * the dialog and tapping set. An empty entry starts nothing. One minute starts TimerService with
 * 60000 ms and marks TimerStore as running, and after 61 s of looper time playback pauses, the
 * store clears and the service stops itself. A preset starts the service, and turning the switch
 * off stops it.
 */
package com.renvavo.vanillamusicdownload.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.renvavo.vanillamusicdownload.MediaHost;
import com.renvavo.vanillamusicdownload.PlaybackService;
import com.renvavo.vanillamusicdownload.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.common.AppUtils;
import ia.FileItem;
import ia.MediaFactory;
import timerstate.TimerStore;

/** Job: the sleep timer. */
@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {

    private Application app;
    private TimerActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MediaHost.install(app);
        // Each test gets a fresh, fully set-up timer screen after the media host is installed, so
        // the playback service exists for the custom-timer case.
        activity = Robolectric.buildActivity(TimerActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        MediaHost.reset(app);
    }

    /**
     * Uses the latest dialog Robolectric has seen, which is the one the tap on the custom row just
     * opened.
     */
    private void setCustomMinutes(String text) {
        activity.customLayout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_custom)).setText(text);
        dialog.findViewById(R.id.btn_set).performClick();
    }

    @Test
    public void customTimerCountsDownAndPausesPlaybackAtTheEnd() throws Exception {
        Uri uri = MediaHost.addSong(app, "Night", "Ann", "Alpha", 600000);
        // Queues the row just added by its id, so a song 600000 ms long is playing when the timer
        // starts.
        PlaybackService.get(app).addSongs(MediaFactory.buildQuery(4, ContentUris.parseId(uri), FileItem.PROJECTION, null));
        assertTrue(PlaybackService.get(app).isPlaying());
        // Clears the service starts made so far, so the next started service read afterwards can
        // only come from the timer.
        shadowOf(app).clearStartedServices();

        setCustomMinutes("");
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(activity.timerSwitch.isChecked());

        setCustomMinutes("1");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(60000, started.getIntExtra("timeCount", 0));
        assertTrue(new TimerStore(app).isRunning());
        // Robolectric does not run started services by itself, so the service is built from the
        // captured intent and started by hand.
        TimerService service = Robolectric.buildService(TimerService.class, started).create().get();
        // a restart after the process is killed gets this intent back, not null
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(started, 0, 1));
        // Idling delivers the first tick, so the countdown shows 60000 ms in the app's own
        // duration format.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppUtils.formatDuration(60000), activity.countdownText.getText().toString());

        // 61 s is one second past the 60000 ms count, enough for the end-of-timer work to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(PlaybackService.get(app).isPlaying());
        assertFalse(new TimerStore(app).isRunning());
        assertFalse(activity.timerSwitch.isChecked());
        assertEquals(app.getString(R.string.alarm_is_off), activity.statusText.getText().toString());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * The 90-minute preset sends 90 × 60000 = 5400000 ms, checks its radio button and shows the
     * "on" status. Unchecking the switch clears the store and stops TimerService.
     */
    @Test
    public void presetStartsTheServiceAndTheSwitchStopsIt() {
        activity.layout90Min.performClick();
        assertEquals(90 * 60000, shadowOf(app).getNextStartedService().getIntExtra("timeCount", 0));
        assertTrue(activity.radio90Min.isChecked());
        assertEquals(app.getString(R.string.alarm_is_on), activity.statusText.getText().toString());

        activity.timerSwitch.setChecked(false);
        assertFalse(new TimerStore(app).isRunning());
        assertEquals(TimerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
