package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.AdIdentifier;
import com.chartboost.heliumsdk.domain.Bid;

/**
 * Posted by a partner when a bid loaded or failed to (error).
 */
public class BidLoadedEvent {
    public final AdIdentifier adIdentifier;
    public final Bid bid;
    public final HeliumAdError error;

    public BidLoadedEvent(AdIdentifier adIdentifier, Bid bid, HeliumAdError error) {
        this.adIdentifier = adIdentifier;
        this.bid = bid;
        this.error = error;
    }
}
