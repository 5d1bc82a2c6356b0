// Stand-in for the OneSignal push SDK (outside service): keeps what the app sets, sends nothing.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public enum LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }

    public static LOG_LEVEL logLevel = LOG_LEVEL.NONE;
    public static LOG_LEVEL visualLogLevel = LOG_LEVEL.NONE;
    public static Context context;
    public static String appId;

    public static void setLogLevel(LOG_LEVEL level, LOG_LEVEL visualLevel) {
        logLevel = level;
        visualLogLevel = visualLevel;
    }

    public static void initWithContext(Context c) {
        context = c.getApplicationContext();
    }

    public static void setAppId(String id) {
        appId = id;
    }
}
