package com.chartboost.heliumsdk.impl;

/**
 * Listener handed to the bid tasks.
 */
public interface BidListener {
}
