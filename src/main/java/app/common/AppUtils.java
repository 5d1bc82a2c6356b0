/*
 * Static helpers that activities and the application call for time formatting, clipboard and
 * keyboard control, storage-permission checks, emulator and VPN checks, startup wiring of config
 * and search, in-app review and opening links. The review path is a chain of callbacks:
 * requestReview asks for a ReviewInfo, launchReviewFlow runs the review flow or falls back to a
 * store URL, and openPlayStore hands the store link to openUrl. openUrl tries the given link and
 * falls back to the web store page. initConfig decrypts RemoteConfig.configKey and passes it both
 * to ConfigClient and to SearchController. None of the helpers keeps state of its own between
 * calls.
 */
package app.common;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.renvavo.vanillamusicdownload.Utils.firebase.FirebaseEventLogger;
import com.renvavo.vanillamusicdownload.R;

import config.AnalyticsListener;
import config.ConfigClient;
import crypto.CryptoUtil;
import emulator.EmulatorDetector;
import app.search.SearchController;
import util.ResultCallback;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AppUtils {

    /**
     * Sets the detector to check telephony and installed packages, including the named package.
     * The verdict is then posted through runOnUiThread, so the consumer runs on the activity's UI
     * thread whatever thread onResult is called on.
     */
    public static void checkBluestacks(Activity activity, ResultCallback<Boolean> consumer) {
        EmulatorDetector.with(activity)
                .setCheckTelephony(true)
                .addPackageName("com.bluestacks")
                .setCheckPackage(true)
                .detect(new EmulatorDetector.Listener() {
                    @Override
                    public void onResult(boolean isEmulator) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                consumer.accept(isEmulator);
                            }
                        });
                    }
                });
    }

    /**
     * Minutes are not wrapped at 60, so 3725000 ms is 62 min 5 s and gives "62:05". Seconds are
     * the total seconds minus the whole minutes. No locale is passed, so the default locale
     * formats the digits, unlike formatDuration.
     */
    public static String formatMinutesSeconds(long millis) {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Returns with no toast when no clipboard service is available. Otherwise the text goes on the
     * clipboard as plain text with the fixed label "label", and a short toast confirms the copy.
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null)
            return;
        ClipData clipData = ClipData.newPlainText("label", text);
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(context, "Copied to clipboard", Toast.LENGTH_SHORT).show();
    }

    public static String formatDuration(long millis) {
        String output;

        // One hour and more get the hours field: 3600000 ms gives "01:00:00" and 3725000 ms
        // gives "01:02:05".
        if (millis >= DateUtils.HOUR_IN_MILLIS) {
            output = String.format(Locale.US, "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(millis),
                    TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                    TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        } else {
            // Below one hour the hours are zero, so subtracting them changes nothing: 125000 ms
            // gives "02:05". Locale.US keeps the digits ASCII in both branches.
            output = String.format(Locale.US, "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                    TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        }

        return output;
    }

    /**
     * Both entries must be granted for hasStoragePermissions to report true.
     */
    public static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Below API 23 permissions are granted at install, so the check is skipped and true is
     * returned. From API 23 on, any entry of storagePermissions that is not granted makes the
     * result false. The loop goes on after a miss, but the result stays false.
     */
    public static boolean hasStoragePermissions(@NonNull Context context) {
        boolean has = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String perm : storagePermissions) {
                if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    has = false;
                }
            }
        }

        return has;
    }

    /**
     * The view's window token tells the input method service which window's keyboard to close.
     */
    public static void hideKeyboard(Context context, @NonNull View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * toggleSoftInput with SHOW_FORCED shows the keyboard when it is hidden and hides it when it
     * is shown, so the result depends on the current state.
     */
    public static void toggleKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * The same configKey is decrypted twice: once as the ConfigClient key and once as the
     * SearchController server URL. setKey runs before init, so the key is already set when init
     * starts.
     */
    public static void initConfig(Application application, AnalyticsListener analyticsListener) {
        ConfigClient.setKey(CryptoUtil.decrypt(RemoteConfig.configKey));
        ConfigClient.init(application, analyticsListener);

        SearchController.setServerUrl(CryptoUtil.decrypt(RemoteConfig.configKey));
        SearchController.initialize(application, 8642);
    }

    // A "tun0" interface that is up means a VPN is running
    public static boolean isVpnActive() {
        // Only interfaces that are up have their names collected, so a "tun0" that exists but is
        // down gives false. Any exception while listing interfaces is printed and also gives
        // false.
        List<String> names = new ArrayList<>();
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (networkInterface.isUp())
                    names.add(networkInterface.getName());
            }
            return names.contains("tun0");
        } catch (Exception e) {
                e.printStackTrace();
            }
        return false;
    }

    /**
     * Uses a market: link to this app's own package. If nothing handles that scheme, openUrl falls
     * back to the https store page.
     */
    public static void openPlayStore(Activity activity, Task<Void> task) {
        openUrl(activity, "market://details?id=" + activity.getPackageName());
    }

    /**
     * Called when the ReviewInfo request completes. On success the in-app review flow is launched,
     * and when that flow completes, whatever its outcome, the store page is opened as well. On
     * failure the https store page for this package opens directly.
     */
    public static void launchReviewFlow(ReviewManager manager, Activity activity, Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            Task<Void> flow = manager.launchReviewFlow(activity, task.getResult());
            flow.addOnCompleteListener(flowTask -> openPlayStore(activity, flowTask));
        } else {
            openUrl(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        }
    }
    /**
     * The rate-app event is logged before the review request, so it is recorded even when the
     * request fails. The request itself is asynchronous and continues in launchReviewFlow.
     */
    public static void requestReview(Activity activity) {
        FirebaseEventLogger.getInstance().logRateApp(activity);
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> launchReviewFlow(manager, activity, task));
    }

    public static void openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            // Falls back to the web store page of the app id the failed link names.
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + Uri.parse(url).getQueryParameter("id"))));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Shows a long snackbar saying the permission is not granted. Its settings action opens the
     * app's details page in system settings. Because startActivityForResult is passed
     * permissionCode, the activity receives that request code in onActivityResult when the user
     * comes back.
     */
    public static void showPermissionSnackbar(Activity activity, View view, final int permissionCode) {
        Snackbar.make(
                        view,
                        activity.getString(R.string.permission_not_granted),
                        Snackbar.LENGTH_LONG
                )
                .setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent();

                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                        // A "package" URI carrying this app's package name selects which app's
                        // details page the settings screen shows.
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);

                        intent.setData(uri);

                        activity.startActivityForResult(intent, permissionCode);
                    }
                }).show();
    }
}
