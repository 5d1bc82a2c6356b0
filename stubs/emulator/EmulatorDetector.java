// Stand-in for an emulator-detection library (not served on Maven Central): judges the device by its
// build properties, optionally by the telephony operator name an emulator reports and by installed
// packages of emulator vendors; reports the result on a worker thread.
package emulator;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public class EmulatorDetector {
    private final Context context;
    private final List<String> packageNames = new ArrayList<>();
    private boolean checkTelephony;
    private boolean checkPackage;

    private EmulatorDetector(Context context) {
        this.context = context.getApplicationContext();
    }

    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector(context);
    }

    public EmulatorDetector setCheckTelephony(boolean check) {
        checkTelephony = check;
        return this;
    }

    public EmulatorDetector addPackageName(String packageName) {
        packageNames.add(packageName);
        return this;
    }

    public EmulatorDetector setCheckPackage(boolean check) {
        checkPackage = check;
        return this;
    }

    public void detect(Listener listener) {
        new Thread(() -> listener.onResult(isEmulator())).start();
    }

    boolean isEmulator() {
        if (Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
                || Build.PRODUCT.startsWith("sdk") || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")) {
            return true;
        }
        if (checkTelephony) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null && "Android".equalsIgnoreCase(telephony.getNetworkOperatorName())) {
                return true;
            }
        }
        if (checkPackage) {
            for (String name : packageNames) {
                try {
                    context.getPackageManager().getPackageInfo(name, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException absent) {
                    // not installed
                }
            }
        }
        return false;
    }

    public interface Listener {
        void onResult(boolean isEmulator);
    }
}
