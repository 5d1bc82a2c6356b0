package com.renvavo.vanillamusicdownload;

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

import java.io.File;
import java.util.Objects;

import adconfig.AdConfig;
import callback.AnalyticsListener;
import app.common.AppUtils;
import app.common.Prefs;

public class MusicPlayerApplication extends MultiDexApplication {

    public static MusicPlayerApplication instance;
    public static int memoryDivisor = 32;

    public static MusicPlayerApplication getInstance() {
        return instance;
    }

    public final void initImageLoader() {
        try {
            // 64 / 32 gives 2, so the sizes below are 240x400 and a 25 MB cap; the clamp keeps a
            // divisor above 64 from making this 0 and dividing by zero.
            int memoryCacheSize = 64 / memoryDivisor;
            if (memoryCacheSize < 1) {
                memoryCacheSize = 1;
            }

            File cacheDir = ob.e_2.a(this);

            fb.c_2 defaultOptions = new fb.c_2.b_2()
                    .D(false)
                    .C()
                    .v()
                    .x()
                    .B(gb.d_2.IN_SAMPLE_POWER_OF_2)
                    .t(Bitmap.Config.RGB_565)
                    .u();

            fb.e_2 config = new fb.e_2.b_2(this)
                    .C(480 / memoryCacheSize, 800 / memoryCacheSize)
                    .x(480 / memoryCacheSize, 800 / memoryCacheSize, null)
                    .G(3)
                    .H(Thread.NORM_PRIORITY - 1)
                    .F(gb.g_2.FIFO)
                    .v()
                    .B(new eb.b_2(2 * 1024 * 1024))
                    .D(2 * 1024 * 1024)
                    .E(13)
                    .w(new ab.b_2(cacheDir))
                    .z(50 * 1024 * 1024 / memoryCacheSize)
                    .y(100)
                    .u(defaultOptions)
                    .t();


            fb.d_2.e()
                    .f(config);

            ob.c_2.g(false);
            ob.c_2.h(false);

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


        // From Android P a WebView used in a second process needs its own data directory suffix;
        // sharing the main process's directory makes WebView throw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            String packageName = getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // Fails fast with a NullPointerException before the app key is read for ATSDK.init.
        Objects.requireNonNull(AdConfig.getInstance());

        ATSDK.init(this,
                "YOUR_TOPON_APP_ID",
                AdConfig.getInstance().getAppKey());


        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // onAvailable can fire for each network that comes up, so the Prefs flag below is what
        // keeps the initialisation to one run.
        manager.registerNetworkCallback(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                // Run the config initialisation only once, on the first available network
                if (!Prefs.getInstance(MusicPlayerApplication.this).isInitedConfig()) {
                    AppUtils.initAnalytics(MusicPlayerApplication.this, new AnalyticsListener() {
                        @Override
                        public void onFinished() {
                        }
                    });
                    // Set straight after the call rather than in onFinished, so it does not wait
                    // for that callback.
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
