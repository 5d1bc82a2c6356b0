package com.mbridge.msdk.foundation.controller;

/**
 * Stand-in for the MBridge SDK's controller: d() tells whether work goes to the SDK's thread pool;
 * here it runs in place.
 */
public final class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 a() {
        return INSTANCE;
    }

    public boolean d() {
        return false;
    }
}
