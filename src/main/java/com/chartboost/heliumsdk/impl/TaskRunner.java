package com.chartboost.heliumsdk.impl;

import java.util.concurrent.Executor;

/**
 * Runs the SDK's requests on the executor its host hands in.
 */
public class TaskRunner {
    public final Executor executor;

    public TaskRunner(Executor executor) {
        this.executor = executor;
    }

    public static class Task implements Runnable {
        private final BidRequest request;

        public Task(BidRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            request.run();
        }
    }
}
