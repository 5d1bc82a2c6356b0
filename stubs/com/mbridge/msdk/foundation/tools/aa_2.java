package com.mbridge.msdk.foundation.tools;

import org.json.JSONObject;

/**
 * Stand-in for the MBridge SDK's JSON helper: a() tells whether a response holds data.
 */
public final class aa_2 {
    public static boolean a(JSONObject json) {
        return json != null && json.length() > 0;
    }
}
