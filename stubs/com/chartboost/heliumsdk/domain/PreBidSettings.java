package com.chartboost.heliumsdk.domain;

/**
 * Stand-in for the Helium SDK's pre-bid setting: which partner pre-bids for which ad identifier.
 */
public class PreBidSettings {
    private final String partnerName;
    private final AdIdentifier adIdentifier;

    public PreBidSettings(String partnerId, AdIdentifier adIdentifier, int width, int height,
                          String partnerPlacement, boolean video) {
        this.partnerName = partnerId;
        this.adIdentifier = adIdentifier;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public AdIdentifier getAdIdentifier() {
        return adIdentifier;
    }
}
