package com.mbridge.msdk.videocommon.d;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the MBridge SDK's reward-video settings store: a setting is valid when it holds a
 * "reward", and is kept in the SDK cache under "reward_<id>_<key>".
 */
public final class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 a() {
        return INSTANCE;
    }

    /** Ends the request for the key; this stand-in tracks no requests in flight. */
    public void a(String key) {
    }

    public static boolean c(String json) {
        try {
            return new JSONObject(json).has("reward");
        } catch (JSONException e) {
            return false;
        }
    }

    public void a(String id, String key, String json) {
        com.mbridge.msdk.foundation.a.a.a_2.a().a("reward_" + id + "_" + key, json);
    }
}
