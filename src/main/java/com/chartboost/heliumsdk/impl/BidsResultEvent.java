package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.AdIdentifier;
import com.chartboost.heliumsdk.domain.Bids;

/**
 * Posted when a bid request ended: the bids, and the error when there are none.
 */
public class BidsResultEvent {
    public final AdIdentifier adIdentifier;
    public final Bids bids;
    public final HeliumAdError error;

    public BidsResultEvent(AdIdentifier adIdentifier, Bids bids, HeliumAdError error) {
        this.adIdentifier = adIdentifier;
        this.bids = bids;
        this.error = error;
    }
}
