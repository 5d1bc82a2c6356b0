/*
 * Tests the ACTION_VIEW audio handler, launching it the way the system resolves the intent. setUp
 * installs the media provider and grants storage, and tearDown stops the playback service, which
 * would otherwise outlive the test. open keeps running the main looper until the activity has
 * loaded a file item or finished, because loading posts its result back from a worker thread. The
 * cases cover a MediaStore content URI, a file URI matched back to its row, a foreign stream
 * copied to a cache file, and URIs that cannot be read.
 */
package com.renvavo.vanillamusicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;

/** Job: open an audio file from another app. */
@RunWith(RobolectricTestRunner.class)
public class AudioPickerActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MediaHost.install(app);
    }

    @After
    public void tearDown() {
        MediaHost.reset(app);
    }

    /**
     * waitFor gives up after 500 rounds of 10 ms, so if neither condition holds, the test asserts
     * on whatever state the activity has reached.
     */
    private AudioPickerActivity open(Uri uri) throws Exception {
        AudioPickerActivity activity = (AudioPickerActivity) MediaHost.launch(app,
                new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/mpeg"));
        MediaHost.waitFor(() -> activity.fileItem != null || activity.isFinishing());
        return activity;
    }

    /**
     * Two songs are added so the activity has to pick its row by id rather than take the first
     * one. A known MediaStore song leaves save disabled, and play queues exactly that song, starts
     * it and closes the screen.
     */
    @Test
    public void playsASongOpenedFromMediaStore() throws Exception {
        MediaHost.addSong(app, "First Song", "Ann", "Alpha", 60000);
        Uri uri = MediaHost.addSong(app, "Second Song", "Bob", "Beta", 60000);
        AudioPickerActivity activity = open(uri);
        assertEquals("Second Song", activity.titleText.getText().toString());
        assertFalse(activity.saveButton.isEnabled());

        activity.playButton.performClick();
        PlaybackService service = PlaybackService.get(app);
        assertTrue(service.isPlaying());
        assertEquals(1, service.getSongCount());
        assertEquals(activity.fileItem.path, service.queue.get(0).path);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void findsTheMediaStoreRowOfAFileUri() throws Exception {
        Uri row = MediaHost.addSong(app, "Blue Morning", "Cy", "Gamma", 60000);
        // The file path matches the one addSong wrote (the external files dir plus the title plus
        // ".mp3"), so finding the row has to go by path, and the item's id must equal the row id.
        AudioPickerActivity activity = open(Uri.fromFile(new File(app.getExternalFilesDir(null), "Blue Morning.mp3")));
        assertEquals("Blue Morning", activity.titleText.getText().toString());
        assertEquals(ContentUris.parseId(row), activity.fileItem.id);
    }

    /**
     * The content URI has a registered 20000-byte stream but no MediaStore row, so the title comes
     * from a cache file starting with "cached-download-". Save queues it without playing, and its
     * id is negative.
     */
    @Test
    public void savesACopiedStreamToTheQueueByItsFileName() throws Exception {
        Uri uri = Uri.parse("content://com.example.files/shared/voice.ogg");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[20000]));
        PlaybackService service = PlaybackService.get(app);
        AudioPickerActivity activity = open(uri);
        assertTrue(activity.titleText.getText().toString().startsWith("cached-download-"));
        assertTrue(activity.saveButton.isEnabled());

        activity.saveButton.performClick();
        assertEquals(1, service.getSongCount());
        assertTrue(service.queue.get(0).id < 0);
        assertFalse(service.isPlaying());
    }

    /**
     * The missing URI has no registered stream, so the screen closes. An intent with no data at
     * all also closes it during setup.
     */
    @Test
    public void closesWithoutAReadableUri() throws Exception {
        assertTrue(open(Uri.parse("content://com.example.files/missing.ogg")).isFinishing());
        assertTrue(Robolectric.buildActivity(AudioPickerActivity.class, new Intent(Intent.ACTION_VIEW))
                .setup().get().isFinishing());
    }
}
