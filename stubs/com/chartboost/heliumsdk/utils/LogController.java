package com.chartboost.heliumsdk.utils;

import android.util.Log;

/**
 * Stand-in for the Helium SDK's logger: android.util.Log under the tag "Helium".
 */
public final class LogController {
    public static void d(String message) {
        Log.d("Helium", message);
    }

    public static void e(String message) {
        Log.e("Helium", message);
    }

    public static void i(String message) {
        Log.i("Helium", message);
    }
}
