package com.chartboost.heliumsdk.proxies;

import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.domain.PreBidSettings;

import java.util.Collection;
import java.util.HashSet;

/**
 * Stand-in for the Helium SDK's partner adapter base (each partner is an ad network): the ad types
 * it serves, its pre-bid, and its bid load, which ends in a BidLoadedEvent.
 */
public abstract class BasePartnerProxy {
    public final Collection<Integer> validAdTypes = new HashSet<>();

    public abstract void preBid(PreBidSettings settings);

    public abstract void load(Bid bid);
}
