package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Registry of the partners integrated in the app: partner name to partner proxy.
 */
public class PartnerRegistry {
    public final Map<String, BasePartnerProxy> proxies = new HashMap<>();

    /**
     * Asks the bid's partner to load it. The outcome arrives as a {@link BidLoadedEvent}; a partner
     * that is not integrated fails at once.
     */
    public void loadBid(Bid bid) {
        BasePartnerProxy proxy = proxies.get(bid.partnerName);
        if (proxy != null) {
            proxy.load(bid);
        } else {
            EventBus.getDefault().post(new BidLoadedEvent(bid.adIdentifier, bid, new HeliumAdError("Partner not integrated: " + bid.partnerName, 0)));
        }
    }
}
