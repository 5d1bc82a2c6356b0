package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.AdIdentifier;

/**
 * Posted when a placement's ad was shown, or failed to show (error).
 */
public class AdShownEvent {
    public final AdIdentifier adIdentifier;
    public final HeliumAdError error;

    public AdShownEvent(AdIdentifier adIdentifier, HeliumAdError error) {
        this.adIdentifier = adIdentifier;
        this.error = error;
    }
}
