/*
 * Pairs a failure code with a message, which may come from an exception and be null.
 */
package com.chartboost.heliumsdk.impl;

/**
 * Why a {@link BidRequest} failed.
 */
public class BidError {
    public final int code;
    public final String message;

    public BidError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
