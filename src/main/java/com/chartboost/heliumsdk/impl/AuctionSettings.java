package com.chartboost.heliumsdk.impl;

import org.json.JSONObject;

/**
 * The app's company id from the placement config, and the bid settings.
 */
public final class AuctionSettings {
    public static String companyId;
    public static JSONObject bidsSettings;
}
