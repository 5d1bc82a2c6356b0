package com.mbridge.msdk.foundation.same.net.g;

import org.json.JSONObject;

/**
 * Stand-in for the MBridge SDK's JSON response handler base (its network layer, an ad service):
 * d is the key of the request.
 */
public abstract class c_2 {
    public String d;

    public abstract void a(JSONObject json);

    public abstract void a(String error);
}
