package ad.webview;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * handler delivers on the main thread; executor runs network work on a pool that grows, so a
 * caller blocked on one task does not hold up another.
 */
public class MainThread {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final ExecutorService executor = Executors.newCachedThreadPool();
}
