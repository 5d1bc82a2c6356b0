package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.Bid;

/**
 * Posted by a partner when it pre-cached a bid, or failed to (error).
 */
public class PlacementPreloadedEvent {
    public final Bid bid;
    public final HeliumAdError error;

    public PlacementPreloadedEvent(Bid bid, HeliumAdError error) {
        this.bid = bid;
        this.error = error;
    }
}
