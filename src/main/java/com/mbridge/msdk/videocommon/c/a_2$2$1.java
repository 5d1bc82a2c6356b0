package com.mbridge.msdk.videocommon.c;

import org.json.JSONObject;

/**
 * Stores the stamped settings of a successful response.
 */
public final class a_2$2$1 implements Runnable {
    private final a_2$2 handler;
    private final JSONObject json;

    public a_2$2$1(a_2$2 handler, JSONObject json) {
        this.handler = handler;
        this.json = json;
    }

    @Override
    public void run() {
        com.mbridge.msdk.videocommon.d.b_2.a().a(handler.val$a, handler.d, json.toString());
    }
}
