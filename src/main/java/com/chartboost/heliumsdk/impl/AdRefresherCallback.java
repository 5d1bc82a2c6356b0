package com.chartboost.heliumsdk.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;

/**
 * The banner refresh heartbeat: runs the refresh once the placement's rate has passed, less the
 * time already viewed, the rate doubling with each failure up to the maximum.
 */
public class AdRefresherCallback {
    public final int refreshRate;
    public final int maxSeconds;
    public final int maxFailures;
    public final Runnable refreshRunnable;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean started;
    public boolean pending;
    public int failureCount;
    public long viewedMillis;
    public long startMillis;

    public AdRefresherCallback(int refreshRate, int maxSeconds, int maxFailures, Runnable onRefresh) {
        this.refreshRate = refreshRate;
        this.maxSeconds = maxSeconds;
        this.maxFailures = maxFailures;
        this.refreshRunnable = onRefresh;
    }

    public void scheduleRefresh() {
        startMillis = SystemClock.uptimeMillis();
        handler.removeCallbacks(refreshRunnable);
        long seconds = Math.min((long) refreshRate << Math.min(failureCount, maxFailures), maxSeconds);
        handler.postDelayed(refreshRunnable, seconds * DateUtils.SECOND_IN_MILLIS - viewedMillis);
    }
}
