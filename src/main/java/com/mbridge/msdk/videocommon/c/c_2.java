package com.mbridge.msdk.videocommon.c;

/**
 * The caller's callback for a reward-video settings request.
 */
public interface c_2 {
    /** The request succeeded. */
    void a(String message);

    /** The request or its data failed. */
    void b(String message);
}
