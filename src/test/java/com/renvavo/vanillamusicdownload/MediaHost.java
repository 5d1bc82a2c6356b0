package com.renvavo.vanillamusicdownload;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.MediaStoreProvider;

/**
 * The parts of the Android host the playback jobs need under Robolectric: the "media" provider
 * stand-in, granted storage permissions, song files on disk, and ShadowMediaPlayer told of each
 * song before it plays.
 */
public class MediaHost {

    public static void install(Application app) {
        reset(app);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(PermissionRequestActivity.storagePermissions);
    }

    /** Writes a song file, gives it a MediaStore row and announces it to the player; returns its content URI. */
    public static Uri addSong(Context context, String title, String artist, String album, int durationMs)
            throws IOException {
        File file = new File(context.getExternalFilesDir(null), title + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        announce(file.getPath(), durationMs);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getPath());
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        return context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static void announce(String path, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** Starts the activity the system picks for the intent, as a user's tap or another app does. */
    public static Activity launch(Context context, Intent intent) throws ClassNotFoundException {
        String name = context.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    /** Runs the main looper until the condition holds (worker threads post their results there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The service instance outlives a test in Robolectric's sandbox: stop it as the system would. */
    public static void reset(Context context) {
        if (PlaybackService.isRunning()) {
            PlaybackService.get(context).onDestroy();
        }
    }

    public static DataSource playing(PlaybackService service) {
        return shadowOf(service.player).getDataSource();
    }
}
