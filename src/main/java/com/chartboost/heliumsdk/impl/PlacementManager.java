package com.chartboost.heliumsdk.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.AdIdentifier;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.domain.PreBidSettings;
import com.chartboost.heliumsdk.domain.ProxyBid;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;
import com.chartboost.heliumsdk.utils.LogController;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class parses the mediated placements' configuration and manages the pre-caching batches
 * of proxy bids for each placement.
 * */
public class PlacementManager {

    /**
     * Registry of integrated partners available within the current APK.
     */
    public final PartnerRegistry partnerRegistry;

    /**
     * Task runner used to execute all pre-caching tasks.
     */
    public final TaskRunner taskRunner;

    /**
     * Executor of the {@link PlacementManager}
     */
    public final Executor executor;

    /**
     * A list of all Proxy Bid data for precaching
     */
    public final List<ProxyBid> proxyBids;

    /**
     * Pre-Bid configurations.
     */
    public final List<PreBidSettings> preBidSettings;

    /**
     * A mapping between ad identifiers and active precache batches.
     */
    public final ConcurrentHashMap<AdIdentifier, BidBatch> batches;

    /**
     * Shared preferences for storing mediated placements' info for next app runs.
     */
    public final SharedPreferences prefs;

    /**
     * Constructor of the {@link PlacementManager} class.
     * @param context The context used to access the shared preferences
     * @param taskRunner The task runner passed to this manager to be used in executing tasks
     * @param registry The registry of partners used for pre-bidding
     * */
    public PlacementManager(final Context context, final TaskRunner taskRunner, final PartnerRegistry registry) {
        this.taskRunner = taskRunner;
        this.partnerRegistry = registry;
        // Fixed pool of two threads.
        executor = Executors.newFixedThreadPool(2);
        proxyBids = Collections.synchronizedList(new CopyOnWriteArrayList<>());
        preBidSettings = new CopyOnWriteArrayList<>();
        batches = new ConcurrentHashMap<>();

        // register with the event bus
        EventBus.getDefault().register(this);

        // The same name is also the key under which parseConfig stores the whole config.
        prefs = context.getSharedPreferences("HELIUM_PLACEMENTS_IDENTIFIER", Context.MODE_PRIVATE);
    }

    /**
     * Called when a batch runs out of time: bids that have not finished are marked as timed out
     * and the batch is finished.
     *
     * @param manager The manager owning the batch
     * @param batch The batch that timed out
     * */
    public static void onBatchTimeout(final PlacementManager manager, final BidBatch batch) {
        // The active check ensures a batch finishes only once: whichever comes first, this timeout
        // or the last preload event, finishes it. Both check and clear it under the batch's lock.
        boolean active;
        synchronized (batch) {
            active = batch.active;
            batch.active = false;
        }
        if (active) {
            for (Bid b : batch.bids) {
                long now = System.currentTimeMillis();
                // An end time of 0 marks a bid still loading. Only those bids get the timeout
                // error with code 7, and an existing error is kept.
                if (b.loadTimePartnerEnd == 0L) {
                    b.loadTimePartnerEnd = now;
                    if (b.error == null) {
                        b.error = new HeliumAdError("Pre-Caching Timed out", 7);
                    }
                }
            }
            manager.finishBatch(batch);
        }
    }

