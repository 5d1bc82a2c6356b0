package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.music.searchui.service.MyService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import download.registry.TaskIdRegistry;
import model.SongInfo;
import standin.MusicRoutes;
import standin.StandInServer;

/** Issue 7: downloads through okdownload from the stand-in server, notifications, task ids. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTest {

    private Application app;
    private File folder;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        // Android creates the manifest's providers at start; Robolectric leaves that to the host
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.renvavo.vanillamusicdownload.com.liulishuo.okdownload");
        // A new directory for each test, so listFiles later sees only this test's download.
        folder = Files.createTempDirectory("MusicDownload").toFile();
        // free space for okdownload's pre-allocation (a device has it; Robolectric's StatFs reports none)
        ShadowStatFs.registerStats(folder, 1000, 1000, 1000);
    }

    /**
     * Starts a download of the song and returns the last message the callback received. The result
     * is null or an error text, or "none" if the callback never ran. The method also asserts that
     * the callback ran at most once.
     */
    private String download(String title, String url) throws Exception {
        SongInfo song = new SongInfo();
        song.setTitle(title);
        song.setUrl(url);
        song.setSource("");
        // Seeded with "none" so that a callback that never fires can be told apart from one that
        // reports null.
        AtomicReference<String> result = new AtomicReference<>("none");
        AtomicInteger calls = new AtomicInteger();
        DownloadStarter.startDownload(app, song, folder.getPath(), message -> {
            calls.incrementAndGet();
            result.set(message);
        });
        // after the first report, a while longer for late progress calls and taskEnd
        for (int i = 0, after = 0; i < 1000 && after < 100; i++, after += calls.get() > 0 ? 1 : 0) {
            // Idling runs the callbacks that okdownload posted to the main thread. The loop's
            // after counter grows only once the callback has run, so the loop ends 100 rounds
            // (about a second) after the first report, or after 1000 rounds (about ten seconds) if
            // no report comes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Each download must report through the callback no more than once.
        assertTrue("callback calls: " + calls.get(), calls.get() <= 1);
        return result.get();
    }

    @Test
    public void downloadSavesTheFileAndReportsIt() throws Exception {
        // Clears sticky events left by earlier tests, so the check below sees only this download's
        // DownloadCompleteEvent.
        EventBus.getDefault().removeAllStickyEvents();
        assertNull(download("Road Song", "http://127.0.0.1:8643/audio/s4.wav"));
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The saved name is the title with its space removed, followed by an underscore, digits
        // and the extension of the source file.
        assertTrue(saved[0].getName(), saved[0].getName().matches("RoadSong_\\d+\\.wav"));
        // The file must equal MusicRoutes.tone(392) byte for byte.
        assertArrayEquals(MusicRoutes.tone(392), Files.readAllBytes(saved[0].toPath()));
        assertEquals("Download success", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertNotNull(EventBus.getDefault().getStickyEvent(DownloadCompleteEvent.class));
        // The first broadcast is the media-scanner request for the new file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }

    @Test
    public void failingUrlEndsInTheErrorCallback() throws Exception {
        // The server has no nope.wav, so the callback receives a message that starts with "Error:
        // ".
        String error = download("Gone", "http://127.0.0.1:8643/audio/nope.wav");
        assertTrue(error, error.startsWith("Error: "));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification carries the error text.
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Error!", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void fullStorageEndsInTheErrorCallback() throws Exception {
        // Registers zero free and zero available blocks for the folder, so okdownload's
        // pre-allocation fails and the PreAllocateException text reaches the callback.
        ShadowStatFs.registerStats(folder, 1000, 0, 0);
        String error = download("Road Song", "http://127.0.0.1:8643/audio/s4.wav");
        assertTrue(error, error.contains("PreAllocateException"));
    }

    @Test
    public void networkIsAvailableOnlyWhenMobileOrWifiIsUp() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default connectivity reports a connected network, so the check starts out
        // true.
        assertTrue(DownloadStarter.isNetworkAvailable(app));
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Marking both mobile and Wi-Fi as disconnected must turn the check false.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        assertFalse(DownloadStarter.isNetworkAvailable(app));
    }

    @Test
    public void serviceShowsProgressNotifications() {
        MyService service = Robolectric.setupService(MyService.class);
        // A non-null binder shows that the service can be bound.
        assertNotNull(service.onBind(new Intent(app, MyService.class)));
        model.DownloadTask item = new model.DownloadTask();
        item.setTitle("Evening Rain");
        item.channelId = "downloads";
        item.channelName = "Downloads";
        item.notificationId = 5;
        // With progress equal to the total (1000 of 1000), the notification text must read
        // "Download complete".
        service.notifyProgress(item, 1000, 1000);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the item's notificationId.
        Notification shown = shadowOf(nm).getNotification(5);
        assertEquals("Evening Rain", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Download complete", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void serviceListenerNotifiesAndScansTheDownloadOfItsItem() throws Exception {
        MyService service = Robolectric.setupService(MyService.class);
        model.DownloadTask item = new model.DownloadTask();
        item.setTitle("Evening Rain");
        item.channelId = "downloads";
        item.notificationId = 6;
        item.setPath(new File(folder, "rain.wav").getPath());
        // The item is registered with the service, and its path is folder/rain.wav, the same file
        // the task below writes.
        service.downloadTasks.add(item);
        new DownloadTask.Builder("http://127.0.0.1:8643/audio/s1.wav", folder).setFilename("rain.wav")
                .setMinIntervalMillisCallbackProcess(30).build().enqueue(service.downloadListener);
        // Waits up to 500 rounds (about five seconds) for the first broadcast, idling the main
        // looper so the listener's callbacks run.
        for (int i = 0; i < 500 && shadowOf(app).getBroadcastIntents().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Download complete", shadowOf(nm).getNotification(6).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void registryMapsTaskKeysToIds() {
        DownloadTask task = new DownloadTask.Builder("http://127.0.0.1:8643/audio/s1.wav", folder).setFilename("a.wav").build();
        TaskIdRegistry registry = new TaskIdRegistry();
        // Stores id 7 under the task. find then returns it, and after removeById drops the entry,
        // find returns null.
        registry.store(task, 7);
        assertEquals(Integer.valueOf(7), registry.find(task));
        registry.removeById(7);
        assertNull(registry.find(task));
    }
}
