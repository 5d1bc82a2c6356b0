package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.AdIdentifier;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.domain.Bids;
import com.chartboost.heliumsdk.utils.LogController;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Keeps bids per Helium placement and steps through them on failure until one loads or none
 * remain.
 */
public class BidLoader {

    /**
     * Registry of integrated partners available within the current APK.
     */
    public final PartnerRegistry partners;

    /** Winning bids for each Helium placement */
    public final HashMap<AdIdentifier, Bids> bidsByPlacement;

    /**
     * Constructor of the {@link BidLoader} class.
     *
     * @param partners           The registry of partners used to load the bids
     * @param taskRunner         The task runner passed to this loader
     */
    public BidLoader(
            final PartnerRegistry partners,
            final TaskRunner taskRunner
    ) {
        this.partners = partners;
        bidsByPlacement = new HashMap<>();
        // register with the event bus
        EventBus.getDefault().register(this);
    }

    /**
     * Clean up event bus registration.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Helper function to attempt to load the currently set Active Bid in the currently supplied
     * set of bids.
     * <p>
     * If no Active Bid is available, an ad load failure is posted.
     */
    public final void loadActiveBid(Bids bids) {
        Bid activeBid = bids.getActiveBid();

        // The placement is removed, and error code 0 is reported with no bid, so later events for
        // it find no Bids.
        if (activeBid == null) {
            // No active bid found, we give up on trying to load this placement.
            bidsByPlacement.remove(bids.adIdentifier);

            HeliumAdError adError = new HeliumAdError("No partner was able to provide an ad for this placement", 0);

            // Post an ad loaded event with the error.
            EventBus.getDefault().post(new AdLoadedEvent(bids.adIdentifier, null, adError));
        } else {
            LogController.d("Loading bid for " + activeBid.partnerName + " with placement name " + activeBid.partnerPlacementName + " on Helium placement " + activeBid.adIdentifier);

            // Only the current active bid is loaded. Others wait until a failure advances to them.
            partners.loadBid(activeBid);
        }
    }

    /**
     * Receives all responses from the partners (both success and failure) whenever a bid load occurs
     */
    @Subscribe
    public void onBidLoadedEvent(BidLoadedEvent event) {
        // get the existing Bid Info, based on the placement
        Bids bids = bidsByPlacement.get(event.adIdentifier);

        // if this is a bid failure, then we should advance the currentActiveBid by 1 and load again.
        if (event.error != null || bidsByPlacement.isEmpty()) {
            LogController.d("Loading bid FAILED for Helium placement " + event.adIdentifier);
            // Advance to the next bid and load it. This repeats on each failure until getActiveBid
            // returns null.
            if (bids != null) {
                bids.incrementActiveBid();
                loadActiveBid(bids);
            } else if (event.error != null) {
                // if this is a bid failure, but there was no existing bids info for this placement,
                // then notify the call that we did not find any bids available.
                bidsByPlacement.remove(event.adIdentifier);
                HeliumAdError adError = new HeliumAdError("Error loading Bids - No Ad Found", 0);
                EventBus.getDefault().post(new AdLoadedEvent(event.adIdentifier, event.bid, adError));
            }
        } else {
            // success
            if (bidsByPlacement.containsKey(event.adIdentifier)) {
                bidsByPlacement.remove(event.adIdentifier);
                EventBus.getDefault().post(new AdLoadedEvent(event.adIdentifier, event.bid, null));
            }
        }
    }
}
