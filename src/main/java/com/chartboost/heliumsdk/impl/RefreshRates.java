package com.chartboost.heliumsdk.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Banner refresh rate in seconds per Helium placement; 0 turns refresh off.
 */
public final class RefreshRates {
    public static final Map<String, Integer> refreshRates = new ConcurrentHashMap<>();
}
