/*
 * Drives the ad WebView code the way a host app would under Robolectric, and checks each job
 * through side effects that are recorded as plain strings. setUp points the shared context, the
 * view-log file path and the listener at the test application. It also starts a local HTTP server
 * that records request bodies. tearDown stops the server and cancels the view-log singleton's
 * timer, so no posting carries into the next test. Host and Events stand in for the host view and
 * the listener. await pumps the main looper while polling, because results posted to the main
 * thread only land once the looper runs.
 */
package ad.webview;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.maio.sdk.android.AdContent;
import jp.maio.sdk.android.HtmlBasedAdActivity;
import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.b_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The host's part: each job as an app would drive the SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdWebviewTest {
    Application app;
    Host host = new Host();
    Events events = new Events();
    /**
     * eid-1 is the id that listeners and view-log records are expected to report for this zone.
     */
    AdZone zone = new AdZone("eid-1", "zone-1");
    /**
     * Synchronized because the server's handler threads append to it while the test thread reads
     * it.
     */
    List<String> bodies = Collections.synchronizedList(new ArrayList<>());
    HttpServer server;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Cleared before setContext so no context from an earlier test carries over.
        AppContext.context = null;
        AppContext.setContext(app);
        // The view-log file lives under the test app's files dir, and mkdirs creates its folder
        // before any save.
        ViewLogManager.logFilePath = app.getFilesDir() + "/WebApiManager/viewlog/viewlog.log";
        new File(ViewLogManager.logFilePath).getParentFile().mkdirs();
        AdsListenerManager.setListener(events);
        // Port 0 lets the OS choose a free port; local() reads the chosen port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            bodies.add(new String(ex.getRequestBody().readAllBytes(), UTF_8));
            // A length of -1 sends a 200 with no response body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        // A cached pool lets a slow handler, such as /slow, run without holding up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // getInstance leaves a singleton with a running timer; cancelling it and clearing the
        // field stops one test's timer from posting into the next test.
        if (ViewLogManager.instance != null) {
            ViewLogManager.instance.timer.cancel();
            ViewLogManager.instance = null;
        }
    }

    String local(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    static String command(String name, String json) {
        return "native://" + name + "/" + Uri.encode(json);
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), running queued main-looper tasks each round.
     * A final idle flushes work that was posted after the condition turned true. It never fails on
     * timeout, so the assertions that follow report any miss.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    HtmlBasedAdApi htmlApi(AppInfo appInfo) {
        AdContent content = new AdContent(app.getCacheDir());
        // campaign_id 3 is the value that job2 expects back in the loadAdInfo answer.
        content.campaignId = 3;
        return new HtmlBasedAdApi(host, new ViewSession(), new ViewLogManager(), new MediaSettings(), content, zone, appInfo);
    }

    /**
     * Arguments alternate entry name and entry text. Each call overwrites the same ad.zip in the
     * cache dir.
     */
    File zip(String... nameAndText) throws IOException {
        File file = new File(app.getCacheDir(), "ad.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < nameAndText.length; i += 2) {
                out.putNextEntry(new ZipEntry(nameAndText[i]));
                out.write(nameAndText[i + 1].getBytes(UTF_8));
            }
        }
        return file;
    }

    AdWebView videoAd(AppInfo appInfo) throws IOException {
        // The template goes into the cache dir that AdContent is built on, where job4 expects it
        // to be loaded from. creativeId 4 is the code that job7 expects in the video error.
        Files.write(new File(app.getCacheDir(), "template.html").toPath(), "<html></html>".getBytes(UTF_8));
        AdContent content = new AdContent(app.getCacheDir());
        content.creativeId = 4;
        AdWebView view = new AdWebView(app);
        view.initialize(new AdEventHandler(host, zone, app), new ViewLogManager(), zone, content, appInfo, new MediaInfo());
        return view;
    }

    @Test
    public void job1_zipAdShowsItsEntryPageAndBlocksOtherRequests() throws Exception {
        // Two pages are packed, so the test can check both the loaded entry URL and that the
        // second file was unpacked beside it.
        File zip = zip("index.html", "<script>Maio.ready()</script>", "page2.html", "<p>2</p>");
        HtmlBasedAdActivity activity = Robolectric.buildActivity(HtmlBasedAdActivity.class).setup().get();
        HtmlBasedAdWebView view = new HtmlBasedAdWebView(activity, htmlApi(new AppInfo()),
                new ZipHtmlLoader(activity, zip.getPath(), 7), activity);
        activity.setContentView(view);
        await(() -> shadowOf(view).getLastLoadedUrl() != null);

        String url = shadowOf(view).getLastLoadedUrl();
        // The entry page is loaded as a file URL from the output folder named after the id 7 that
        // was passed to the loader.
        assertTrue(url, url.startsWith("file://") && url.endsWith("/WebApiManager/htmls/7/output/index.html"));
        assertEquals("<p>2</p>", new String(Files.readAllBytes(
                new File(new File(Uri.parse(url).getPath()).getParent(), "page2.html").toPath()), UTF_8));
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A local file request returns null, so the WebView loads it itself; a network request
        // gets a response with null data, so nothing is fetched.
        assertNull(client.shouldInterceptRequest(view, request("file:///x/page2.html")));
        assertNull(client.shouldInterceptRequest(view, request("http://127.0.0.1/a.js")).getData());
    }

    @Test
    public void zipEntryOutsideTheFolderIsRefused() throws Exception {
        // Two escapes are tried: one climbs out of the tree, and one reaches a sibling folder
        // whose name starts with "output". Both must throw, and neither file may be written.
        ZipHtmlLoader loader = new ZipHtmlLoader(app, zip("index.html", "a", "../../evil.html", "b").getPath(), 8);
        assertThrows(SecurityException.class, loader::unzip);
        assertFalse(new File(loader.outputDir, "evil.html").exists());
        ZipHtmlLoader sibling = new ZipHtmlLoader(app, zip("index.html", "a", "../output2/evil.html", "b").getPath(), 9);
        assertThrows(SecurityException.class, sibling::unzip);
        assertFalse(new File(sibling.outputDir, "output2/evil.html").exists());
    }

    @Test
    public void zipWithoutAnEntryPageStillAnswersTheLoad() throws Exception {
        List<String> loaded = new ArrayList<>();
        // With no index.html in the zip, load still calls back, exactly once, with null in place
        // of a URL.
        new ZipHtmlLoader(app, zip("page.txt", "a").getPath(), 10).load(loaded::add);
        await(() -> !loaded.isEmpty());
        assertEquals(Collections.singletonList(null), loaded);
    }

    @Test
    public void job2_pageCommandsRunAndAnswerThePage() throws Exception {
        HtmlBasedAdActivity activity = Robolectric.buildActivity(HtmlBasedAdActivity.class).setup().get();
        // The loader never calls back, so no page loads and only the commands are exercised.
        HtmlBasedAdWebView view = new HtmlBasedAdWebView(activity, htmlApi(new AppInfo()), callback -> { }, activity);
        activity.setContentView(view);
        WebViewClient client = shadowOf(view).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(view, command("loadAdInfo", "{\"__callbackId\":\"7\"}")));
        assertTrue(client.shouldOverrideUrlLoading(view, command("openStoreWithId", "{\"id\":\"market://details?id=a.b\"}")));
        assertTrue(client.shouldOverrideUrlLoading(view, command("openClickUrl", "{\"link\":\"http://127.0.0.1/\"}")));
        // Answers are posted to the main looper; idling runs them before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        String js = shadowOf(view).getLastEvaluatedJavascript();
        // The answer goes through native_callback with callback id 7 and the ad info as an escaped
        // JSON string literal that includes campaign_id 3.
        assertTrue(js, js.startsWith("native_callback(\"7\", \"{") && js.contains("\\\"campaign_id\\\":3"));
        // Only the store open reaches the host; openClickUrl given its address under "link"
        // records no host call.
        assertEquals(List.of("show market://details?id=a.b"), host.calls);
    }

    @Test
    public void job3_htmlActionsSignUrlsLogViewsAndCheckAllowedHosts() throws Exception {
        AppInfo appInfo = new AppInfo();
        appInfo.allowedDomains = new String[] {"127.0.0.1"};
        HtmlBasedAdApi api = htmlApi(appInfo);
        HtmlCommandHandler handler = new HtmlCommandHandler(api);
        List<String> results = new ArrayList<>();
        CommandCallback page = (id, result) -> results.add(result);

        // The allowed host reaches the server and answers status 200. The same URL through
        // localhost is not listed, so that command answers -1 and the server sees one request.
        handler.handleCommand(page, command("sendRequest", "{\"url\":\"" + local("/ok") + "\"}"));
        handler.handleCommand(page, command("sendRequest", "{\"url\":\"" + local("/ok").replace("127.0.0.1", "localhost") + "\"}"));
        assertEquals(List.of("200", "-1"), results);
        assertEquals(1, bodies.size());

        // The click URL gets plt=android and the view token appended, then &cd= with a signature
        // of everything before it.
        handler.handleCommand(page, command("openClickUrl", "{\"url\":\"http://127.0.0.1/c?a=1\"}"));
        String url = host.calls.get(0).substring("load ".length());
        int cd = url.lastIndexOf("&cd=");
        assertTrue(url, url.startsWith("http://127.0.0.1/c?a=1&plt=android&") && url.contains("&vt=" + api.sessionInfo.getViewToken()));
        // Recomputes the signature: the MD5 of the encoded query of the URL before its last &cd=
        // must equal the text after it.
        assertEquals(Md5Hasher.hash(Uri.parse(url.substring(0, cd)).getEncodedQuery()), url.substring(cd + 4));

        // view_time 12.5 arrives at the listener as playtime 12, with skipped false because
        // view_completed is true. The record is kept under eid-1 and is not optional.
        handler.handleCommand(page, command("sendViewLog", "{\"queryString\":\"view_completed=true&view_time=12.5\"}"));
        await(() -> !events.seen.isEmpty());
        AdRecord record = api.viewLogManager.logs.get(0);
        assertEquals("eid-1", record.zoneId);
        assertFalse(record.optional);
        assertEquals(List.of("finish 12 false 1 eid-1"), events.seen);
    }

    @Test
    public void allowedHostsMatchWholeDomainLabels() {
        AppInfo appInfo = new AppInfo();
        // The empty entry must not match every host, since badexample.com is refused. Matching
        // ignores case and needs a dot boundary, so a.example.COM passes.
        appInfo.allowedDomains = new String[] {"", "Example.com"};
        HtmlBasedAdApi api = htmlApi(appInfo);
        assertTrue(api.isAllowedHost(Uri.parse("https://a.example.COM/x")));
        assertFalse(api.isAllowedHost(Uri.parse("https://badexample.com/x")));
    }

    @Test
    public void job4_videoPageLoadsItsTemplateAndTalksWithIt() throws Exception {
        // The creative sits in the content folder, so getCreativeAsBase64 can read it by its
        // relative name.
        Files.write(new File(app.getCacheDir(), "creative.txt").toPath(), "hi".getBytes(UTF_8));
        AdWebView view = videoAd(new AppInfo());
        assertEquals("file://" + new File(app.getCacheDir(), "template.html").getPath(), shadowOf(view).getLastLoadedUrl());

        // The ?callback= suffix names the JS function that answers; here cb receives callback id 1
        // and device info that includes plt android.
        view.viewClient.shouldOverrideUrlLoading(view, command("getDeviceInfo", "{\"__callbackId\":\"1\"}") + "?callback=cb");
        String js = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:cb( 1, {") && js.contains("\"plt\":\"android\""));
        // Without a callback name, native_callback answers, and the file comes back as a base64
        // data URL; "hi" becomes aGk=.
        view.viewClient.shouldOverrideUrlLoading(view, command("getCreativeAsBase64", "{\"__callbackId\":\"2\",\"creativeUrl\":\"creative.txt\"}"));
        assertEquals("javascript:native_callback( 2, 'data:application/octet-stream;base64,"
                + Base64.encodeToString("hi".getBytes(UTF_8), Base64.NO_WRAP) + "');", shadowOf(view).getLastEvaluatedJavascript());

        view.notifyAdPrepared();
        assertEquals("javascript:setTimeout(native_onPreparedAd, 0);", shadowOf(view).getLastEvaluatedJavascript());
        // 1500 ms is passed to the page as seconds with six decimals: 1.500000.
        view.notifyVideoPrepared(1500);
        assertEquals("javascript:native_onPreparedVideo('1.500000');", shadowOf(view).getLastEvaluatedJavascript());
        // The default finish reports zero playtime, not skipped, and zero duration.
        view.finishAdDefault();
        assertEquals("javascript:setTimeout(native_onFinishedAd('0', 0, false, 0), 0);", shadowOf(view).getLastEvaluatedJavascript());
    }

    @Test
    public void creativeOutsideTheContentFolderIsNotRead() throws Exception {
        AdWebView view = videoAd(new AppInfo());
        // A path that climbs out of the content folder yields an empty data URL instead of the
        // file's bytes.
        view.viewClient.shouldOverrideUrlLoading(view, command("getCreativeAsBase64", "{\"__callbackId\":\"3\",\"creativeUrl\":\"../shared_prefs/x\"}"));
        assertEquals("javascript:native_callback( 3, 'data:application/octet-stream;base64,');", shadowOf(view).getLastEvaluatedJavascript());
    }

    @Test
    public void job5_hostActionsOpenTheStoreAndReportToTheListener() throws Exception {
        AdWebView view = videoAd(new AppInfo());
        // Together the three commands give one click and one stock-out event to the listener, and
        // a single close to the host.
        view.viewClient.shouldOverrideUrlLoading(view, command("openClickUrl", "{\"url\":\"http://127.0.0.1/c?a=1\"}"));
        view.viewClient.shouldOverrideUrlLoading(view, command("notifyAdStockOut", "{}"));
        view.viewClient.shouldOverrideUrlLoading(view, command("replayVideo", "{}"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // On this view, the click URL carries ad_deliver_test=false and the view token, and is
        // opened by an activity instead of the host.
        assertTrue(intent.getDataString(), intent.getDataString().startsWith("http://127.0.0.1/c?a=1&ad_deliver_test=false&vt="));
        // NEW_TASK is needed because the activity is started from the application context rather
        // than an Activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(List.of("click eid-1", "fail AD_STOCK_OUT eid-1"), events.seen);
        assertEquals(List.of("close"), host.calls);
    }

    @Test
    public void job6_viewLogsAreQueuedSavedAndPostedOnce() throws Exception {
        // Creates the singleton that tearDown later cancels, posting to the local /log path.
        ViewLogManager manager = ViewLogManager.getInstance(local("/log"), 1);
        AdRecord record = new AdRecord("eid-1", "3", "4", "1.0", false, "vt-1", "a=1&cd=x", false, new Date());
        // The first record is accepted; a second with the same view token vt-1 returns false and
        // is never posted.
        assertTrue(manager.addLog(record, 60));
        assertFalse(manager.addLog(new AdRecord("eid-1", "3", "4", "2.0", false, "vt-1", "a=2", false, new Date()), 60));
        // Done once the in-memory record is marked cached and the file, reloaded from disk, holds
        // that single cached record.
        await(() -> record.cached && savedAsSent());

        // The record's stored query string is posted verbatim as the request body.
        assertEquals(List.of("a=1&cd=x"), bodies);
        assertTrue(savedAsSent());
    }

    @Test
    public void slowViewLogPostIsNotSentAgainByTheNextPass() throws Exception {
        server.createContext("/slow", ex -> {
            bodies.add(new String(ex.getRequestBody().readAllBytes(), UTF_8));
            try {
                // Holding the answer for 1.8 s keeps the first post open while a later pass of the
                // manager's timer can run.
                Thread.sleep(1800);
            } catch (InterruptedException ignored) {
            }
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        ViewLogManager manager = ViewLogManager.getInstance(local("/slow"), 1);
        AdRecord record = new AdRecord("eid-1", "3", "4", "1.0", false, "vt-1", "a=1", false, new Date());
        manager.addLog(record, 60);
        await(() -> record.cached);

        // Only one body arrives, so the record in flight is not posted a second time.
        assertEquals(List.of("a=1"), bodies);
    }

    @Test
    public void viewLogRulesKeepUnsentLogsAndCheckTheZone() {
        ViewLogManager manager = new ViewLogManager();
        Calendar old = Calendar.getInstance();
        old.add(Calendar.HOUR, -2);
        Date future = new Date(System.currentTimeMillis() + 60000);
        // Records: an already-sent one from two hours ago, an unsent one of the same age, and an
        // unsent eid-2 one dated a minute ahead.
        manager.addLog(new AdRecord("eid-1", "3", "4", "1", false, "vt-1", "a", true, old.getTime()), 60);
        manager.addLog(new AdRecord("eid-1", "3", "4", "1", false, "vt-2", "b", false, old.getTime()), 60);
        manager.addLog(new AdRecord("eid-2", "3", "4", "1", false, "vt-3", "c", false, future), 60);

        // Only the old sent record is dropped; the old unsent one stays first, followed by the
        // future eid-2 record.
        assertEquals(2, manager.logs.size());
        assertEquals("vt-2", manager.logs.get(0).url);
        // The pending future record blocks new eid-2 views and counts as 1 pending, while eid-1 is
        // still allowed.
        assertFalse(manager.isViewAllowed(new Date(), "eid-2"));
        assertTrue(manager.isViewAllowed(new Date(), "eid-1"));
        assertEquals(1, manager.countPending(new Date(), "eid-2"));
    }

    @Test
    public void job7_listenerHearsVideoErrorsAndClosedAds() throws Exception {
        AdWebView view = videoAd(new AppInfo());
        // A console error saying native_onPreparedVideo is undefined becomes videoError with
        // creativeId 4, and pauses the host.
        shadowOf(view).getWebChromeClient().onConsoleMessage(new ConsoleMessage(
                "Uncaught ReferenceError: native_onPreparedVideo is not defined", "t.html", 1, ConsoleMessage.MessageLevel.ERROR));
        AdsListenerManager.notifyClosedAd("eid-1");
        // The close is posted rather than delivered at once, so nothing is seen before the looper
        // idles.
        assertTrue(events.seen.isEmpty());
        AdTracker.trackStore("eid-1");
        // Clearing the listener before idling does not stop the already-posted close and click
        // from reaching events.
        AdsListenerManager.setListener(null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("videoError 4", "closed eid-1", "click eid-1"), events.seen);
        assertEquals(List.of("pause"), host.calls);
    }

    @Test
    @Config(qualifiers = "land")
    public void job8_deviceFieldsArePortraitSizedWithAnAdvertisingId() throws Exception {
        // Emptied so init must fill it again; the test then polls until a non-empty id appears.
        DeviceInfo.advertisingId = "";
        DeviceInfo.init();
        await(() -> !DeviceInfo.getAdvertisingId().isEmpty());

        assertEquals(app.getPackageName(), DeviceInfo.getPackageName());
        // Under the landscape qualifier, orientation reads l, yet width stays below height, so
        // sizes are reported portrait.
        assertEquals("l", DeviceInfo.getOrientation());
        assertTrue(DeviceInfo.getScreenWidth() > 0 && DeviceInfo.getScreenWidth() < DeviceInfo.getScreenHeight());
        assertFalse(DeviceInfo.getAdvertisingId().isEmpty());
        assertEquals("mobile", DeviceInfo.getNetworkType());
    }

    @Test
    public void job9_zoneGatePlaysOnlyKnownReadyZones() {
        AdContext context = new AdContext();
        context.zones.put("eid-1", zone);
        // eid-2 is in readyZones but not in the context's zones; eid-1 is in both.
        b_2.o.readyZones.addAll(List.of("eid-1", "eid-2"));
        AdSlot slot = new AdSlot("eid-1", context);

        assertFalse(slot.isReady("eid-2"));
        // Playing an unknown zone does nothing, so shownZone stays null until the known, ready
        // eid-1 is played.
        slot.play("eid-2");
        assertNull(b_2.o.shownZone);
        slot.play("eid-1");
        assertEquals("eid-1", b_2.o.shownZone);
    }

    @Test
    public void job10_utilities() throws Exception {
        // Known MD5 of "abc" as lowercase hex; null input yields null rather than throwing.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Hasher.hash("abc"));
        assertNull(Md5Hasher.hash(null));
        // Z and +09:00 forms of the same instant parse to the same millis; a date with no time
        // part throws ParseException.
        assertEquals(IsoDateParser.parse("2021-03-04T05:06:07Z").getTimeInMillis(),
                IsoDateParser.parse("2021-03-04T14:06:07+09:00").getTimeInMillis());
        assertThrows(ParseException.class, () -> IsoDateParser.parse("2021-03-04"));
        FutureList<Integer> futures = new FutureList<>();
        futures.add(CompletableFuture.completedFuture(1));
        futures.add(CompletableFuture.failedFuture(new AdException(FailNotificationReason.RESPONSE)));
        // awaitAll surfaces the failed future as an ExecutionException whose cause is the original
        // AdException with its RESPONSE reason.
        ExecutionException e = assertThrows(ExecutionException.class, futures::awaitAll);
        assertEquals(FailNotificationReason.RESPONSE, ((AdException) e.getCause()).error);
    }

    /**
     * Reads the saved file through a fresh manager, and is true only when it holds exactly one
     * record marked cached.
     */
    static boolean savedAsSent() {
        List<AdRecord> saved = new ViewLogManager().loadLogs();
        return saved.size() == 1 && saved.get(0).cached;
    }

    /**
     * Only getUrl gets an answer from the proxy; every other method returns null.
     */
    static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(url) : null);
    }

    /**
     * Records each host call as its verb, plus the URL where there is one.
     */
    static class Host implements HostAdView {
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        public void load(String url) { calls.add("load " + url); }
        public void open(String url) { calls.add("open " + url); }
        public void show(String url) { calls.add("show " + url); }
        public void pause() { calls.add("pause"); }
        public void resume() { calls.add("resume"); }
        public void close() { calls.add("close"); }
        public void setEventListener(jp.maio.sdk.android.EventListener listener) { }
    }

    /**
     * Each listener callback appends a string with its arguments, in call order.
     */
    static class Events extends DefaultAdsListener {
        final List<String> seen = new ArrayList<>();
        @Override public void onClickedAd(String zoneId) { seen.add("click " + zoneId); }
        @Override public void onFailed(FailNotificationReason reason, String zoneId) { seen.add("fail " + reason + " " + zoneId); }
        @Override public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {
            seen.add("finish " + playtime + " " + skipped + " " + duration + " " + zoneId);
        }
        @Override public void onClosedAd(String zoneId) { seen.add("closed " + zoneId); }
        @Override public void onVideoError(int errorCode) { seen.add("videoError " + errorCode); }
    }
}
