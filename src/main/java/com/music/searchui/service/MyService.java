/*
 * Keeps a list of download items, shows notification progress for their okdownload transfers, and
 * asks the media scanner to index each finished file. The listener built in the constructor finds
 * the item whose file path equals the transfer's file. When info arrives it stores that item's
 * total length, and on each progress callback it calls notifyProgress. notifyProgress and
 * notifyProgressWithChannel share one builder, a last-notify timestamp and an elapsed-time
 * counter, so progress notices are rate limited across all items together. Progress updates are
 * posted to the main looper, and a posted update is dropped once a later call has replaced the
 * builder.
 */
package com.music.searchui.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.music.searchui.R;

import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import model.DownloadTask;

import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;

/**
 * A bound service whose onBind hands out one LocalBinder for its whole life; onStartCommand does
 * nothing but return a flag.
 */
public class MyService extends Service {

    /**
     * Assigned only in notifyProgressWithChannel, which fetches it again on every call, so it
     * stays null until that method first runs.
     */
    public NotificationManager notificationManager;
    public final IBinder binder = new LocalBinder();
    /**
     * Items are matched to okdownload transfers only by comparing their file path with the
     * toString of the transfer's file, so two items with the same path both receive progress.
     */
    public ArrayList<DownloadTask> downloadTasks = new ArrayList<>();
    /**
     * Created lazily on the first notifyProgress call below Android O.
     */
    public NotificationManagerCompat notificationManagerCompat = null;
    /**
     * Replaced by every notify call; a posted progress update compares the builder it captured
     * with this field to tell whether it is still the newest.
     */
    public NotificationCompat.Builder notificationBuilder = null;
    /**
     * Wall-clock milliseconds of the last posted progress update. Because it starts at 0, the
     * first call stores a gap equal to the whole epoch time, so the second progress call normally
     * posts.
     */
    public long lastNotifyTime;
    /**
     * Milliseconds since lastNotifyTime, refreshed only on calls that do not post; for example,
     * with lastNotifyTime at 10000, a call at 11200 stores 1200, so the next call posts and its
     * runnable resets this to 0.
     */
    public long elapsedTime = 0;
    /**
     * Handed to the okdownload tasks of the items in downloadTasks; it notifies their progress and
     * scans each finished file.
     */
    public DownloadListener4WithSpeed downloadListener;

    public MyService() {
        // Only progress, taskEnd and infoReady do anything; the other callbacks are empty.
        downloadListener = new DownloadListener4WithSpeed() {
            @Override
            public void blockEnd(com.liulishuo.okdownload.DownloadTask task, int blockIndex,
                          com.liulishuo.okdownload.core.breakpoint.BlockInfo info, com.liulishuo.okdownload.SpeedCalculator blockSpeed) {
            }

            @Override
            public void connectEnd(com.liulishuo.okdownload.DownloadTask task, int blockIndex, int responseCode,
                          Map<String, List<String>> responseHeaderFields) {
            }

            @Override
            public void progress(com.liulishuo.okdownload.DownloadTask task, long currentOffset,
                          com.liulishuo.okdownload.SpeedCalculator taskSpeed) {
                // There is no break, so every item with a matching path gets a notification, and a
                // transfer with no matching item produces none.
                for (int i = 0; i < downloadTasks.size(); i++) {
                    if (task.getFile().toString().equals(downloadTasks.get(i).getFilePath())) {
                        // Uses the item's stored total, set by infoReady, rather than a total
                        // taken from the transfer.
                        notifyProgress(downloadTasks.get(i), downloadTasks.get(i).getTotalLength(), currentOffset);
                    }
                }

            }

            @Override
            public void taskStart(com.liulishuo.okdownload.DownloadTask task) {
            }

            @Override
            public void taskEnd(com.liulishuo.okdownload.DownloadTask task, com.liulishuo.okdownload.core.cause.EndCause cause,
                          Exception realCause, com.liulishuo.okdownload.SpeedCalculator taskSpeed) {
                // Runs for every end cause, errors and cancellation included, so a partial file is
                // also sent to the scanner.
                broadcastMediaScan(task.getFile());
            }

            @Override
            public void infoReady(com.liulishuo.okdownload.DownloadTask task,
                          BreakpointInfo info, boolean fromBreakpoint, com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend.Listener4SpeedModel model
            ) {

                // Stops at the first item whose path matches, so a later duplicate keeps its old
                // total.
                for (int i = 0; i < downloadTasks.size(); i++) {
                    if (task.getFile().toString().equals(downloadTasks.get(i).getFilePath())) {
                        downloadTasks.get(i).setTotalLength(info.getTotalLength());
                        break;
                    }
                }
            }


            @Override
            public void progressBlock(com.liulishuo.okdownload.DownloadTask task, int blockIndex,
                          long currentBlockOffset, com.liulishuo.okdownload.SpeedCalculator blockSpeed) {
            }

            @Override
            public void connectStart(com.liulishuo.okdownload.DownloadTask task, int blockIndex,
                          Map<String, List<String>> requestHeaderFields) {
            }
        };
    }

