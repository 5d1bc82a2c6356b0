/*
 * Two static helpers: one reports whether a mobile or Wi-Fi network is connected or connecting,
 * and the other starts a DownloadTask on the shared AsyncTask thread pool and hands any launch
 * failure to the caller's callback as text.
 */
package app.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import functional.Consumer;

import model.SongInfo;

public final class DownloadStarter {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean mobileDataAvailable;
        // Each network type is queried in its own try block, so a failure, or a missing
        // ConnectivityManager, makes only that type count as unavailable instead of ending the
        // whole check.
        try {
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            mobileDataAvailable = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
        } catch (Exception ignored) {
            mobileDataAvailable = false;
        }

        boolean wifiNetworkAvailable;
        try {
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            wifiNetworkAvailable = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
        } catch (Exception ignored) {
            wifiNetworkAvailable = false;
        }

        return mobileDataAvailable || wifiNetworkAvailable;
    }

    public static void startDownload(Context context, SongInfo songInfo,
                                     String saveDir,
                                     Consumer<String> callback) {
        try {
            // An exception thrown while building or submitting the task goes to the callback as
            // its text, so the caller hears about a failed launch.
            new DownloadTask(context, songInfo, saveDir, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            callback.accept(e.toString());
        }
    }

}
