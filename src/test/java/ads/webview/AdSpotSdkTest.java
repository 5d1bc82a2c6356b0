/*
 * Checks the ad-spot code under Robolectric against a local HTTP server, covering several areas.
 * Spots fetch their HTML, keep a pool of WebViews fresh, show them with JSON parameters and
 * forward events to listeners. Tests also cover targeting conditions, JSON building and raw page
 * fetches. FetchTask.server is a static that every spot fetches from, so tests repoint it at a
 * missing path to force a RESPONSE error. stop resets the static DebugFlags, so test mode and its
 * toasts do not leak into later tests. Recorder logs callbacks as strings, so event order can be
 * compared as lists.
 */
package ads.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.e_2;
import jp.co.imobile.sdkads.android.f_2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSpotSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;

    /** The ad server: /spot answers the page with its query, any other path is missing. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("<p>" + exchange.getRequestURI().getQuery() + "</p>").getBytes("UTF-8");
            // The length is sent for both status codes, so a 404 still carries the echoed body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/spot") ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Every spot created after this line fetches from this server's /spot path.
        FetchTask.server = base + "/spot";
    }

    @After
    public void stop() {
        server.stop(0);
        DebugFlags.testMode = false;
        DebugFlags.context = null;
    }

    @Test
    public void registerAndLoadSpots() throws Exception {
        // Seeds a saved show timeout of 7 for this spot's ids, which getShowTimeout reads back.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("ImobileSdkAdsShowTimeOutpm1s", 7).commit();
        ExampleSpot spot = new ExampleSpot(app, "p", "m1", "s", 1);
        Recorder listener = new Recorder(), queued = new Recorder();
        spot.setListener(listener);
        // The added listener hears shown as soon as loading starts; the one set with setListener
        // hears it only after the page finishes.
        spot.addListener(queued);
        spot.load();
        assertEquals(7, spot.getShowTimeout());
        AdWebView web = spot.adViews.get(0).webView;
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals(e_2.START, spot.getStatus());
        assertEquals(Arrays.asList("shown"), queued.events);
        // The page is the server's echo of pid, mid and sid, loaded with the spot URL as its base.
        assertEquals("<p>pid=p&mid=m1&sid=s</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals(spot.getUrl(), shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        shadowOf(web).getWebViewClient().onPageFinished(web, spot.getUrl());
        idle();
        assertEquals(Arrays.asList("shown"), listener.events);

        FetchTask.server = base + "/missing";
        ExampleSpot failing = new ExampleSpot(app, "p", "m2", "s", 1);
        failing.setListener(listener);
        failing.load();
        // A 404 puts the spot in ERROR, reports error RESPONSE and clears the base URL.
        await(() -> listener.events.contains("error RESPONSE"));
        assertEquals(e_2.ERROR, failing.getStatus());
        assertNull(failing.getBaseUrl());

        spot.setStatus(e_2.PAUSE);
        spot.addListener(queued);
        // Loading a paused spot returns it to START and notifies the newly added listener again.
        spot.load();
        assertEquals(e_2.START, spot.getStatus());
        assertEquals(Arrays.asList("shown", "shown"), queued.events);
    }

    @Test
    public void keepsViewPoolFresh() throws Exception {
        ExampleSpot spot = new ExampleSpot(app, "p", "m", "s", 2);
        spot.url = base + "/spot";
        // baseUrl holds the HTML that each pooled view loads; the pool here has two views.
        spot.baseUrl = "<p>ad</p>";
        spot.refreshExpiredViews();
        idle();
        for (AdView view : spot.adViews) {
            assertEquals("<p>ad</p>", shadowOf(view.webView).getLastLoadDataWithBaseURL().data);
            shadowOf(view.webView).getWebViewClient().onPageFinished(view.webView, spot.url);
        }
        AdView expired = spot.adViews.get(0), fresh = spot.adViews.get(1);
        // Backdating one view's expiry makes findDisplayableView skip it and mark it EXPIRED; the
        // next refresh reloads only that view.
        expired.expiryDate = new Date(0);
        assertSame(fresh, spot.findDisplayableView());
        assertEquals(f_2.EXPIRED, expired.getState());
        spot.refreshExpiredViews();
        assertEquals(f_2.LODING, expired.getState());
        assertEquals(f_2.DISPLAYABLE, fresh.getState());

        FetchTask.server = base + "/gone";
        spot.setExpireDate(new Date(0));
        // An expired spot drops every view and fetches again; against a missing path that fetch
        // ends in ERROR with no base URL.
        spot.resetIfExpired();
        assertTrue(spot.adViews.isEmpty());
        await(() -> spot.getStatus() == e_2.ERROR);
        assertNull(spot.getBaseUrl());
    }

    @Test
    public void showsAdAndReportsShowErrors() throws Exception {
        ExampleSpot spot = new ExampleSpot(app, "p", "m", "s", 2);
        Recorder listener = new Recorder(), shown = new Recorder(), failed = new Recorder();
        spot.setListener(listener);
        spot.refreshExpiredViews();
        idle();
        for (AdView view : spot.adViews) {
            shadowOf(view.webView).getWebViewClient().onPageFinished(view.webView, null);
            // A title with an apostrophe checks that the params JSON lands inside
            // ShowAdBefore('...') with no raw single quote.
            view.params.put("title", "it's");
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        spot.show(activity, shown, new Point(1, 2), true, parent, null, null, true, false, true, false, 1f);
        String js = shadowOf(spot.adViews.get(0).webView).getLastLoadedUrl();
        // Stripping the ShowAdBefore(' prefix and the '); suffix must leave parseable JSON
        // carrying adInfo and the point's x.
        String text = js.substring("javascript:ShowAdBefore('".length(), js.length() - "');".length());
        JSONObject params = new JSONObject(text);
        assertEquals("it's", params.getJSONObject("adInfo").getString("title"));
        assertEquals(1, params.getInt("x"));
        assertFalse(text.contains("'"));

        // With NaN as the last argument, the show fails: no script reaches the second view, its
        // listener hears closed, the spot listener hears error UNKNOWN, and nothing counts as
        // shown.
        spot.show(activity, failed, new Point(0, 0), true, parent, null, null, true, false, true, false, Float.NaN);
        idle();
        assertNull(shadowOf(spot.adViews.get(1).webView).getLastLoadedUrl());
        assertEquals(Arrays.asList("closed"), failed.events);
        assertTrue(listener.events.contains("error UNKNOWN"));
        assertTrue(shown.events.isEmpty());
    }

    @Test
    public void forwardsSpotEventsToListener() {
        ExampleSpot spot = new ExampleSpot(app, "p", "m", "s7", 0);
        Recorder listener = new Recorder();
        spot.setListener(listener);
        DebugFlags.testMode = true;
        DebugFlags.context = app;
        AdViewListener forwarder = spot.defaultListener;
        // onLoaded is heard as shown and onLoadFailed as closed; the other callbacks pass through
        // by name.
        forwarder.onLoaded();
        forwarder.onLoadFailed();
        forwarder.onShown();
        forwarder.onClosed();
        forwarder.onClicked();
        forwarder.onError(FailNotificationReason.AUTHORITY);
        idle();
        assertEquals(Arrays.asList("shown", "closed", "shown", "closed", "clicked", "error AUTHORITY"), listener.events);
        assertEquals(e_2.ERROR, spot.getStatus());
        // In test mode, an error also raises a toast that ends with the reason and the spot id.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("[error] AUTHORITY\n[spot id] s7"));
    }

    @Test
    public void buildsSpotJson() throws Exception {
        // A null context is enough for building the JSON.
        ExampleSpot spot = new ExampleSpot(null, "p", "m", "s", 0);
        spot.refreshTime = 30;
        // Empty param objects serialize as an empty iconParams and a nativeAdParams with
        // requestAdCount 1; refreshTime 30 is kept, and showType is absent.
        JSONObject json = new JSONObject(spot.buildJsonResult(new IconParams(), new NativeAdParams(), false));
        JSONObject result = json.getJSONObject("result");
        assertEquals("succeed", json.getString("status"));
        assertEquals("p m s false", result.getString("pid") + " " + result.getString("mid") + " "
                + result.getString("sid") + " " + result.getString("test"));
        assertEquals(0, result.getJSONObject("iconParams").length());
        assertEquals(1, result.getJSONObject("nativeAdParams").getInt("requestAdCount"));
        assertEquals(30, result.getInt("refreshTime"));
        assertFalse(result.has("showType"));
        // With null params and the last flag true, both param keys are left out and refreshTime
        // reads 0.
        result = new JSONObject(spot.buildJsonResult(null, null, true)).getJSONObject("result");
        assertEquals(0, result.getInt("refreshTime"));
        assertFalse(result.has("iconParams") || result.has("nativeAdParams"));
    }

    @Test
    public void evaluatesTargetingConditions() throws Exception {
        ConditionGroup root = ConditionGroup.parseCondition(new JSONObject("{operator:'AND',not:false,conditions:["
                + "{operator:'OR',not:true,conditions:[{operator:'OR',not:false,conditionDetails:["
                + "{'':0,contain:true,action:true},{'':0,contain:false,action:false}]}]},"
                + "{operator:'AND',not:false,conditions:[{operator:'AND',not:false,conditionDetails:["
                + "{'':0,contain:false,action:true}]}]}]}"), null);
        // Both children of the AND root record true, so the root evaluates true; the first child
        // is negated.
        assertTrue(root.evaluate());
        assertEquals(Arrays.asList(true, true), Arrays.asList(root.children.get(0).result, root.children.get(1).result));
        try {
            // A group with an empty conditions list and no operator is refused with reason
            // RESPONSE.
            ConditionGroup.parseCondition(new JSONObject("{conditions:[]}"), null);
            fail();
        } catch (SdkException e) {
            assertEquals(FailNotificationReason.RESPONSE, e.getError());
        }
    }

    @Test
    public void webViewLoadsOnlyThroughItsOwnCalls() {
        AdWebView web = new AdWebView(app, true);
        Recorder listener = new Recorder();
        web.setListener(listener);
        web.setFocusCallback(listener);
        // Plain loadUrl and loadDataWithBaseURL calls are ignored; only loadHtml reaches the
        // WebView.
        web.loadUrl(base);
        web.loadDataWithBaseURL(base, "<p>x</p>", "text/html", "utf-8", null);
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getLastLoadDataWithBaseURL());
        web.loadHtml(base, "<p>ad</p>", "text/html", "utf-8");
        assertEquals("<p>ad</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        web.sendClick("a'b\\c");
        // Quotes and backslashes are escaped before the value is placed in the single-quoted JS
        // string.
        assertEquals("javascript:NATVU.sendClick('a\\'b\\\\c');", shadowOf(web).getLastLoadedUrl());
        web.onWindowFocusChanged(true);
        web.onDetachedFromWindow();
        // Focus goes to the focus callback and detach to the listener, both the same Recorder
        // here.
        assertEquals(Arrays.asList("focused", "detached"), listener.events);

        FrameLayout parent = new FrameLayout(app);
        AdWebView disposable = new AdWebView(app, false);
        parent.addView(disposable);
        // Built with false, the view removes itself from its parent on detach and then ignores
        // loadUrlSafely.
        disposable.onDetachedFromWindow();
        disposable.loadUrlSafely("javascript:x()");
        assertEquals(0, parent.getChildCount());
        assertNull(shadowOf(disposable).getLastLoadedUrl());
    }

    @Test
    public void fetchesPage() throws Exception {
        // call returns the response body as a string; a 404 throws SdkException with reason
        // RESPONSE.
        assertEquals("<p>a=1</p>", new ResultCallable(null, base + "/spot?a=1").call());
        try {
            new ResultCallable(null, base + "/missing").call();
            fail();
        } catch (SdkException e) {
            assertEquals(FailNotificationReason.RESPONSE, e.getError());
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls about 5 s while idling the looper, then asserts the condition, so a timeout fails here
     * instead of at a later check.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static class Recorder extends AdViewListener {
        /**
         * Copy-on-write because callbacks may arrive from other threads while the test reads the
         * list.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override public void onShown() { events.add("shown"); }
        @Override public void onClosed() { events.add("closed"); }
        @Override public void onClicked() { events.add("clicked"); }
        @Override public void onError(FailNotificationReason reason) { events.add("error " + reason); }
        @Override public void onWindowFocused() { events.add("focused"); }
        @Override public void onViewDetached() { events.add("detached"); }
    }
}
