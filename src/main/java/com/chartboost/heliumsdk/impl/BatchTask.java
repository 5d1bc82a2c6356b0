/*
 * Builds the /precache body from a batch of bids, mapping each bid's line item id to whether it
 * loaded, under the batch's placement name; BidRequest.run sends it with a ten-second timeout.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.domain.ProxyBid;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a finished pre-cache batch to the server: which line items loaded.
 */
public class BatchTask extends BidRequest {
    private final PlacementManager.BidBatch batch;

    public BatchTask(PlacementManager.BidBatch batch, Callback callback) {
        super("/precache", 10000, callback);
        this.batch = batch;
    }

    @Override
    JSONObject body() throws JSONException {
        JSONObject loaded = new JSONObject();
        for (ProxyBid bid : batch) {
            // A line item id that repeats keeps the result of the last bid put.
            loaded.put(bid.lineItemId, bid.loadSuccess);
        }
        return new JSONObject().put("placement", batch.adIdentifier.placementName).put("loaded", loaded);
    }
}
