package com.chartboost.heliumsdk.domain;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.impl.PartnerRegistry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Helium SDK's auction result: the bids of the server's config
 * ({"bids":[{"partner":..,"partner_placement":..}]}) in waterfall order, one of them active.
 */
public class Bids {
    public final AdIdentifier adIdentifier;
    public final List<Bid> bids = new ArrayList<>();
    /** Set when the config holds no bid. */
    public HeliumAdError error;
    private int active;

    public Bids(PartnerRegistry partners, AdIdentifier adIdentifier, String placement, HeliumBannerAd.Size size,
                JSONObject config, JSONObject settings) {
        this.adIdentifier = adIdentifier;
        JSONArray list = config.optJSONArray("bids");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject bid = list.optJSONObject(i);
            bids.add(new Bid(adIdentifier, bid.optString("partner"), bid.optString("partner_placement")));
        }
        if (bids.isEmpty()) {
            error = new HeliumAdError("No bids returned", 1);
        }
    }

    public Bid getActiveBid() {
        return active < bids.size() ? bids.get(active) : null;
    }

    public void incrementActiveBid() {
        active++;
    }
}
