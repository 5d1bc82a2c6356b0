package com.chartboost.heliumsdk.domain;

import org.json.JSONObject;

/**
 * Stand-in for the Helium SDK's pre-cache line item: a bid loaded ahead of time in a batch.
 */
public class ProxyBid extends Bid {
    public final String lineItemId;
    public boolean loadSuccess;

    public ProxyBid(AdIdentifier adIdentifier, String auctionId, String partnerId, String partnerPlacement,
                    String lineItemId, int batchPriority, int bidPriority, JSONObject partnerDetails) {
        super(adIdentifier, partnerId, partnerPlacement);
        this.lineItemId = lineItemId;
    }

    @Override
    public String toString() {
        return partnerName + "/" + lineItemId;
    }
}
