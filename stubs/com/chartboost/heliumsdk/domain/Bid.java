package com.chartboost.heliumsdk.domain;

import com.chartboost.heliumsdk.ad.HeliumAdError;

/**
 * Stand-in for the Helium SDK's bid: one partner placement for an ad identifier.
 */
public class Bid {
    public final AdIdentifier adIdentifier;
    public final String partnerName;
    public final String partnerPlacementName;
    /** 0 while the partner is still loading. */
    public long loadTimePartnerEnd;
    public HeliumAdError error;

    public Bid(AdIdentifier adIdentifier, String partnerName, String partnerPlacementName) {
        this.adIdentifier = adIdentifier;
        this.partnerName = partnerName;
        this.partnerPlacementName = partnerPlacementName;
    }
}
