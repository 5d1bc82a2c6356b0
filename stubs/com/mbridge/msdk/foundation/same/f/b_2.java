package com.mbridge.msdk.foundation.same.f;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for the MBridge SDK's thread pool.
 */
public final class b_2 {
    private static final Executor POOL = Executors.newCachedThreadPool();

    public static Executor a() {
        return POOL;
    }
}
