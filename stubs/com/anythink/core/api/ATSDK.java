// Stand-in for the TopOn (AnyThink) ad SDK's entry point (ad service): keeps the ids it is started with.
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {
    public static Context context;
    public static String appId;
    public static String appKey;

    public static void init(Context c, String id, String key) {
        context = c.getApplicationContext();
        appId = id;
        appKey = key;
    }
}