    /**
     * Stores the config in the shared preferences, parses the placements, refresh rates, pre-bid
     * settings and proxy bids from it and starts pre-bidding with the matching partners.
     * @param manager The manager receiving the parsed data
     * @param config The JSON object config to parse
     * */
    public static void parseConfig(final PlacementManager manager, final JSONObject config) {
        // clear all the previously saved bids and pre-bid settings.
        manager.proxyBids.clear();
        manager.preBidSettings.clear();

        //adds the latest config to the shared preferences
        manager.prefs.edit().putString("HELIUM_PLACEMENTS_IDENTIFIER", config.toString()).apply();

        // The config is saved and the lists cleared before parsing, so an invalid config is still
        // stored. Any JSONException, such as a missing company_id, type or partner_id, stops
        // parsing at that point. Entries added before it stay, and the pre-bid pass is skipped.
        try {

            // extract company id
            AuctionSettings.companyId = config.getString("company_id");

            JSONObject placement;
            JSONArray batches;
            // "placements" is required. A value that is not an array throws ClassCastException,
            // which the catch below does not handle.
            JSONArray placements = (JSONArray) config.get("placements");

            // iterating through all placement names
            for (int i = 0; i < placements.length(); ++i) {
                //fetching the placement data
                placement = (JSONObject) placements.get(i);
                //fetching the helium placement id from the placement
                String heliumPlacement = placement.getString("helium_placement");

                // refresh rate is 0 (disabled) or kept within 10..240
                int refreshRate = placement.optInt("auto_refresh_rate");
                // optInt gives 0 for a missing or unparsable rate, so such placements are stored
                // as disabled. Other values are clamped: 5 and -5 become 10, 300 becomes 240, and
                // 45 stays 45.
                if (refreshRate == 0) {
                    RefreshRates.refreshRates.put(heliumPlacement, 0);
                } else if (refreshRate < 10) {
                    RefreshRates.refreshRates.put(heliumPlacement, 10);
                } else if (refreshRate > 240) {
                    RefreshRates.refreshRates.put(heliumPlacement, 240);
                } else {
                    RefreshRates.refreshRates.put(heliumPlacement, refreshRate);
                }
                // fetching the type(banner, interstitial, or rewarded) from the placement
                String type = placement.getString("type");

                // The pre-bid pass checks validAdTypes against these codes. A placement of any
                // other type is skipped; later placements are still parsed. Its rate is already
                // stored.
                int adType;
                if (type.equals("interstitial")) {
                    adType = 0;
                } else if (type.equals("rewarded")) {
                    adType = 1;
                } else if (type.equals("banner")) {
                    adType = 2;
                } else {
                    LogController.e("Unsupported Ad format: " + type);
                    continue;
                }

                //Creating the ad identifier used by the pre-bid settings and proxy bids of this placement
                AdIdentifier adIdentifier = new AdIdentifier(adType, heliumPlacement);

                //Getting prebid settings for the current placement by looping through all of them
                JSONArray prebids = placement.optJSONArray("prebid");
                if (prebids != null) {
                    for (int j = 0; j < prebids.length(); ++j) {
                        JSONObject prebid = prebids.getJSONObject(j);
                        String partnerId = prebid.getString("partner_id");
                        String partnerPlacement = prebid.getString("partner_placement");
                        // A missing width or height becomes 0, and a missing video flag becomes
                        // false.
                        int width = prebid.optInt("width");
                        int height = prebid.optInt("height");
                        boolean videoEnabled = prebid.optBoolean("video");

                        PreBidSettings preBidSettings = new PreBidSettings(partnerId, adIdentifier, width, height, partnerPlacement, videoEnabled);

                        manager.preBidSettings.add(preBidSettings);
                    }
                }

                //Getting Proxy Bids for the current placement by looping through all of them
                batches = placement.optJSONArray("batches");
                if (batches != null) {
                    for (int j = 0; j < batches.length(); j++) {
                        JSONObject batch = (JSONObject) batches.get(j);
                        // Batch priority and each line item's priority are required. A missing one
                        // throws and stops parsing.
                        int batchPriority = batch.getInt("priority");

                        JSONArray lineItems = batch.getJSONArray("line_items");

                        for (int k = 0; k < lineItems.length(); ++k) {
                            JSONObject lineItem = (JSONObject) lineItems.get(k);

                            String partnerId = lineItem.getString("partner_id");
                            String partnerPlacement = lineItem.getString("partner_placement");
                            String lineItemId = lineItem.getString("line_item_id");
                            int bidPriority = lineItem.getInt("priority");
                            // partner_details is optional and is null when absent.
                            JSONObject bidData = lineItem.optJSONObject("partner_details");

                            // Each line item becomes one ProxyBid that carries both the batch and
                            // the line-item priority.
                            ProxyBid proxyBid = new ProxyBid(adIdentifier, null, partnerId, partnerPlacement, lineItemId, batchPriority, bidPriority, bidData);

                            manager.proxyBids.add(proxyBid);
                        }
                    }
                }
            }

            //Upon success parsing the config, a valid message has to be logged.
            LogController.d("Mediated placements parsed: " + manager.proxyBids.toString());

            // Pre Bid
            for (PreBidSettings preBidSetting : manager.preBidSettings) {
                //based on the partner name, we need to get the proxy.
                BasePartnerProxy preBidder = manager.partnerRegistry.proxies.get(preBidSetting.getPartnerName());
                // if found pass the prebid to it
                if (preBidder != null) {
                    // only prebid if the proxy supports that ad format
                    if (preBidder.validAdTypes.contains(preBidSetting.getAdIdentifier().adType)) {
                        // Pre-bidding runs only after every placement is parsed. It covers every
                        // stored setting whose partner has a proxy supporting that ad type.
                        preBidder.preBid(preBidSetting);
                    }
                }
            }
        } catch (JSONException ex) {
            LogController.e("Mediated placements' info not valid: " + ex.getMessage());
        }
    }

