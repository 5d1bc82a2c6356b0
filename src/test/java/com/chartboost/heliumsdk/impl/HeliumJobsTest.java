/*
 * Runs the SDK's ad jobs against parts the test supplies: a banner partner registered as "net", a
 * local HTTP server that answers every request with TWO_BIDS at a status the test can change, and
 * this class itself as the EventBus subscriber that collects BidsResultEvent and AdLoadedEvent.
 * Each test builds one job (config parsing, a batch timeout, a bid request, the bid waterfall,
 * banner refresh), drives it directly and then checks stored state, posted events or the last
 * request body the server received. setUp writes the server's address into the static
 * BidRequest.endpoint, so every request made during a test reaches it.
 */
package com.chartboost.heliumsdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.domain.AdIdentifier;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.domain.Bids;
import com.chartboost.heliumsdk.domain.Keywords;
import com.chartboost.heliumsdk.domain.PreBidSettings;
import com.chartboost.heliumsdk.domain.ProxyBid;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Plays the host of the Helium internals: a banner partner, the auction server and the event subscriber. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeliumJobsTest {
    /**
     * Both bids are for partner "net", which BannerPartner serves. nb1 comes first, so it is the
     * active bid of a fresh auction, and because BannerPartner has no fill for nb1 the waterfall
     * must fall through to nb2. The server sends this body whatever the status, so a 500 reply
     * still carries two bids.
     */
    static final String TWO_BIDS = "{\"bids\":[{\"partner\":\"net\",\"partner_placement\":\"nb1\"},{\"partner\":\"net\",\"partner_placement\":\"nb2\"}]}";

    /** A partner that serves banners: it records pre-bids, and has no fill for nb1. */
    static class BannerPartner extends BasePartnerProxy {
        final List<String> preBids = new ArrayList<>();

        BannerPartner() {
            // The first test expects preBid only for the banner placement, so this type list is
            // what lets "top" through and keeps the interstitial "full" out.
            validAdTypes.add(2);
        }

        @Override
        public void preBid(PreBidSettings settings) {
            // Records the SDK placement name taken from the ad identifier, such as "top", not the
            // partner placement such as "nb1".
            preBids.add(settings.getAdIdentifier().placementName);
        }

        @Override
        public void load(Bid bid) {
            // nb1 always answers with a no-fill error of code 0. Any other placement answers with
            // a null error, which counts as loaded.
            HeliumAdError noFill = bid.partnerPlacementName.equals("nb1") ? new HeliumAdError("no fill", 0) : null;
            EventBus.getDefault().post(new BidLoadedEvent(bid.adIdentifier, bid, noFill));
        }
    }

    final BannerPartner partner = new BannerPartner();
    final PartnerRegistry registry = new PartnerRegistry();
    /**
     * The executor runs each task at once on the calling thread, so work handed to the runner ends
     * before the call returns, and the tests assert right after it without waiting.
     */
    final TaskRunner runner = new TaskRunner(Runnable::run);
    final List<BidsResultEvent> results = new ArrayList<>();
    final List<AdLoadedEvent> ads = new ArrayList<>();
    HttpServer server;
    /**
     * Whole body of the last request the server got, read in the handler below.
     */
    String received;
    /**
     * Status the server replies with. A test sets it to 500 to make the next auction fail.
     */
    int status = 200;

    @Subscribe
    public void onBids(BidsResultEvent event) {
        results.add(event);
    }

    @Subscribe
    public void onAd(AdLoadedEvent event) {
        ads.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // Registered under "net", the partner id used both in the configs below and in TWO_BIDS.
        registry.proxies.put("net", partner);
        // Subscribes onBids and onAd. tearDown unsubscribes, so this instance does not keep
        // collecting events that later tests post.
        EventBus.getDefault().register(this);
        // Port 0 lets the system pick a free port, which is read back when the endpoint is set
        // below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The \A delimiter makes next() return the whole body as one token.
            received = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            byte[] reply = TWO_BIDS.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, reply.length);
            // Closing the body stream ends the exchange. The length sent in the headers above must
            // match reply.length.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        BidRequest.endpoint = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // A delay of 0 stops the server at once.
        server.stop(0);
    }

    @Test
    public void parseConfigStoresRatesAndPreBidsOnlyWherePartnerServesTheAdType() throws Exception {
        PlacementManager manager = new PlacementManager(RuntimeEnvironment.getApplication(), runner, registry);
        JSONObject config = new JSONObject("{\"company_id\":\"c1\",\"placements\":["
                + "{\"helium_placement\":\"top\",\"type\":\"banner\",\"auto_refresh_rate\":5,"
                + "\"prebid\":[{\"partner_id\":\"net\",\"partner_placement\":\"nb1\"}],\"batches\":[{\"priority\":1,"
                + "\"line_items\":[{\"partner_id\":\"net\",\"partner_placement\":\"nb1\",\"line_item_id\":\"l1\",\"priority\":1}]}]},"
                + "{\"helium_placement\":\"full\",\"type\":\"interstitial\",\"auto_refresh_rate\":300,"
                + "\"prebid\":[{\"partner_id\":\"net\",\"partner_placement\":\"ni\"}]}]}");
        PlacementManager.parseConfig(manager, config);
        assertEquals(config.toString(), manager.prefs.getString("HELIUM_PLACEMENTS_IDENTIFIER", null));
        assertEquals("c1", AuctionSettings.companyId);
        // The expected rates are not the configured ones: 5 for "top" becomes 10, and 300 for
        // "full" becomes 240.
        assertEquals(10, (int) RefreshRates.refreshRates.get("top"));
        assertEquals(240, (int) RefreshRates.refreshRates.get("full"));
        // One proxy bid, from the single line item l1 of the banner's batch, printed as
        // partner/line item.
        assertEquals("[net/l1]", manager.proxyBids.toString());
        // Only the banner placement's prebid reaches the partner. The interstitial's prebid for ni
        // is left out.
        assertEquals(Arrays.asList("top"), partner.preBids);
    }

    @Test
    public void parseConfigSkipsOnlyAPlacementOfAnUnsupportedType() throws Exception {
        PlacementManager manager = new PlacementManager(RuntimeEnvironment.getApplication(), runner, registry);
        PlacementManager.parseConfig(manager, new JSONObject("{\"company_id\":\"c1\",\"placements\":["
                + "{\"helium_placement\":\"feed\",\"type\":\"native\"},{\"helium_placement\":\"top\",\"type\":\"banner\","
                + "\"prebid\":[{\"partner_id\":\"net\",\"partner_placement\":\"nb1\"}]}]}"));
        // The native placement "feed" is skipped, yet parsing goes on to "top", whose prebid still
        // arrives.
        assertEquals(Arrays.asList("top"), partner.preBids);
        // Unregistering the manager keeps it from reacting to events that later tests post.
        EventBus.getDefault().unregister(manager);
    }

    @Test
    public void batchTimeoutMarksUnfinishedBidsAndReportsTheBatch() throws Exception {
        PlacementManager manager = new PlacementManager(RuntimeEnvironment.getApplication(), runner, registry);
        AdIdentifier id = new AdIdentifier(2, "batch");
        ProxyBid loads = new ProxyBid(id, null, "net", "nb2", "l2", 1, 1, null);
        ProxyBid stalls = new ProxyBid(id, null, "net", "nb3", "l3", 1, 2, null);
        List<AdIdentifier> finished = new ArrayList<>();
        // The callback adds the batch's identifier to finished, which shows whether, and how
        // often, the batch was reported done.
        PlacementManager.BidBatch batch = new PlacementManager.BidBatch(id, new ArrayList<>(Arrays.asList(loads, stalls)), finished::add);
        manager.batches.put(id, batch);
        // Giving loads an end time and posting its preloaded event completes it before the
        // timeout. stalls gets neither and stays unfinished.
        loads.loadTimePartnerEnd = System.currentTimeMillis();
        EventBus.getDefault().post(new PlacementPreloadedEvent(loads, null));
        PlacementManager.onBatchTimeout(manager, batch); // what the host's batch.timer runs
        assertNull(loads.error);
        // Only the unfinished bid gets an error, with code 7.
        assertEquals(7, stalls.error.code);
        assertEquals(Arrays.asList(id), finished);
        assertTrue(manager.batches.isEmpty());
        // The timeout sends the batch's report to the server, keyed by line item: l2 loaded, l3
        // not.
        assertEquals("{\"placement\":\"batch\",\"loaded\":{\"l2\":true,\"l3\":false}}", received);
    }

    @Test
    public void loadBidsPostsTheAuctionsBidsOrTheMappedError() {
        BannerBidRequester requester = new BannerBidRequester(registry, null, runner, null);
        AdIdentifier id = new AdIdentifier(2, "top");
        requester.loadBids(new Keywords(), id, "top", HeliumBannerAd.Size.STANDARD, 2000);
        // The same two-bid body comes back with status 500, so the error below must follow from
        // the status alone.
        status = 500;
        requester.loadBids(new Keywords(), id, "top", HeliumBannerAd.Size.STANDARD, 2000);
        assertNull(results.get(0).error);
        assertEquals("nb1", results.get(0).bids.getActiveBid().partnerPlacementName);
        // A failed auction gives error code 3 and a bids object with no active bid, not null bids.
        assertEquals(3, results.get(1).error.code);
        assertNull(results.get(1).bids.getActiveBid());
    }

    @Test
    public void bidLoaderWalksTheWaterfallPastAFailedBid() throws Exception {
        BidLoader loader = new BidLoader(registry, runner);
        AdIdentifier id = new AdIdentifier(2, "top");
        Bids bids = new Bids(registry, id, "top", HeliumBannerAd.Size.STANDARD, new JSONObject(TWO_BIDS), null);
        loader.bidsByPlacement.put(id, bids); // the host's part on a BidsResultEvent
        // nb1 fails with no fill, so the loader moves on to nb2. Only one AdLoadedEvent is
        // expected for the whole waterfall: the one for nb2, without error.
        loader.loadActiveBid(bids);
        assertEquals(1, ads.size());
        assertEquals("nb2", ads.get(0).bid.partnerPlacementName);
        assertNull(ads.get(0).error);
        // Unregistering the loader keeps it from reacting to events that later tests post.
        EventBus.getDefault().unregister(loader);
    }

    @Test
    public void bannerRefresherReloadsAShownBannerAndBacksOffAfterAFailure() {
        // A 10-second rate for "side", so the looper times below count in seconds from the show.
        RefreshRates.refreshRates.put("side", 10);
        HeliumBannerAd banner = new HeliumBannerAd("side");
        // The local variable banner keeps the weakly referenced banner reachable for the whole
        // test.
        BannerRefresher refresher = new BannerRefresher(new WeakReference<>(banner));
        HeliumSdk.show(banner); // the first show starts the heartbeat
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // After 10 seconds the first refresh load has run, with the banner's listeners suppressed.
        looper.idleFor(Duration.ofSeconds(10));
        assertTrue(banner.shouldSuppressListeners);
        assertEquals(1, refresher.loadCount);
        // A failed load for "side". The counts that follow show the next load comes 20 seconds
        // after the failure, twice the rate: none at 19 s, one at 20 s.
        EventBus.getDefault().post(new AdLoadedEvent(new AdIdentifier(2, "side"), null, new HeliumAdError("no fill", 0)));
        looper.idleFor(Duration.ofSeconds(19));
        assertEquals(1, refresher.loadCount);
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals(2, refresher.loadCount);
        assertEquals(2, refresher.shownCount);
        EventBus.getDefault().unregister(refresher);
    }
}
