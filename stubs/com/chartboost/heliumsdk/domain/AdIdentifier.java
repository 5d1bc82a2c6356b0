package com.chartboost.heliumsdk.domain;

import java.util.Objects;

/**
 * Stand-in for the Helium SDK's ad identifier: ad type (0 interstitial, 1 rewarded, 2 banner) and
 * placement, equal by value.
 */
public class AdIdentifier {
    public final int adType;
    public final String placementName;

    public AdIdentifier(int adType, String placementName) {
        this.adType = adType;
        this.placementName = placementName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdIdentifier && ((AdIdentifier) o).adType == adType
                && Objects.equals(((AdIdentifier) o).placementName, placementName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(adType, placementName);
    }

    @Override
    public String toString() {
        return adType + ":" + placementName;
    }
}
