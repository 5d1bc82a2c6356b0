package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.domain.AdIdentifier;
import com.chartboost.heliumsdk.domain.Bids;
import com.chartboost.heliumsdk.domain.Keywords;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Loads {@link Bids} for {@link HeliumBannerAd} placements.
 */
public class BannerBidRequester {

    /**
     * Listener handed to every bid task.
     */
    public final BidListener listener;

    /**
     * Registry of integrated partners available within the current APK.
     */
    public final PartnerRegistry partners;

    /**
     * Task runner used to execute the bid tasks.
     */
    public final TaskRunner taskRunner;

    /**
     * Manager of the mediated placements.
     */
    public final PlacementManager placementManager;

    /**
     * Constructor of the {@link BannerBidRequester} class.
     *
     * @param partners         Registry of integrated partners available to current Android project.
     *                         For more details, see {@link PartnerRegistry}
     * @param listener         Listener handed to every bid task.
     * @param taskRunner       Task runner to execute all Bid loading tasks.
     * @param placementManager Manager of the mediated placements.
     */
    public BannerBidRequester(
            final PartnerRegistry partners,
            final BidListener listener,
            final TaskRunner taskRunner,
            final PlacementManager placementManager
    ) {
        this.taskRunner = taskRunner;
        this.listener = listener;
        this.partners = partners;
        this.placementManager = placementManager;
    }

    /**
     * Loads {@link Bids} for a given placement. The request is bundled into a {@link BidTask}
     * which is executed on the task runner. The result is posted as a {@link BidsResultEvent}.
     *
     * @param keywords     The {@link Keywords} object used to load the bids for the current request
     * @param adIdentifier The {@link AdIdentifier} object used to access
     *                     a specific helium placement
     * @param placement    The helium placement for which the bids are loaded
     * @param bannerSize   The {@link HeliumBannerAd.Size} of the banner
     * @param loadTimeMs   Value passed on to the {@link BidTask}
     */
    public void loadBids(
            final Keywords keywords,
            final AdIdentifier adIdentifier,
            final String placement,
            final HeliumBannerAd.Size bannerSize,
            final int loadTimeMs
    ) {
        // Both callbacks build Bids from the same partners, identifier, placement, size and
        // AuctionSettings.bidsSettings, so subscribers get a BidsResultEvent of the same shape whether
        // the request worked or not.
        BidRequest.Callback callback = new BidRequest.Callback() {
            @Override
            public void onSuccess(BidRequest request, JSONObject config) {
                // Create a new Bids from the placement and the JSON config.
                Bids bids = new Bids(
                        partners,
                        adIdentifier,
                        placement,
                        bannerSize,
                        config,
                        AuctionSettings.bidsSettings
                );

                // Send a BidsResult event to the bus.
                EventBus.getDefault().post(new BidsResultEvent(adIdentifier, bids, bids.error));
            }

            // The error posted on success is whatever Bids derived from the config, and may be
            // null.
            @Override
            public void onFailure(BidRequest request, BidError error) {
                // Construct the new Bids with an empty config so that there aren't any valid bids inside.
                Bids bids = new Bids(
                        partners,
                        adIdentifier,
                        placement,
                        bannerSize,
                        new JSONObject(),
                        AuctionSettings.bidsSettings
                );

                // Match the BidError with the corresponding HeliumAdError.
                HeliumAdError adError;

                // BidError codes map to HeliumAdError codes as 1 to 3, 3 to 2 and 2 to 5. Any
                // other code becomes 11. The message is carried over unchanged.
                switch (error.code) {
                    case 1:
                        adError = new HeliumAdError(error.message, 3);
                        break;
                    case 3:
                        adError = new HeliumAdError(error.message, 2);
                        break;
                    case 2:
                        adError = new HeliumAdError(error.message, 5);
                        break;
                    default:
                        adError = new HeliumAdError(error.message, 11);
                }

                // Send a BidsResultEvent with the empty Bids and the newly constructed HeliumAdError.
                EventBus.getDefault().post(new BidsResultEvent(adIdentifier, bids, adError));
            }
        };

        // Grab all proxies registered within the current APK.
        ArrayList<BasePartnerProxy> unitBidders = new ArrayList<>();
        // Every non-null proxy is collected, whatever ad formats it supports. Entries mapped to
        // null are skipped.
        for (Map.Entry<String, BasePartnerProxy> entry : partners.proxies.entrySet()) {
            BasePartnerProxy proxy = partners.proxies.get(entry.getKey());
            if (proxy != null) {
                unitBidders.add(proxy);
            }
        }

        // The task receives the full proxy list. Filtering by ad format is not done here.
        BidTask bidTask = new BidTask(
                keywords,
                adIdentifier,
                placement,
                bannerSize,
                loadTimeMs,
                callback,
                unitBidders,
                listener
        );

        // Runs on the runner's executor, so loadBids returns before either callback fires. The
        // outcome only arrives as a BidsResultEvent on the default EventBus.
        taskRunner.executor.execute(new TaskRunner.Task(bidTask));
    }
}
