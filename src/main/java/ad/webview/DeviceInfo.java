/*
 * Gathers device and app facts into static fields that callers read through getters. init must run
 * after AppContext holds a context. It fills the package name, language and version code on the
 * calling thread, starts a background thread to look up the advertising ID, and then computes
 * density and screen size. Because the ID arrives later, getAdvertisingId can still return "" just
 * after init returns. Network type, audio outputs, OS version, brand and device are read fresh on
 * each call and are not cached.
 */
package ad.webview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.Locale;

public class DeviceInfo {
    /**
     * Density, screen width, screen height and version code stay 0 until init assigns them.
     */
    public static float density;
    public static int  screenWidth;
    public static int  screenHeight;
    public static int    versionCode;
    public static String platform    = "android";
    /**
     * Stays "" until the lookup started by init succeeds with ad tracking not limited.
     */
    public static String advertisingId = "";
    public static String packageName   = "";
    public static String language      = "";

    /**
     * Every step reads AppContext, so calling this before a context is set fails. The ID thread is
     * started before the display reads and runs alongside them.
     */
    public static void init() {
        packageName = AppContext.getContext().getPackageName();
        language = Locale.getDefault().getLanguage();
        versionCode = DeviceInfo.readVersionCode(AppContext.getContext());
        // The ID lookup runs on its own thread, so init returns without waiting for it. That
        // thread writes advertisingId while other threads may be reading it.
        new Thread(new Runnable() {
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(AppContext.getContext());
                    String message;
                    // When info is null or tracking is limited, advertisingId is left unchanged,
                    // which is "" unless it was set earlier.
                    if(info != null && !info.isLimitAdTrackingEnabled()) {
                        setAdvertisingId(info.getId());
                        message = "AdvertisingId get success. (advertisementId: " + getAdvertisingIdValue() + ")";
                    } else {
                        message = "AdvertisingId get Error. (LimitAdTrackingEnabled = True)";
                    }

                    AdLog.logErrorIfDebug("SDK API Message", message, null);
                } catch (IOException e) {
                    AdLog.logErrorIfDebug("SDK API Message", "AdvertisingId get error. (IOException) ", e);
                } catch (GooglePlayServicesNotAvailableException e) {
                    AdLog.logErrorIfDebug("SDK API Message", "AdvertisingId get error. (GooglePlayServicesNotAvailableException) ", e);
                } catch (IllegalStateException e) {
                    AdLog.logErrorIfDebug("SDK API Message", "AdvertisingId get error. (IllegalStateException) ", e);
                    // Unlike the other caught failures, this one is rethrown after logging, so it
                    // ends the background thread as an uncaught exception.
                    throw e;
                } catch (GooglePlayServicesRepairableException e) {
                    AdLog.logErrorIfDebug("SDK API Message", "AdvertisingId get error. (GooglePlayServicesRepairableException) ", e);
                } catch (VerifyError e) {
                    AdLog.logErrorIfDebug("SDK API Message", "AdvertisingId get error. (VerifyError) ", e);
                } catch (NullPointerException e) {
                    AdLog.logErrorIfDebug("SDK API Message", "AdvertisingId get error (NullPointerError) ", e);
                }

            }
        }).start();

        // These values are taken once here; a later rotation or display change does not refresh
        // them until init runs again.
        density = DeviceInfo.getDisplayMetrics().density;
        Point point = DeviceInfo.getScreenSize();
        screenWidth = point.x;
        screenHeight = point.y;
        AdLog.logError("SDK API Message", "", "Sdk api init complete.", null);
    }

    public static int  getVersionCode() {
        return versionCode;
    }

    /**
     * Joins the output device type codes with commas. For example, types 2 and 8 first build
     * ",2,8", and removing the first character gives "2,8". Below API 23, or when no AudioManager
     * is available, the result is "".
     */
    public static String  getAudioDeviceTypes() {
        StringBuilder stringBuilder = new StringBuilder();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioManager audioManager = (AudioManager)AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
            if(audioManager == null) {
                return stringBuilder.toString();
            }

            for(AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                stringBuilder.append("," + device.getType());
            }

            // Guards the delete so an empty device list returns "" and does not fail on an empty
            // builder.
            if(stringBuilder.length() > 0) {
                stringBuilder.delete(0, 1);
            }
        }

        return stringBuilder.toString();
    }

    public static String  getPlatform() {
        return platform;
    }

    public static String  getPackageName() {
        return packageName;
    }

    public static String  getLanguage() {
        return language;
    }

    public static String  getAdvertisingId() {
        return advertisingId;
    }

    public static String  getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String  getBrand() {
        return Build.BRAND;
    }

    public static String  getDevice() {
        return Build.DEVICE;
    }

    public static float  getDensity() {
        return density;
    }

    public static int  getScreenWidth() {
        return screenWidth;
    }

    public static int  getScreenHeight() {
        return screenHeight;
    }

    /**
     * Returns "mobile" when the network-state permission is denied or no ConnectivityManager
     * exists. Returns "" when no network is connected or connecting. Otherwise it returns the
     * active network's type name lowercased, for example "WIFI" becomes "wifi".
     */
    public static String  getNetworkType() {
        Context context = AppContext.getContext();
        if(context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_DENIED) {
            return "mobile";
        } else {
            ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivity == null) {
                return "mobile";
            } else {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                return info != null && info.isConnectedOrConnecting()?info.getTypeName().toLowerCase(Locale.getDefault()):"";
            }
        }
    }

    public static String  getAdvertisingIdValue() {
        return advertisingId;
    }

    /**
     * Returns 0 when the package cannot be found, because that exception is swallowed and the
     * initial value is kept.
     */
    public static int  readVersionCode(Context aContext) {
        PackageManager packageManager = aContext.getPackageManager();
        int versionCode = 0;

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(aContext.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            ;
        }

        return versionCode;
    }

    /**
     * Always reports the size in portrait terms. A landscape display with widthPixels 1920 and
     * heightPixels 1080 gives x=1080 and y=1920, while portrait keeps the metrics as they are.
     */
    public static Point  getScreenSize() {
        Point point = new Point(0, 0);
        DisplayMetrics metrics = DeviceInfo.getDisplayMetrics();
        if(DeviceInfo.getOrientation().equals("l")) {
            point.x = metrics.heightPixels;
            point.y = metrics.widthPixels;
        } else {
            point.x = metrics.widthPixels;
            point.y = metrics.heightPixels;
        }

        return point;
    }

    /**
     * Builds new metrics from the default display on every call and reads the window service
     * through AppContext, so a context must already be set.
     */
    public static DisplayMetrics  getDisplayMetrics() {
        Display display = ((WindowManager)AppContext.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics ret = new DisplayMetrics();
        display.getMetrics(ret);
        return ret;
    }

    public static String  getOrientation() {
        String orientation = "";
        // Any orientation but portrait and landscape gives "", which getScreenSize treats as
        // portrait.
        switch(AppContext.getContext().getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                orientation = "p";
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                orientation = "l";
        }

        return orientation;
    }

    /**
     * Called from init's background thread once the lookup succeeds; it returns the value it has
     * just stored.
     */
    public static String  setAdvertisingId(String aAdvertisingId) {
        advertisingId = aAdvertisingId;
        return advertisingId;
    }

}
