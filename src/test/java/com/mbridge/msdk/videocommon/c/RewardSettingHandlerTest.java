/*
 * Drives the reward-settings response handler with sample JSON replies and an error string. Each
 * callback this class receives is recorded as "ok" or "failed" plus its message, so the final
 * assert checks both the outcomes and their order.
 */
package com.mbridge.msdk.videocommon.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Plays the reward-settings server and the request's caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardSettingHandlerTest implements c_2 {
    /**
     * Replies in arrival order. The empty-object response adds none, which is why exactly three
     * entries are expected.
     */
    final List<String> replies = new ArrayList<>();

    @Override
    public void a(String message) {
        replies.add("ok " + message);
    }

    @Override
    public void b(String message) {
        replies.add("failed " + message);
    }

    @Test
    public void responseStoresTheStampedSettingOrReportsTheError() throws Exception {
        com.mbridge.msdk.foundation.a.a.a_2 cache = com.mbridge.msdk.foundation.a.a.a_2.a();
        a_2.ResponseHandler handler = new a_2.ResponseHandler(new a_2(), "123", this);
        handler.d = "abc";
        handler.a(new JSONObject("{\"reward\":{\"name\":\"coins\",\"amount\":5}}"));
        // The setting stored under reward_123_abc must carry a current_time above 0.
        assertTrue(new JSONObject(cache.b("reward_123_abc")).getLong("current_time") > 0);
        handler.a(new JSONObject("{\"unit\":\"x\"}"));
        cache.a("reward_123_abc", "{\"reward\":{},\"current_time\":0}");
        handler.a(new JSONObject()); // no data: the cached setting is stamped again
        assertTrue(new JSONObject(cache.b("reward_123_abc")).getLong("current_time") > 0);
        handler.a("timeout");
        assertEquals(Arrays.asList("ok request success", "failed data error", "failed timeout"), replies);
    }
}
