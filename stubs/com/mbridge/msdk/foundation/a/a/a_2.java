package com.mbridge.msdk.foundation.a.a;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the MBridge SDK's key/value cache, held in memory.
 */
public final class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(String key, String value) {
        values.put(key, value);
    }

    public String b(String key) {
        return values.get(key);
    }
}
