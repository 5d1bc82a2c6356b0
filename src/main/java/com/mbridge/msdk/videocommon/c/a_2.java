package com.mbridge.msdk.videocommon.c;

import com.mbridge.msdk.foundation.tools.v_2;

/**
 * The reward-video settings request; a_2$2 handles its response. It holds no anonymous or local
 * class: javac would name them a_2$1, a_2$2, ... and overwrite a_2$2.class.
 */
public class a_2 {
    /** The log tag. */
    static String a() {
        return "RewardSettingManager";
    }

    /** Reports how the request ended: 1 answered, 2 failed. */
    static void a(a_2 request, int code, String message) {
        v_2.d(a(), "setting request ended: " + code + " " + message);
    }
}
