/*
 * Wraps an AudioPlayer for streaming one track at a time and reports its state on the default
 * EventBus, posting a PlayerEvent with code 1 when preparation finishes and code 2 when playback
 * completes. load resets the player, sets its source and prepares it, and only on success attaches
 * the completion and error listeners and marks it loaded; play starts it afterwards. On an error
 * the wrapped player is released and replaced, and the loaded flag is cleared until the next load.
 */
package player;

import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;

import media.AudioPlayer;

import models.PlayerEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import playback.CompletionListener;
import playback.ErrorListener;
import playback.PreparedListener;

import model.DownloadTask;

public class MusicPlayer {

    /**
     * True only between a successful load and the next reset, error or failed load; isPlaying
     * reports false whenever it is false.
     */
    public boolean loaded = false;
    public AudioPlayer player;

    public Context context;

    /**
     * Posts code 1 so listeners know the loaded track can start.
     */
    public PreparedListener preparedListener = new PreparedListener() {
        @Override
        public void onPrepared() {
            EventBus.getDefault().post(new PlayerEvent(1));
        }
    };

    public CompletionListener completionListener = new CompletionListener() {
        @Override
        public void onCompletion() {
            // Pauses before announcing completion with code 2, so the player is not left in a
            // playing state when listeners react.
            pause();
            EventBus.getDefault().post(new PlayerEvent(2));
        }
    };

    public ErrorListener errorListener = new ErrorListener() {

        @Override
        public boolean onError() {
            // Recreate the underlying player after an error; it is not loaded until the next load
            loaded = false;
            try{
                player.release();
                player = new AudioPlayer(context);
                player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            }catch (Exception e){

            }
            // Exceptions while releasing or recreating are swallowed, so the error path never
            // throws back into the player.
            return false;
        }
    };

    public MusicPlayer(Context context){
        this.player = new AudioPlayer(context);
        this.player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        this.context = context;
    }

    public long getDuration(){
        return player.getDuration();
    }

    public boolean isLoaded(){
        return loaded;
    }

    /**
     * Guards the query so an unloaded or recreated player is never asked whether it plays.
     */
    public boolean isPlaying(){
        if(isLoaded())
            return player.isPlaying();
        return false;
    }

    public void pause(){
        try{player.pause();}catch (Exception ignored){}
    }

    public long getPosition(){
        return player.getCurrentPosition();
    }

    public void release(){
        reset();
        player.release();
    }

    /**
     * The long is narrowed to int before seeking; the requested position is returned on success
     * and 0 on failure, e.g. seekTo(5000) returns 5000, or 0 if the seek throws.
     */
    public long seekTo(long position){
        try{
            player.seekTo((int) position);
            return  position;
        }catch (Exception ignored){}
        return  0;
    }

    /**
     * Any failure here, whether a bad URI or a prepare error, leaves loaded false and the
     * completion and error listeners unattached; only IllegalArgumentException is printed.
     */
    public void load(DownloadTask task){
        try {
            player.reset();
            // Set before prepare so the preparation callback is registered whenever the player
            // fires it.
            player.setPreparedListener(preparedListener);
            // Tracks from ccmixter are requested with their page URL as Referer; every other
            // source, including a null one, uses a plain source.
            if(task.getSource() != null && task.getSource().equals("ccmixter")){
                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", task.getPageUrl());
                player.setDataSourceWithHeaders(Uri.parse(task.getUrl()), headers);
            }else
                player.setDataSource(Uri.parse(task.getUrl()));
            player.prepare();
        }catch (IllegalArgumentException e){
            e.printStackTrace();
            loaded = false;
            return;
        }catch (Exception e){
            loaded = false;
            return;
        }
        // Attached only after a successful prepare, so a failed load does not register them.
        player.setCompletionListener(completionListener);
        player.setErrorListener(errorListener);

        loaded = true;
    }

    /**
     * Not gated on loaded, so calling it before a successful load goes straight to the wrapped
     * player.
     */
    public void play() {
        player.start();
    }

    /**
     * Failures from the wrapped reset are ignored, but loaded is cleared either way.
     */
    public void reset() {
        try{
            player.reset();
        }catch (Exception ignored){}
        loaded = false;
    }
}
