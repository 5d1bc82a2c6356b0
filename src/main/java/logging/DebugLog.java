package logging;

import android.util.Log;

/**
 * The app's log helper; AppLog and debug.DebugLog are other names for it.
 */
public class DebugLog {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
