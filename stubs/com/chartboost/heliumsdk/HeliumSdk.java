package com.chartboost.heliumsdk;

import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.domain.AdIdentifier;
import com.chartboost.heliumsdk.impl.AdLoadedEvent;
import com.chartboost.heliumsdk.impl.AdShownEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for the Helium SDK's public facade (an ad service): loading a banner reports it loaded
 * and showing it reports it shown, on the default EventBus, with no ad network behind them.
 */
public final class HeliumSdk {
    public static void load(HeliumBannerAd banner) {
        EventBus.getDefault().post(new AdLoadedEvent(new AdIdentifier(2, banner.getPlacementName()), null, null));
    }

    public static void show(HeliumBannerAd banner) {
        EventBus.getDefault().post(new AdShownEvent(new AdIdentifier(2, banner.getPlacementName()), null));
    }
}
