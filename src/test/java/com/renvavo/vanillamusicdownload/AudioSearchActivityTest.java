/*
 * Tests the voice play-from-search intent against three 2-second songs added in setUp. "blue"
 * matches one title and one album, so two songs are queued. Running the looper past the first
 * song's length shows the shadow player moving on to the second. A query with no match must clear
 * the queue and pause.
 */
package com.renvavo.vanillamusicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Job: voice "play X", and the queue it leaves to PlaybackService. */
@RunWith(RobolectricTestRunner.class)
public class AudioSearchActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MediaHost.install(app);
        MediaHost.addSong(app, "Blue Moon", "Ann", "Alpha", 2000);
        MediaHost.addSong(app, "Red Sky", "Bob", "Blue Hour", 2000);
        MediaHost.addSong(app, "Green Field", "Cat", "Gamma", 2000);
    }

    @After
    public void tearDown() {
        MediaHost.reset(app);
    }

    /**
     * Launches the search activity for the query, waits until it finishes on its own, and returns
     * the playback service singleton that holds the queue it left.
     */
    private PlaybackService say(String query) throws Exception {
        Activity activity = MediaHost.launch(app,
                new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH).putExtra(SearchManager.QUERY, query));
        MediaHost.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        return PlaybackService.get(app);
    }

    @Test
    public void playsEveryLocalSongThatMatchesAndGoesOnToTheNext() throws Exception {
        PlaybackService service = say("blue");
        assertEquals(2, service.getSongCount());
        assertTrue(service.isPlaying());
        String second = service.queue.get(1).path;

        // 2100 ms is just past the 2000 ms duration that addSong announced to the shadow player,
        // so the first song completes and playback advances.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(DataSource.toDataSource(second), MediaHost.playing(service));
        assertTrue(service.isPlaying());
    }

    @Test
    public void noMatchLeavesPlaybackPausedWithAnEmptyQueue() throws Exception {
        // "green" queues and plays one song first, so the no-match case has to empty a queue that
        // is really there.
        say("green");
        PlaybackService service = say("nothing like it");
        assertEquals(0, service.getSongCount());
        assertFalse(service.isPlaying());
    }
}
