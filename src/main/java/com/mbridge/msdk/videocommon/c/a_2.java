package com.mbridge.msdk.videocommon.c;

import android.text.TextUtils;

import com.mbridge.msdk.foundation.tools.aa_2;
import com.mbridge.msdk.foundation.tools.v_2;

import org.json.JSONObject;

/**
 * The reward-video settings request; ResponseHandler handles its response.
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

    /**
     * Handles a settings response: a valid setting is stored stamped with the time, a response
     * without data stamps the cached setting again; the caller hears the outcome through its c_2.
     */
    public static final class ResponseHandler extends com.mbridge.msdk.foundation.same.net.g.c_2 {
        public final a_2 request;
        public final String settingsId;
        public final c_2 callback;

        public ResponseHandler(a_2 outer, String id, c_2 callback) {
            super();
            request = outer;
            settingsId = id;
            this.callback = callback;
        }

        /**
         * Both branches end by passing 1 to a_2.a, even when the check on the data fails and the
         * callback got "data error".
         */
        @Override
        public final void a(JSONObject json) {
            try {
                if (aa_2.a(json)) {
                    try {
                        com.mbridge.msdk.videocommon.d.b_2.a().a(d);
                    } catch (Exception exception) {
                        v_2.d(a_2.a(), exception.getMessage());
                    }
                    if (com.mbridge.msdk.videocommon.d.b_2.c(json.toString())) {
                        // The response is stamped with the local time in milliseconds before the
                        // runnable receives it.
                        json.put("current_time", System.currentTimeMillis());
                        final Runnable runnable = new StoreSettingsTask(this, json);
                        // When d() is true the runnable goes to the executor, so "request success" can
                        // reach the callback before the runnable has finished.
                        if (com.mbridge.msdk.foundation.controller.b_2.a().d()) {
                            com.mbridge.msdk.foundation.same.f.b_2.a().execute(runnable);
                        } else {
                            runnable.run();
                        }
                        if (callback != null) {
                            callback.a("request success");
                        }
                    } else if (callback != null) {
                        callback.b("data error");
                    }
                } else {
                    // refresh the timestamp of the cached setting
                    com.mbridge.msdk.videocommon.d.b_2 settings = com.mbridge.msdk.videocommon.d.b_2.a();
                    String id = settingsId;
                    String key = d;
                    try {
                        // For id "123" and d "abc" the key is "reward_123_abc"; a missing or empty
                        // cached entry leaves nothing to refresh.
                        String cacheKey = "reward_" + id + "_" + key;
                        String cached = com.mbridge.msdk.foundation.a.a.a_2.a().b(cacheKey);
                        if (!TextUtils.isEmpty(cached)) {
                            JSONObject cachedJson = new JSONObject(cached);
                            cachedJson.put("current_time", System.currentTimeMillis());
                            settings.a(id, key, cachedJson.toString());
                        }
                    } catch (Throwable throwable) {
                        v_2.d("RewardSettingManager", throwable.getMessage());
                    }
                }
                a_2.a(request, 1, "");
            } catch (Throwable throwable) {
                v_2.d(a_2.a(), throwable.getMessage());
            }
        }

        /**
         * Every failure passes 2 and the raw message to a_2.a; an empty message reaches the callback
         * as "request error".
         */
        @Override
        public final void a(String error) {
            try {
                com.mbridge.msdk.videocommon.d.b_2.a().a(d);
            } catch (Exception exception) {
                v_2.d(a_2.a(), exception.getMessage());
            }
            if (!TextUtils.isEmpty(error)) {
                if (callback != null) {
                    callback.b(error);
                }
            } else if (callback != null) {
                callback.b("request error");
            }
            a_2.a(request, 2, error);
        }

        /**
         * Stores the stamped settings of a successful response.
         */
        public static final class StoreSettingsTask implements Runnable {
            private final ResponseHandler handler;
            private final JSONObject json;

            public StoreSettingsTask(ResponseHandler handler, JSONObject json) {
                this.handler = handler;
                this.json = json;
            }

            @Override
            public void run() {
                com.mbridge.msdk.videocommon.d.b_2.a().a(handler.settingsId, handler.d, json.toString());
            }
        }
    }
}
