/*
 * Subclasses give a path, a timeout and a body; run opens a connection to endpoint plus path,
 * posts the body as UTF-8 JSON, and hands the parsed answer or a BidError to the callback on the
 * thread that called run. The timeout applies separately to connecting and to reading.
 */
package com.chartboost.heliumsdk.impl;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON POST to the Helium auction server, whose address is the setting {@link #endpoint}. The
 * answer goes to the callback; failures as {@link BidError} 1 (bad answer), 2 (timeout) or
 * 3 (no connection).
 */
public abstract class BidRequest {
    /** Base address of the auction server, set by the SDK's host. */
    public static String endpoint;

    public interface Callback {
        void onSuccess(BidRequest request, JSONObject json);

        void onFailure(BidRequest request, BidError error);
    }

    private final String path;
    private final int timeoutMs;
    private final Callback callback;

    BidRequest(String path, int timeoutMs, Callback callback) {
        this.path = path;
        this.timeoutMs = timeoutMs;
        this.callback = callback;
    }

    /**
     * Called inside run's try, so a JSONException thrown here is reported as code 1.
     */
    abstract JSONObject body() throws JSONException;

    void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + path).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body().toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, other 2xx codes included, fails with code 1 without
            // reading the answer.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                callback.onFailure(this, new BidError(1, "HTTP " + connection.getResponseCode()));
                return;
            }
            // The \A delimiter makes next() return the whole stream as one token; an empty answer
            // becomes "" and the JSONObject constructor then throws, reported as code 1.
            Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            callback.onSuccess(this, new JSONObject(scanner.hasNext() ? scanner.next() : ""));
        } catch (SocketTimeoutException e) {
            callback.onFailure(this, new BidError(2, e.getMessage()));
        } catch (IOException e) {
            callback.onFailure(this, new BidError(3, e.getMessage()));
        } catch (JSONException e) {
            callback.onFailure(this, new BidError(1, e.getMessage()));
        }
    }
}
