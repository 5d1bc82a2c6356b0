/*
 * Posts to /auction, using the load time as both connect and read timeout; the body carries the
 * company id, the identifier's placement name and ad type, and the banner size.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.domain.AdIdentifier;
import com.chartboost.heliumsdk.domain.Keywords;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the auction server for the bids of a placement, within the load time.
 */
public class BidTask extends BidRequest {
    private final AdIdentifier adIdentifier;
    private final HeliumBannerAd.Size size;

    public BidTask(Keywords keywords, AdIdentifier adIdentifier, String placement, HeliumBannerAd.Size size, int loadTimeMs,
                   Callback callback, ArrayList<BasePartnerProxy> bidders, BidListener listener) {
        super("/auction", loadTimeMs, callback);
        this.adIdentifier = adIdentifier;
        this.size = size;
    }

    @Override
    JSONObject body() throws JSONException {
        // AuctionSettings.companyId is read when the request is sent, not when the task is built;
        // while it is still null, org.json drops the key instead of writing a null.
        return new JSONObject().put("company_id", AuctionSettings.companyId).put("placement", adIdentifier.placementName)
                .put("ad_type", adIdentifier.adType).put("size", size);
    }
}
