import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.os.Environment;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.online.SearchOnlineActivity;
import com.renvavo.vanillamusicdownload.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import config.ConfigClient;
import music.results.SearchResultsAdapter;
import standin.MediaStoreProvider;
import standin.StandInServer;

/**
 * The start command (mvn -B -Pstart test): runs the app as Android would under Robolectric. The
 * stand-in server is up and the first network comes up; the launcher activity of the manifest
 * starts, every activity it starts follows, the storage permission asked on the way is granted;
 * the texts of the last screen are printed and, in Robolectric's NATIVE graphics mode (the pom sets
 * it on x86_64 only: nativeruntime has no Linux arm64 library), the screen is saved as target/start.png.
 * With -Dsearch=QUERY the user then taps "Search online", types the query and presses search; with
 * -Ddownload=N too, taps the download button of result N and, once it is saved, goes back home.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        StandInServer.start();
        System.out.println("stand-in server: http://127.0.0.1:" + StandInServer.PORT);
        // what the device gives: the MediaStore provider, the manifest's providers and free disk space
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Robolectric.setupContentProvider(OkDownloadProvider.class, app.getPackageName() + ".com.liulishuo.okdownload");
        File downloads = new File(Environment.getExternalStorageDirectory(), "Download/MusicDownload");
        downloads.mkdirs();
        ShadowStatFs.registerStats(downloads, 100000, 100000, 100000);

        // the first network comes up: the app's callback starts the config client and the search back end
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(app, found.get(0).activityInfo.name);
        Activity screen = follow(app, launch(launcher));

        // the permission screen: the user taps the storage row and grants what the system asks
        View storage = screen.findViewById(R.id.layout_storage);
        if (storage != null) {
            System.out.println("tap: storage permission row");
            storage.performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            System.out.println("granted: " + String.join(", ", request.requestedPermissions));
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            screen = follow(app, screen);
        }

        for (int i = 0; i < 50 && ConfigClient.getConfig(app).length() == 0; i++) {
            Thread.sleep(100);
        }
        System.out.println("config from the stand-in server: " + ConfigClient.getConfig(app).length() + " keys");

        String query = System.getProperty("search");
        if (query != null) {
            Activity home = screen;
            System.out.println("tap: " + ((TextView) home.findViewById(R.id.button_search_online)).getText());
            home.findViewById(R.id.button_search_online).performClick();
            SearchOnlineActivity search = (SearchOnlineActivity) follow(app, home);
            System.out.println("type: " + query + ", search");
            search.editText.setText(query);
            search.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            until(() -> search.progressBar.getVisibility() == View.GONE);
            screen = search;
            String row = System.getProperty("download");
            if (row != null) {
                RecyclerView list = search.findViewById(R.id.result_list);
                System.out.println("tap: download button of result " + row);
                int toasts = ShadowToast.shownToastCount();
                ((SearchResultsAdapter.SongViewHolder) list.findViewHolderForAdapterPosition(Integer.parseInt(row))).downloadButton.performClick();
                until(() -> "Download success".equals(ShadowToast.getTextOfLatestToast()));
                Thread.sleep(1000); // late progress calls and taskEnd
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                for (Toast toast : shadowOf(app).getShownToasts().subList(toasts, ShadowToast.shownToastCount())) {
                    System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
                }
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (!dialog.isShowing()) {
                        continue;
                    }
                    System.out.println("dialog shown:");
                    printTexts(dialog.getWindow().getDecorView());
                    dialog.dismiss();
                }
                System.out.println("back");
                controllers.get(search).pause();
                controllers.get(home).restart().resume();
                controllers.get(search).stop().destroy();
                screen = home;
            }
        }

        System.out.println("screen: " + screen.getClass().getName() + " \"" + screen.getTitle() + "\"");
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        printTexts(root);
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            System.out.println("screenshot: only in NATIVE graphics mode (x86_64)");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("start: " + type.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Follows the activities started from here on; the last one is the screen shown. */
    private static Activity follow(Application app, Activity screen) throws ClassNotFoundException {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                // as Android does: the screen left is paused, the new one shown, then the old one stopped
                ActivityController<? extends Activity> left = controllers.get(screen).pause();
                screen = launch(next);
                left.stop();
                if (left.get().isFinishing()) {
                    left.destroy();
                }
            }
        }
        return screen;
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
