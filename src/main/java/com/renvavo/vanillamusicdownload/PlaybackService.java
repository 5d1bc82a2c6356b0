package com.renvavo.vanillamusicdownload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import ia.FileItem;
import ia.PlaybackItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a queue of local songs with MediaPlayer. get hands out the one instance at once, without
 * waiting for the system: when none exists yet it is made there and the service is started; a
 * service object the system creates later leaves that instance in place, and stopping the service
 * releases it.
 */
public class PlaybackService extends Service implements MediaPlayer.OnCompletionListener {

    private static PlaybackService instance;

    public final List<FileItem> queue = new ArrayList<>();
    public int position;
    public int mode;
    public MediaPlayer player;
    /** The queue index whose file the player holds, or -1. */
    public int loaded = -1;

    public static boolean isRunning() {
        return instance != null;
    }

    public static synchronized PlaybackService get(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            PlaybackService service = new PlaybackService();
            service.attachBaseContext(app);
            instance = service;
            app.startService(new Intent(app, PlaybackService.class));
        }
        return instance;
    }

    public static PlaybackService getInstance(Context context) {
        return get(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (PlaybackService.class) {
            if (instance == null) {
                instance = this;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        synchronized (PlaybackService.class) {
            if (instance != null) {
                instance.release();
                instance = null;
            }
        }
        super.onDestroy();
    }

    /** Runs the item's query; mode 0 replaces the queue and plays, any other mode adds to it. */
    public synchronized void addSongs(PlaybackItem item) {
        Cursor cursor = item.runQuery(this);
        if (cursor == null) {
            return;
        }
        List<FileItem> songs = new ArrayList<>();
        while (cursor.moveToNext()) {
            FileItem song = new FileItem(-1L);
            song.populate(cursor);
            songs.add(song);
        }
        cursor.close();
        if (item.mode == 0) {
            clearQueue();
            queue.addAll(songs);
            play();
        } else {
            queue.addAll(songs);
        }
    }

    public synchronized void play() {
        if (position >= queue.size()) {
            return;
        }
        try {
            if (loaded != position) {
                if (player == null) {
                    player = new MediaPlayer();
                    player.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
                    player.setOnCompletionListener(this);
                }
                player.reset();
                player.setDataSource(queue.get(position).path);
                player.prepare();
                loaded = position;
            }
            player.start();
        } catch (Exception e) {
            loaded = -1;
            Log.e("PlaybackService", "cannot play " + queue.get(position).path, e);
        }
    }

    public synchronized void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public synchronized boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public synchronized void setMode(int mode) {
        this.mode = mode;
    }

    public synchronized void clearQueue() {
        queue.clear();
        position = 0;
        loaded = -1;
        if (player != null) {
            player.reset();
        }
    }

    public synchronized int getSongCount() {
        return queue.size();
    }

    /** Goes on with the next song of the queue. */
    @Override
    public synchronized void onCompletion(MediaPlayer mp) {
        if (position + 1 < queue.size()) {
            position++;
            play();
        }
    }

    public synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        loaded = -1;
    }
}
