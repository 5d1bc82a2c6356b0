package com.mbridge.msdk.foundation.tools;

import android.util.Log;

/**
 * Stand-in for the MBridge SDK's logger: android.util.Log.
 */
public final class v_2 {
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
