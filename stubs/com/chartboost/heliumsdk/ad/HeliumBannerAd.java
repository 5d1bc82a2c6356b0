package com.chartboost.heliumsdk.ad;

/**
 * Stand-in for the Helium SDK's public banner (an ad service): its placement and whether its
 * listeners are suppressed.
 */
public class HeliumBannerAd {
    public enum Size { STANDARD }

    private final String placementName;
    public boolean shouldSuppressListeners;

    public HeliumBannerAd(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }

    public void setShouldSuppressListeners$Helium_release(boolean suppress) {
        shouldSuppressListeners = suppress;
    }
}
