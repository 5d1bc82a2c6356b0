/*
 * Logging helpers that check DebugLog.isEnabled. Only logErrorIfDebug acts on that result: it
 * prints the stack trace when debug logging is on and a throwable is given. logDefault forwards to
 * logLevel with an empty tag and level 1.
 */
package ad.webview;

public class AdLog {

    public static void logDefault() {
        logLevel("", 1);
    }
    public static void logLevel(String tag,int level) {
       DebugLog.isEnabled();
    }

    public static void logErrorMessage(String disc, String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append("[ErrorLog]").append(disc).append(" Message:").append(msg);
    }

    public static void logError(String disc1, String disc2, String msg,Throwable tr) {
        DebugLog.isEnabled();
    }

    public static void logErrorIfDebug(String disc, String msg, Throwable tr) {
        if (!DebugLog.isEnabled()) {
            return;
        }
        if (tr != null) {
            tr.printStackTrace();
        }
    }
}