    /**
     * Clean up event bus registration.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onPlacementPreloaded(PlacementPreloadedEvent event) {
        // Events for identifiers without an active batch in the map are dropped.
        BidBatch batch = batches.get(event.bid.adIdentifier);
        if (batch != null) {
            // Decremented for failures too, so every preload counts towards finishing.
            batch.pendingCount.decrementAndGet();
            if (event.error == null) {
                String placement = event.bid.partnerPlacementName;
                for (ProxyBid b : batch.bids) {
                    // Every bid in the batch with the same partner placement name is marked, not
                    // just the one in the event.
                    if (b.partnerPlacementName.equals(placement)) {
                        b.loadSuccess = true;
                    }
                }
            }

            // if we're still active, and there are no more precaches going on, then we can finish
            // the batch.
            boolean canFinish;
            synchronized (batch) {
                canFinish = batch.active && batch.pendingCount.get() == 0;
                if (canFinish) {
                    batch.active = false;
                }
            }
            // If active is false, the timeout already finished the batch, so it is not finished
            // twice.
            if (canFinish) {
                finishBatch(batch);

                // We're done with the timer, so clean it up
                if (batch.timer != null) {
                    // Cancelling keeps the timeout from firing for a finished batch.
                    // onBatchTimeout would skip it anyway because active is false.
                    batch.timer.cancel();
                    batch.timer.purge();
                }

                batch.timer = null;
            }
        }
    }

    /**
     * Finish the batch.
     * Called when precaching is complete (one way or another) for all bids in their batch
     *
     * @param batch The batch to finish.
     */
    public final void finishBatch(BidBatch batch) {

        // Cleared first so that onBatchTimeout, which checks active, will not finish the batch
        // again.
        batch.active = false;

        // The timeout timer is done with, whichever way the batch finishes; this ends its thread.
        if (batch.timer != null) {
            batch.timer.cancel();
        }

        // mark the end time of bids that have not finished
        for (Bid b : batch.bids) {
            long now = System.currentTimeMillis();
            // 0 means not finished. Bids already stamped, including timed-out ones, keep their
            // time.
            if (b.loadTimePartnerEnd == 0) {
                b.loadTimePartnerEnd = now;
            }
        }

        // this current batch is no longer visible as pending.
        batches.remove(batch.adIdentifier);

        // Let the listener know.
        batch.listener.onBatchFinished(batch.adIdentifier);

        // run a batch task for this batch
        BatchTask task = new BatchTask(batch, new BidRequest.Callback() {
            @Override
            public void onFailure(BidRequest request, BidError error) {
            }

            @Override
            public void onSuccess(BidRequest request, JSONObject json) {
            }
        });
        // The batch task runs whatever the preload outcome was. Its callbacks do nothing.
        taskRunner.executor.execute(new TaskRunner.Task(task));
    }

    /**
     * Listener notified when a batch is finished.
     * */
    public interface BatchListener {
        void onBatchFinished(AdIdentifier adIdentifier);
    }

    /**
     * A Batch of Proxy Bids from multiple providers
     */
    public static class BidBatch implements Iterable<ProxyBid> {
        /**
         * The AdIdentifier with the mediated placement for the request
         */
        public final AdIdentifier adIdentifier;

        /**
         * The list of Proxy Bids
         */
        public final List<ProxyBid> bids;

        /**
         * Preloads still outstanding. Starts at the number of bids and drops by one per
         * PlacementPreloadedEvent.
         */
        public final AtomicInteger pendingCount;

        /**
         * The timeout timer for the bids
         */
        public Timer timer;

        /**
         * True if the batch is active (currently precaching). False once the batch is finished
         * or has timed out.
         */
        public boolean active;

        /**
         * Listener to call when the batch is resolved
         */
        public final BatchListener listener;

        public BidBatch(final AdIdentifier adIdentifier, final List<ProxyBid> bids, final BatchListener listener) {
            this.adIdentifier = adIdentifier;
            // Wraps the given list instead of copying it.
            this.bids = Collections.synchronizedList(bids);
            // With an empty list the count starts at 0 and no preload event arrives, so only the
            // timeout path or a direct finishBatch call finishes it.
            pendingCount = new AtomicInteger(bids.size());
            this.listener = listener;
            // Creating a Timer starts its background thread, even before anything is scheduled.
            timer = new Timer();
            active = true;
        }

        public AdIdentifier getAdIdentifier() {
            return adIdentifier;
        }

        @Override
        public Iterator<ProxyBid> iterator() {
            return bids.iterator();
        }
    }
}
