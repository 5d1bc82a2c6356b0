/*
 * Downloads one song with the okdownload library and mirrors its state in a system notification.
 * The AsyncTask's background step picks a free file name, builds the okdownload task with headers
 * and a notification builder, then enqueues it with the listener. From there the listener's
 * progress and end events drive updateProgressNotification, which hands API 26 and later to
 * notifyWithManager. These methods share the notification fields, the reported flag and two timing
 * fields that throttle progress updates. A Handler cancels and re-enqueues the transfer when
 * progress stalls for six seconds.
 */
package app.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.music.searchui.R;

import org.greenrobot.eventbus.EventBus;

import functional.Consumer;

import model.SongInfo;

import util.FileNameUtils;

import com.liulishuo.okdownload.SpeedCalculator;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DownloadTask extends AsyncTask<String, Integer, Boolean> {
    /**
     * Set only on API 26 and later, in doInBackground; notifyWithManager posts every update
     * through it.
     */
    public NotificationManager notificationManager;

    /**
     * Set only below API 26, in doInBackground; the pre-26 branches of updateProgressNotification
     * post through it.
     */
    public NotificationManagerCompat notificationManagerCompat = null;
    /**
     * Random value below 100000000 chosen once per task; every update for this download reuses it,
     * so each one replaces the same notification instead of adding another.
     */
    public int notificationId;
    /**
     * Null until doInBackground builds it; the success and error branches check for null, while
     * the progress branches rely on the surrounding catch.
     */
    public NotificationCompat.Builder notificationBuilder = null;
    public Context context;

    /**
     * Replaced by the public Downloads directory when the given path is missing or is not a
     * directory.
     */
    public File saveDir;

    /**
     * Built in doInBackground with the chosen file name; the listener below receives its events.
     */
    public com.liulishuo.okdownload.DownloadTask downloadTask;
    public SongInfo songInfo;

    public Consumer<String> callback;

    /**
     * These two throttle progress notifications, and the decision uses the elapsed time measured
     * on the previous call: after a post at 1000 ms, a call at 1200 stores 200, a call at 1600
     * stores 600, and the call at 1630 sees 600 > 500, posts, and resets both.
     */
    public long lastNotifyTime = 0L;
    public long elapsedSinceUpdate = 0L;

    // Set by the first success or error report; later calls from progress or taskEnd report nothing.
    public boolean reported = false;

    // Cancels and re-enqueues the task when no progress is reported within the delay.
    public Handler handler;
    /**
     * Built once in the first taskStart and reused across restarts; each progress call reposts it
     * six seconds ahead, and taskEnd removes it.
     */
    public Runnable stallRunnable;

    /**
     * Only taskStart, infoReady, progress and taskEnd do work; the other callbacks just log.
     */
    public com.liulishuo.okdownload.DownloadListener downloadListener = new com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed() {
        @Override
        public void taskStart(com.liulishuo.okdownload.DownloadTask task) {
            Log.e("TAG", "_________taskStart ");
            // The no-argument Handler binds to the Looper of the thread running taskStart, so the
            // stall check runs on that thread. The null checks keep a single Handler and Runnable
            // when a restarted task calls taskStart again.
            if (handler == null) {
                handler = new Handler();
            }

            if (stallRunnable == null) {
                stallRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.e("TAG", "runnableDownloading: " + task.getFile().getPath() + " " + task.getId());
                            // Cancelling ends the current run through taskEnd with a cause that
                            // reports nothing. Enqueueing again with the same listener lets the
                            // new run report through these same callbacks.
                            task.cancel();
                            task.enqueue(downloadListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        }

        @Override
        public void connectEnd(com.liulishuo.okdownload.DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {
            Log.e("TAG", "_________connectEnd ");
        }

        @Override
        public void connectStart(com.liulishuo.okdownload.DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {
            Log.e("TAG", "_________connectStart ");
        }

        @Override
        public void infoReady(com.liulishuo.okdownload.DownloadTask task, com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info, boolean fromBreakpoint, com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend.Listener4SpeedModel model) {
            Log.e("TAG", "_________infoReady");
            try {
                // The total length stored here is the size that progress compares against; if this
                // throws, the earlier size stays in place.
                songInfo.setSize(info.getTotalLength());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void progressBlock(com.liulishuo.okdownload.DownloadTask task, int blockIndex, long currentBlockOffset, SpeedCalculator blockSpeed) {
            Log.e("TAG", "_________progressBlock ");
        }

        @Override
        public void progress(com.liulishuo.okdownload.DownloadTask task, long downloadedBytes, SpeedCalculator taskSpeed) {
            Log.e("TAG", "_________progress ");
            try {
                // Each progress event pushes the stall restart six seconds ahead, so it fires only
                // after six seconds without progress.
                if (handler != null && stallRunnable != null) {
                    handler.removeCallbacks(stallRunnable);
                    handler.postDelayed(stallRunnable, 6000);
                }

                // This reads the size stored above. A size of 0 (not yet known, as for a response
                // without a length) never counts as complete here; taskEnd reports the end then.
                updateProgressNotification(songInfo, songInfo.getSize(), downloadedBytes, false, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void blockEnd(com.liulishuo.okdownload.DownloadTask task, int blockIndex, com.liulishuo.okdownload.core.breakpoint.BlockInfo info, SpeedCalculator blockSpeed) {
            Log.e("TAG", "_________blockEnd ");
        }

        @Override
        public void taskEnd(com.liulishuo.okdownload.DownloadTask task,
                      com.liulishuo.okdownload.core.cause.EndCause cause, Exception realCause,
                      SpeedCalculator taskSpeed) {
            try {
                Log.e("TAG", "_________taskEnd: " + cause.toString() + " " + task.getFile());
                // Removing the pending stall restart keeps a task that has already ended from
                // being cancelled and enqueued again.
                if (handler != null && stallRunnable != null) {
                    handler.removeCallbacks(stallRunnable);
                }

                // Only COMPLETED, ERROR and PRE_ALLOCATE_FAILED report. Any other cause, such as
                // the cancel done by the stall restart, leaves the notification and callback
                // untouched.
                if (cause == com.liulishuo.okdownload.core.cause.EndCause.COMPLETED) {
                    // Scans the file okdownload reports; the success branch of the update scans
                    // songInfo's recorded path as well.
                    scanMediaFile(
                            task.getFile());

                    Log.e("TAG", "download success 111111111");
                    // Passing 100 and 100 meets the completion check whatever the real size is, so
                    // the finished state shows when progress has not reported it already.
                    updateProgressNotification(songInfo, 100L, 100L, false, null);

                } else if (cause == com.liulishuo.okdownload.core.cause.EndCause.ERROR
                        || cause == com.liulishuo.okdownload.core.cause.EndCause.PRE_ALLOCATE_FAILED) {
                    // PRE_ALLOCATE_FAILED is the end when the storage is full.
                    updateProgressNotification(
                            songInfo,
                            0L,
                            0L,
                            true, "Error: " + realCause);
                }
            } catch (Exception e) {
                Log.e("TAG", "________aaaa" + e);
                e.printStackTrace();
            }
        }
    };


    /**
     * Only stores the inputs, resolves the directory and fixes the notification id; the file name,
     * okdownload task and notification are set up later in doInBackground.
     */
    public DownloadTask(Context context, SongInfo songInfo, String saveDir, Consumer<String> callback) {
        this.context = context;
        this.songInfo = songInfo;
        this.saveDir = new File(saveDir);
        this.callback = callback;
        if (!this.saveDir.exists() || !this.saveDir.isDirectory()) {
            this.saveDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            .getPath());
        }


        this.notificationId = new Random().nextInt(100000000);
    }

    /**
     * Runs setup on the pool thread and returns right after enqueueing. The transfer itself
     * proceeds through the okdownload listener, so this result says nothing about whether the
     * download succeeds.
     */
    @Override
    public Boolean doInBackground(String... params) {
        try {
            String extension;

            String url = songInfo.getUrl();

            // The order of replacements matters. "/" becomes a backslash, which the character
            // class then turns into a space, while ":" becomes "-" before that class could blank
            // it. Spaces are removed last, so every blanked character vanishes. For "AC/DC: Live
            // #1" this gives "ACDC-Live1", followed by a suffix such as "_42" from a random number
            // from 0 to 999.
            String sanitizedName = songInfo.getTitle()
                    .replace("/", "\\")
                    .replace(":", "-")
                    .replaceAll("[\\\\/:*?\"<>|]", " ")
                    .replace("#", " ")
                    .replace("Kism", "Kis")
                    .replace("kism", "kis")
                    .replace("KISM", "kis")
                    .replace(" ", "")
                    + "_" + new Random().nextInt(1000);
            // base keeps the name without any numbered suffix, so each probe below builds name(i)
            // from it rather than stacking suffixes.
            String base = sanitizedName;


            extension = FileNameUtils.getExtension(songInfo.getSource(),
                    url);


            String testFilePath = saveDir.getPath() + "/" + sanitizedName + extension;
            int fileCount = 1;

            // If the plain name is taken, this probes name(1) to name(999) and counts the taken
            // ones. With name and name(1) present, fileCount reaches 2 and the loop stops at the
            // free name(2). When all 999 are taken, fileCount ends at 1000 and name(1000) is used
            // without a check.
            if (new File(testFilePath).exists()) {
                for (int i = 1; i < 1000; i++) {
                    testFilePath = saveDir.getPath() + "/" + base + "(" + i + ")" + extension;
                    if (!new File(testFilePath).exists()) {
                        break;
                    }
                    fileCount++;
                }
                if (fileCount > 0) {
                    sanitizedName = sanitizedName + "(" + fileCount + ")";
                }
            }
            // The path recorded here matches the file name given to okdownload below, and the
            // success branch scans this path.
            songInfo.setPath(saveDir.getPath() + "/" + sanitizedName + extension);


            Map<String, List<String>> httpHeaderFields = new ArrayMap<>();
            List<String> userAgent = new ArrayList<>();
            userAgent.add("Mozilla/5.0 (Macintosh; Intel Mac OS X 10.15; rv:93.0) Gecko/20100101 Firefox/93.0");
            // Every request carries the fixed User-Agent; a Referer header is added only for the
            // ccmixter source.
            if (songInfo.getSource().equals("ccmixter")) {
                List<String> referer = new ArrayList<>();
                referer.add(songInfo.getReferer());
                httpHeaderFields.put("Referer", referer);
            }
            httpHeaderFields.put("User-Agent", userAgent);

            // Progress callbacks come at most every 30 ms, and the file is fetched over up to five
            // connections. setPassIfAlreadyCompleted(false) makes okdownload download again,
            // rather than end at once, when it has this task recorded as complete.
            downloadTask = new com.liulishuo.okdownload.DownloadTask.Builder(songInfo.getUrl(), saveDir)
                    .setFilename(sanitizedName + extension)
                    .setMinIntervalMillisCallbackProcess(30)
                    .setConnectionCount(5)
                    .setPassIfAlreadyCompleted(false)
                    .setHeaderMapFields(httpHeaderFields)
                    .build();

            // Notification channels exist from API 26, so only this branch creates one. Below it
            // the compat manager is used, and the builder's channel id has no effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The URL serves as the channel id, so each distinct URL gets its own channel,
                // created only when the system has none with that id.
                String channelId = songInfo.getUrl();
                String channelName = songInfo.getChannelName();
                // A missing or empty channel name falls back to a fixed label, since the channel
                // is created with a name.
                if (channelName == null || channelName.equals("")) {
                    channelName = "1111";
                }

                NotificationChannel channel = new NotificationChannel(channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_LOW);

                channel.setLightColor(Color.BLUE);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                notificationManager = (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager.getNotificationChannel(channelId) == null) {
                    notificationManager.createNotificationChannel(channel);
                }

                notificationBuilder = new NotificationCompat.Builder(this.context, channelId)
                        .setContentTitle(songInfo.getTitle())
                        .setContentText("Downloading...")
                        .setSmallIcon(R.drawable.ic_item_song_default)
                        .setPriority(NotificationCompat.PRIORITY_LOW);
            } else {
                if (this.notificationManagerCompat == null) {
                    this.notificationManagerCompat = NotificationManagerCompat.from(context);
                }

                notificationBuilder = new NotificationCompat.Builder(this.context, songInfo.getChannelName())
                        .setContentTitle(songInfo.getTitle())
                        .setContentText("Downloading...")
                        .setSmallIcon(R.drawable.ic_item_song_default)
                        .setPriority(NotificationCompat.PRIORITY_LOW);
            }

            // Enqueued once the notification manager and builder are set, as the listener uses them.
            downloadTask.enqueue(downloadListener);

        } catch (Exception e) {
            e.printStackTrace();
            callback.accept(e.toString());
        }

        // This always returns TRUE. Setup errors reach the callback as their text.
        return Boolean.TRUE;
    }

    /**
     * Routes a progress, success or error report. API 26 and later goes wholly to
     * notifyWithManager; older versions take the same three branches here with the compat manager.
     * Callers pass a null message except on error, so the callback receives null on success and
     * the error text on failure.
     */
    public final void updateProgressNotification(SongInfo song, long filesize, long downloadedSize, boolean errored, String message) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notifyWithManager(song, filesize, downloadedSize, errored, message);
            } else if (errored) {
                // Errors and completion share the reported flag, so once either has fired, neither
                // branch notifies or calls back again.
                if (reported) return;
                reported = true;
                if (notificationBuilder != null) {
                    notificationBuilder.setContentText("Error!")
                            .setProgress(0, 0, false)
                            .setContentTitle(song.getTitle());
                    notificationManagerCompat.notify(notificationId, notificationBuilder.build());
                }
                callback.accept(message);
            } else {
                // The one-byte tolerance counts a download as complete when it is one byte short
                // of the stored size; an unknown size of 0 does not count.
                if (filesize > 0 && downloadedSize >= filesize - 1) {
                    if (reported) return;
                    reported = true;
                    // Below API 26 the toast, sticky event, media scan and callback happen only
                    // when a builder exists; notifyWithManager performs them either way.
                    if (notificationBuilder != null) {
                        notificationBuilder.setContentText("Download complete")
                                .setProgress(0, 0, false)
                                .setContentTitle(song.getTitle());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            notificationManager.notify(notificationId, notificationBuilder.build());
                        } else {
                            notificationManagerCompat.notify(notificationId, notificationBuilder.build());
                        }
                        Log.e("TAG", "______ Download complete 555555");
                        Toast.makeText(context, "Download success", Toast.LENGTH_SHORT).show();
                        // A sticky post keeps the last DownloadCompleteEvent, so subscribers that
                        // register later still receive it.
                        EventBus.getDefault().postSticky(new DownloadCompleteEvent());
                        scanMediaFile(new File(song.getPath()));
                        callback.accept(message);
                    }
                } else {
                    // A post needs elapsedSinceUpdate above 500 ms as measured on an earlier call,
                    // so at least one call that only measures lies between two posts.
                    if (elapsedSinceUpdate > 500) {
                        try {
                            // The int casts wrap for sizes above 2147483647 bytes, and an unknown
                            // size of 0 gives the bar a maximum of 0.
                            notificationBuilder
                                    .setProgress((int) filesize, (int) downloadedSize, false);
                            notificationManagerCompat.notify(notificationId, notificationBuilder.build());
                            lastNotifyTime = System.currentTimeMillis();
                            elapsedSinceUpdate = 0L;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        elapsedSinceUpdate = new Date().getTime() - lastNotifyTime;
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Takes the same three branches as updateProgressNotification, for API 26 and later, posting
     * through the NotificationManager. Exceptions, including one from a null builder in the
     * progress branch, are caught and dropped.
     */
    public final void notifyWithManager(SongInfo song,
                                        long filesize, long downloadedSize, boolean errored, String message) {
        try {
            if (errored) {
                if (reported) return;
                reported = true;
                if (notificationBuilder != null) {
                    notificationBuilder.setContentText("Error!")
                            .setProgress(0, 0, false)
                            .setContentTitle(song.getTitle());
                    notificationManager.notify(notificationId, notificationBuilder.build());
                }
                callback.accept(message);
            } else {
                if (filesize > 0 && downloadedSize >= filesize - 1) {
                    if (reported) return;
                    reported = true;
                    if (notificationBuilder != null) {
                        notificationBuilder.setContentText("Download complete")
                                .setProgress(0, 0, false)
                                .setContentTitle(song.getTitle());
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }
                    Log.e("TAG", "______ Download complete 4444444");
                    Toast.makeText(context, "Download success", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().postSticky(new DownloadCompleteEvent());
                    // The scan uses the path chosen in doInBackground, not the file okdownload
                    // reports.
                    scanMediaFile(new File(song.getPath()));
                    callback.accept(message);
                } else {
                    if (elapsedSinceUpdate > 500) {
                        notificationBuilder
                                .setProgress((int) filesize, (int) downloadedSize, false);
                        notificationManager.notify(notificationId, notificationBuilder.build());
                        lastNotifyTime = System.currentTimeMillis();
                        elapsedSinceUpdate = 0L;
                    } else {
                        elapsedSinceUpdate = new Date().getTime() - lastNotifyTime;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
    }

    /**
     * Sends the media scanner broadcast twice, once for the file's URI as given and once for its
     * absolute path; the two differ only for a relative path. Any failure is swallowed, so a scan
     * never changes the download report.
     */
    public final void scanMediaFile(File file) {
        try {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);

            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(file.getAbsoluteFile()));
            context.sendBroadcast(scanIntent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

}
