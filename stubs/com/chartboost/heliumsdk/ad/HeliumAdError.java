package com.chartboost.heliumsdk.ad;

/**
 * Stand-in for the Helium SDK's public ad error: a message and a code.
 */
public class HeliumAdError {
    public final String message;
    public final int code;

    public HeliumAdError(String message, int code) {
        this.message = message;
        this.code = code;
    }
}
