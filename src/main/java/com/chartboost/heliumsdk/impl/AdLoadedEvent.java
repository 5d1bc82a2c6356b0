package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.AdIdentifier;
import com.chartboost.heliumsdk.domain.Bid;

/**
 * Posted when a placement's ad loaded (bid) or failed to (error).
 */
public class AdLoadedEvent {
    public final AdIdentifier adIdentifier;
    public final Bid bid;
    public final HeliumAdError error;

    public AdLoadedEvent(AdIdentifier adIdentifier, Bid bid, HeliumAdError error) {
        this.adIdentifier = adIdentifier;
        this.bid = bid;
        this.error = error;
    }
}