    /**
     * Has no members, so binding gives a client this object and no methods to call.
     */
    public class LocalBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The same binder instance is returned for every bind.
        return binder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Tells the system not to recreate the service if its process is killed after this start.
        return START_NOT_STICKY;
    }


    /**
     * Below Android O it notifies through the compat manager; from O on it hands off to
     * notifyProgressWithChannel, which also creates the channel. total and current are byte
     * counts, cast to int for the progress bar.
     */
    public final void notifyProgress(final DownloadTask task, final long total, final long current) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifyProgressWithChannel(task, total, current);
        } else {
            if (notificationManagerCompat == null) {
                notificationManagerCompat = NotificationManagerCompat.from(this);
            }
            // Every call builds a new builder, even a call that only refreshes the counter and
            // notifies nothing.
            notificationBuilder = new NotificationCompat.Builder(this, task.getChannelName());

            notificationBuilder
                    .setContentTitle(task.getTitle())
                    .setContentText("Downloading...")
                    .setSmallIcon(R.drawable.ic_item_song_default)
                    .setPriority(NotificationCompat.PRIORITY_LOW);
            // when download complete, also need update progress
            if (current >= total - 1) {
                if (notificationBuilder != null) {
                    // The completed notice is sent at once, with no throttle, and setProgress(0,
                    // 0, false) removes the bar; a total of 0 also leads here, since any current
                    // of -1 or more passes the test.
                    notificationBuilder
                            .setContentText("Download complete")
                            .setProgress(0, 0, false)
                            .setContentTitle(task.getTitle());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationManager.notify(task.getNotificationId(), notificationBuilder.build());
                    } else {
                        notificationManagerCompat.notify(task.getNotificationId(), notificationBuilder.build());
                    }
                }

            } // update the progress at most about once per second
            else if (elapsedTime > 1000) {

                // The notification and the timestamp reset run on the main thread, not on the
                // caller's thread. A call after this one replaces the builder (for instance with
                // "Download complete"), and then this stale progress is not shown over it.
                final NotificationCompat.Builder builder = notificationBuilder;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (builder != notificationBuilder) return;
                        try {
                            notificationBuilder
                                    .setProgress((int) total, (int) current, false);
                            notificationManagerCompat.notify(task.getNotificationId(), notificationBuilder.build());
                            // The reset happens only when the runnable runs, so every call made
                            // before that still sees a count above 1000 and posts again; each of
                            // those calls replaces the builder, so only the newest posted update
                            // is shown.
                            lastNotifyTime = System.currentTimeMillis();
                            elapsedTime = 0;
                        } catch (Exception e) {
                            // If notifying throws, the timestamp and counter keep their old
                            // values, so the next call posts again.
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Date and System.currentTimeMillis both give epoch milliseconds, so this
                // difference is consistent with the timestamp set in the runnable.
                elapsedTime = new Date().getTime() - lastNotifyTime;
            }
        }
    }

    // this is for Android O and above
    public final void notifyProgressWithChannel(final DownloadTask task, final long total, final long current) {
        // Same flow as the branch below Android O, except that the manager is looked up on each
        // call and a channel is made for the task's id; any exception, including one from channel
        // creation, ends the call with nothing shown.
        try {
            String channelId = task.getChannelId();
            String name = task.getChannelName();

            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // createNotificationChannel runs only for an id with no channel yet, so the
            // importance, colour and lock-screen settings of an existing channel are not applied
            // again.
            if (notificationManager.getNotificationChannel(channelId) == null) {
                notificationManager.createNotificationChannel(channel);
            }
            notificationBuilder = new NotificationCompat.Builder(this, channelId);

            notificationBuilder
                    .setContentTitle(task.getTitle())
                    .setContentText("Downloading...")
                    .setSmallIcon(R.drawable.ic_item_song_default)
                    .setPriority(NotificationCompat.PRIORITY_LOW);
            // when download complete, also need update progress
            if (current >= total - 1) {
                if (notificationBuilder != null) {
                    notificationBuilder
                            .setContentText("Download complete")
                            .setProgress(0, 0, false)
                            .setContentTitle(task.getTitle());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationManager.notify(task.getNotificationId(), notificationBuilder.build());
                    } else {
                        notificationManagerCompat.notify(task.getNotificationId(), notificationBuilder.build());
                    }
                }

            } // update the progress at most about once per second
            else if (elapsedTime > 1000) {

                // As above: skipped once a later call has replaced the builder.
                final NotificationCompat.Builder builder = notificationBuilder;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (builder != notificationBuilder) return;
                        notificationBuilder.setProgress((int) total, (int) current, false);
                        notificationManager.notify(task.getNotificationId(), notificationBuilder.build());
                        lastNotifyTime = System.currentTimeMillis();
                        elapsedTime = 0;
                    }
                });
            } else {
                elapsedTime = new Date().getTime() - lastNotifyTime;
            }} catch (Exception e) {
        }
    }

    /**
     * Sends two scan broadcasts for the same file; any failure while building or sending them is
     * ignored.
     */
    public final void broadcastMediaScan(File file) {
        try {
            //start media scan, will know that there's a new file
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            sendBroadcast(intent);

            // This URI is built from the absolute form of the file, so it differs from the first
            // broadcast only when the File holds a relative path.
            Intent intent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file.getAbsoluteFile());
            intent2.setData(uri);
            sendBroadcast(intent2);

        } catch (Exception e) {
        }
    }
}
