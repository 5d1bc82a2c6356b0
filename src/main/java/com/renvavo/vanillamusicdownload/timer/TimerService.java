/*
 * Runs the sleep-timer countdown in a started service and pauses playback when it ends.
 * onStartCommand replaces the static CountDownTimer with one for the requested milliseconds. That
 * timer broadcasts the time left on the "countdown_timer" action each second and 0 at the end. On
 * finishing it pauses the PlaybackService if it is playing, clears the TimerStore running flag and
 * stops the service.
 */
package com.renvavo.vanillamusicdownload.timer;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import com.renvavo.vanillamusicdownload.PlaybackService;

import debug.DebugLog;

import timerstate.TimerStore;

public class TimerService extends Service {

    /**
     * Static, so a new start command cancels a countdown left by any earlier instance of the
     * service.
     */
    public static CountDownTimer countDownTimer;
    public int timeCount;
    public TimerStore timerStore;

    @Override
    public IBinder onBind(Intent intent) {
        timeCount = intent.getIntExtra("timeCount", 0);
        DebugLog.log("TimeService", "onBind: " + timeCount);
        // Returning null means binding is not supported; the extra read above is only logged.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        timerStore = new TimerStore(this);
        Log.e("TimeService", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            DebugLog.log("TimeService", "onDestroy");
            // The screen clears the running flag before calling stopService, so a stop from the
            // screen cancels the countdown here; while the flag is still set, the countdown is
            // left alone.
            if (!timerStore.isRunning()) {
                countDownTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // Milliseconds, or 0 when the extra is missing. START_REDELIVER_INTENT makes a restart
            // after the process was killed pass this intent again, so the countdown runs anew.
            timeCount = intent.getIntExtra("timeCount", 0);
            DebugLog.log("TimeService", timeCount + "");

            // Only one countdown runs at a time: a new start cancels the old one before replacing
            // it.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // A timeCount of 0 finishes at once, so the screen receives 0 straight away.
            countDownTimer = new CountDownTimer(timeCount, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Intent intent = new Intent("countdown_timer");
                    intent.putExtra("countdown", millisUntilFinished);
                    sendBroadcast(intent);
                    DebugLog.log("onTick", millisUntilFinished + "");
                }

                @Override
                public void onFinish() {
                    // A countdown of 0 tells the screen that the timer has ended.
                    Intent intent = new Intent("countdown_timer");
                    intent.putExtra("countdown", 0);
                    sendBroadcast(intent);

                    PlaybackService playbackService = PlaybackService.getInstance(TimerService.this);
                    if (playbackService.isPlaying()){
                        playbackService.pause();
                    }

                    timerStore.setRunning(false);
                    DebugLog.log("onFinish", "onFinish");
                    // Done, so no restart hands the intent back again.
                    stopSelf();
                }
            }.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_REDELIVER_INTENT;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public boolean stopService(Intent name) {
        DebugLog.log("TimeService", "stopService");
        try {
            countDownTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.stopService(name);
    }

}
