/*
 * Drives app start-up under Robolectric across several paths: the application's set-up and the
 * network callback that fetches config once, the launcher's routing, storage permission results,
 * the library screen's play, delete and navigation taps, push notifications, event logging and the
 * connectivity receiver. All tests share the one Application from RuntimeEnvironment. Static
 * singletons such as Prefs, ConfigClient and SearchController keep state between tests in the same
 * JVM, so the first test clears them before it fires the callback. Navigation is posted to the
 * main looper, so intents are read only after that looper has been idled.
 */
package com.renvavo.vanillamusicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.anythink.core.api.ATSDK;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.RemoteMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.online.SearchOnlineActivity;
import com.onesignal.OneSignal;
import com.renvavo.vanillamusicdownload.Utils.NetworkChangeReceiver;
import com.renvavo.vanillamusicdownload.Utils.firebase.AdConstants;
import com.renvavo.vanillamusicdownload.Utils.firebase.FirebaseEventLogger;
import com.renvavo.vanillamusicdownload.Utils.firebase.MyFirebaseService;
import com.renvavo.vanillamusicdownload.timer.TimerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import adconfig.AdConfig;
import app.common.Prefs;
import app.search.SearchController;
import config.ConfigClient;
import standin.StandInServer;

/**
 * Issue 3: app start, launcher, permission screen, home screen, push, analytics, reconnect.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The Robolectric application is built from the manifest's application class, which is why the
     * first test can check that it is a MusicPlayerApplication.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idles the main looper first so that any start posted by a handler has already happened, then
     * pops the oldest started intent. It returns null when nothing was started.
     */
    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Grants the whole storage permission array on the shadow application. Permission checks made
     * in activities afterwards see that access, so routing that depends on it changes from this
     * call on.
     */
    private void grantStorage() {
        shadowOf(app).grantPermissions(PermissionRequestActivity.storagePermissions);
    }

    /**
     * Start-up work runs in the application's onCreate before the test body, so the first checks
     * only read what it left behind.
     */
    @Test
    public void startUpInitialisesTheSdksAndOnTheFirstNetworkFetchesTheConfigOnce() throws Exception {
        assertTrue(app instanceof MusicPlayerApplication);
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals(app, OneSignal.context);
        assertEquals(AdConfig.getInstance().getAppKey(), ATSDK.appKey);

        // singletons of earlier tests in this JVM hold an earlier application's state
        Prefs.instance = null;
        ConfigClient.config = null;
        // The server is started before the callback fires, so the config fetch has something to
        // reach.
        StandInServer.start();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Takes the first callback registered with the shadow connectivity manager. This relies on
        // start-up having registered at least one, and next() throws if it did not.
        ConnectivityManager.NetworkCallback callback = shadowOf(manager).getNetworkCallbacks().iterator().next();
        callback.onAvailable(ShadowNetwork.newInstance(1));
        assertTrue(Prefs.getInstance(app).isInitedConfig());
        // The fetch finishes off the main thread, so the flag is polled every 50 ms for at most
        // 100 rounds (about 5 s) before the assertion that follows.
        for (int i = 0; i < 100 && !"1".equals(readyFlag()); i++) {
            Thread.sleep(50);
        }
        assertEquals("1", readyFlag());
        assertTrue(ConfigClient.getConfig(app).length() > 0);
        assertEquals(app, SearchController.application);
        assertEquals(8642, SearchController.serverPort);

        // a second network does not start them again
        SearchController.serverPort = 0;
        callback.onAvailable(ShadowNetwork.newInstance(2));
        assertEquals(0, SearchController.serverPort);
    }

    /**
     * Reads the default shared preferences under the key formed from the package name plus one
     * space, and returns "" when that key is absent.
     */
    private String readyFlag() {
        return PreferenceManager.getDefaultSharedPreferences(app).getString(app.getPackageName() + " ", "");
    }

    /**
     * With no storage access the launcher opens PermissionActivity and finishes itself. After
     * grantStorage, a freshly built launcher goes straight to LibraryActivity.
     */
    @Test
    public void launcherOpensThePermissionScreenOrWithStorageAccessTheHomeScreen() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertEquals(PermissionActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        grantStorage();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertEquals(LibraryActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * A tap on the storage row requests the whole storage array with request code 1111. Only a
     * result with every entry granted opens the library and finishes the screen.
     */
    @Test
    public void permissionScreenRequestsStorageOnATapAndOpensTheHomeScreenOnlyWhenAllAreGranted() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        activity.findViewById(R.id.layout_storage).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1111, request.requestCode);
        assertEquals(PermissionRequestActivity.storagePermissions.length, request.requestedPermissions.length);
        shadowOf(app).clearNextStartedActivities(); // the system's permission dialog

        // In the results, 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, so this case has
        // one denial and must neither navigate nor finish.
        activity.onRequestPermissionsResult(1111, request.requestedPermissions, new int[] {0, -1});
        assertNull(nextStarted());
        assertFalse(activity.isFinishing());

        activity.onRequestPermissionsResult(1111, request.requestedPermissions, new int[] {0, 0});
        assertEquals(LibraryActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Writes a 2048-byte mp3 under Download/MusicDownload before the library opens, and the list
     * fills after a main-looper idle. A play tap queues that file and logs USER_PLAY_OFFLINE. A
     * tap on the action area deletes the file, empties the list and logs USER_DELETE_AUDIO.
     */
    @Test
    public void homeScreenListsDownloadsPlaysAndRemovesThemAndOpensSearchAndTimer() throws Exception {
        grantStorage();
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/MusicDownload");
        dir.mkdirs();
        File song = new File(dir, "song.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[2048]);
        }
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.file_list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);

        row.itemView.findViewById(R.id.playFileIcon).performClick();
        assertEquals(1, PlaybackService.get(activity).getSongCount());
        assertEquals(song.getPath(), PlaybackService.get(activity).queue.get(0).path);
        assertEquals("USER_PLAY_OFFLINE", lastEvent().name);

        row.itemView.findViewById(R.id.FileActionLayout).performClick();
        assertFalse(song.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("USER_DELETE_AUDIO", lastEvent().name);

        // the search screen logs USER_GOTO_SEARCH_ONLINE as it opens: the tap itself logs nothing
        int logged = FirebaseAnalytics.getInstance(app).events.size();
        activity.findViewById(R.id.button_search_online).performClick();
        assertEquals(SearchOnlineActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(logged, FirebaseAnalytics.getInstance(app).events.size());
        activity.findViewById(R.id.button_timer).performClick();
        assertEquals(TimerActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Removes the first entry from the backing list and only notifies the adapter. The later
     * layout rebinds position 0 to b.mp3, so its delete tap must remove b and leave a. This relies
     * on a.mp3 having been listed first, which the final check on a confirms.
     */
    @Test
    public void aRowLeftAfterAnItemRemovalRemovesItsOwnFile() throws Exception {
        grantStorage();
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/MusicDownload");
        dir.mkdirs();
        File a = new File(dir, "a.mp3"), b = new File(dir, "b.mp3");
        assertTrue(a.createNewFile() && b.createNewFile());
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.file_list);
        activity.files.remove(0);
        activity.adapter.notifyItemRemoved(0);
        // Measuring and laying out at 1080x1920 makes the list apply the pending removal, so the
        // holder at position 0 is the row now showing b.mp3.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.FileActionLayout).performClick();
        assertFalse(b.exists());
        assertTrue(a.exists());
    }

    /**
     * Returns the most recently logged event, and throws IndexOutOfBoundsException if no event has
     * been logged yet.
     */
    private FirebaseAnalytics.Event lastEvent() {
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(app).events;
        return events.get(events.size() - 1);
    }

    /**
     * requestStoragePermission returns true when it has to open the request screen and false once
     * access is held. A partial result starts nothing and leaves the process alive. A full grant
     * starts the saved intent and records a kill of the current pid on the shadow process.
     */
    @Test
    public void storageGateOpensTheRequestScreenAndAfterAGrantResumesTheSavedIntent() {
        // The caller is built without setup, because it only serves as the context that starts the
        // gate.
        SplashScreenActivity caller = Robolectric.buildActivity(SplashScreenActivity.class).get();
        Intent resume = new Intent(app, LibraryActivity.class);
        assertTrue(PermissionRequestActivity.requestStoragePermission(caller, resume));
        Intent opened = shadowOf(caller).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), opened.getComponent().getClassName());

        PermissionRequestActivity gate = Robolectric.buildActivity(PermissionRequestActivity.class, opened).setup().get();
        assertEquals(1111, shadowOf(gate).getLastRequestedPermission().requestCode);
        // read granted, write denied: the gate still fails, so nothing resumes
        shadowOf(gate).clearNextStartedActivities(); // the system's permission dialog
        gate.onRequestPermissionsResult(1111, PermissionRequestActivity.storagePermissions, new int[] {0, -1});
        assertNull(shadowOf(gate).getNextStartedActivity());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Grants access on the application itself as well, so the final requestStoragePermission
        // call sees it and returns false.
        grantStorage();
        gate.onRequestPermissionsResult(1111, PermissionRequestActivity.storagePermissions, new int[] {0, 0});
        assertEquals(LibraryActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(PermissionRequestActivity.requestStoragePermission(caller, resume));
    }

    /**
     * A message with no notification part posts nothing. A message with the body "New songs" posts
     * one notification titled with the app name, whose content intent opens SplashScreenActivity.
     */
    @Test
    public void pushMessageShowsOneNotificationOpeningTheLauncherAndDataOnlyMessagesNone() {
        MyFirebaseService service = Robolectric.setupService(MyFirebaseService.class);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        service.onMessageReceived(new RemoteMessage(null));
        assertEquals(0, shadowOf(notifications).size());

        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("New songs")));
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("New songs", shadowOf(shown).getContentText());
        assertEquals(app.getString(R.string.app_name), shadowOf(shown).getContentTitle());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), open.getComponent().getClassName());
    }

    /**
     * A download-success log becomes a DL_SUCCESS event whose ITEM_ID parameter repeats the event
     * name and whose song_name carries the title. A logged exception is recorded as the same
     * object. Network id 2 maps to "Admob" and an unknown -1 maps to "undefined".
     */
    @Test
    public void analyticsEventsReachTheAnalyticsStandInAndExceptionsCrashlytics() {
        FirebaseEventLogger.getInstance().logDownloadSuccess(app, "7", "Song", "archive");
        FirebaseAnalytics.Event event = lastEvent();
        assertEquals("DL_SUCCESS", event.name);
        assertEquals("DL_SUCCESS", event.params.getString(FirebaseAnalytics.Param.ITEM_ID));
        assertEquals("Song", event.params.getString("song_name"));
        assertEquals("", event.params.getString("device_id"));

        Exception failure = new IllegalStateException("x");
        FirebaseEventLogger.getInstance().logException(failure);
        List<Throwable> recorded = FirebaseCrashlytics.getInstance().recorded;
        assertEquals(failure, recorded.get(recorded.size() - 1));
        assertEquals("Admob", AdConstants.getNetworkName(2));
        assertEquals("undefined", AdConstants.getNetworkName(-1));
    }

    @Test
    public void connectivityBroadcastReachesTheRegisteredReceiverAndReconnectsTheNodeApi() {
        // registered once, by the app's start (Robolectric would register a manifest entry too)
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof NetworkChangeReceiver).count());
        // After the server URL is set, the broadcast is sent and the looper idled so that the
        // receiver runs before the check.
        SearchController.setServerUrl("https://127.0.0.1/");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app, SearchController.application);
    }
}
