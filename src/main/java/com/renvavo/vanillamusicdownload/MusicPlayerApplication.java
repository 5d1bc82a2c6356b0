/*
 * Sets up process-wide services at startup. onCreate stores the instance for getInstance,
 * configures the image loader's caches, starts push messaging, gives WebView its own data
 * directory in secondary processes, and initialises the ad SDK with the key from AdConfig. It then
 * registers a connectivity broadcast receiver and a network callback. The first onAvailable that
 * finds the Prefs flag unset runs AppUtils.initConfig. initImageLoader reads the static
 * memoryDivisor when it runs, so a change to that field only affects the caches if it is made
 * before onCreate.
 */
package com.renvavo.vanillamusicdownload;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.anythink.core.api.ATSDK;
import com.onesignal.OneSignal;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.renvavo.vanillamusicdownload.Utils.NetworkChangeReceiver;

import java.io.File;
import java.util.Objects;

import adconfig.AdConfig;
import callback.AnalyticsListener;
import app.common.AppUtils;
import app.common.Prefs;

public class MusicPlayerApplication extends MultiDexApplication {

    /**
     * Assigned in onCreate, so getInstance returns null to anything that runs before the
     * application object is created.
     */
    public static MusicPlayerApplication instance;
    /**
     * Read only by initImageLoader, which divides 64 by it, so a larger value gives a smaller
     * divisor there and therefore larger caches.
     */
    public static int memoryDivisor = 32;

    public static MusicPlayerApplication getInstance() {
        return instance;
    }

    public final void initImageLoader() {
        try {
            // With the default 32 this is 2, while any memoryDivisor above 64 gives 0 by integer
            // division, which the clamp raises to 1 so the divisions below stay valid.
            int sizeDivisor = 64 / memoryDivisor;
            if (sizeDivisor < 1) {
                sizeDivisor = 1;
            }

            File cacheDir = StorageUtils.getCacheDirectory(this);

            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false)
                    .resetViewBeforeLoading()
                    .cacheInMemory()
                    .cacheOnDisc()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            // With sizeDivisor 2, cached bitmaps are capped at 240 by 400 pixels and the disk
            // cache at 26,214,400 bytes (50 MB / 2). With sizeDivisor 1 the limits are 480 by 800
            // pixels and 50 MB.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .memoryCacheExtraOptions(480 / sizeDivisor, 800 / sizeDivisor)
                    .diskCacheExtraOptions(480 / sizeDivisor, 800 / sizeDivisor, null)
                    .threadPoolSize(3)
                    .threadPriority(Thread.NORM_PRIORITY - 1)
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                    .memoryCacheSize(2 * 1024 * 1024)
                    .memoryCacheSizePercentage(13)
                    .diskCache(new UnlimitedDiskCache(cacheDir))
                    .diskCacheSize(50 * 1024 * 1024 / sizeDivisor)
                    .diskCacheFileCount(100)
                    .defaultDisplayImageOptions(defaultOptions)
                    .build();


            // ImageLoader is a process-wide singleton, and onCreate calls this method before any
            // activity exists, so screens find it configured; a failure in the builder is only
            // printed and leaves it uninitialised.
            ImageLoader.getInstance()
                    .init(config);

            L.writeDebugLogs(false);
            L.writeLogs(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MultiDex.install(this);
        instance = this;

        initImageLoader();

        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        OneSignal.initWithContext(this);

        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");


        // Since Android P a WebView data directory cannot be shared by several processes. Any
        // process whose name differs from the package name therefore gets its own suffix, which
        // must be set before that process creates a WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            String packageName = getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // Throws a NullPointerException and stops startup if AdConfig has no instance, before the
        // ad SDK is handed its key.
        Objects.requireNonNull(AdConfig.getInstance());

        ATSDK.init(this,
                "YOUR_TOPON_APP_ID",
                AdConfig.getInstance().getAppKey());


        // targetSdk 30 delivers the connectivity broadcast only to a receiver registered at run time
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // The empty request matches any network, and the callback methods run on a connectivity
        // thread rather than the main thread.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        manager.registerNetworkCallback(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                // Run the config initialisation only once, on the first available network
                if (!Prefs.getInstance(MusicPlayerApplication.this).isInitedConfig()) {
                    // onFinished does nothing, and the flag is set as soon as initConfig returns
                    // rather than when it finishes, so later network changes do not call it again.
                    AppUtils.initConfig(MusicPlayerApplication.this, new AnalyticsListener() {
                        @Override
                        public void onFinished() {
                        }
                    });
                    Prefs.getInstance(MusicPlayerApplication.this).setInitedConfig(true);
                    Log.e("TAG", "int config_____");
                }
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                Log.e("TAG", "onLost");
            }
        });

    }
}
