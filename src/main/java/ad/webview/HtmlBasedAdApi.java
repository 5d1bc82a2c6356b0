/*
 * Carries out the actions an HTML ad requests by building signed URLs, JSON configuration and
 * view-log records from the session, media settings, ad content and zone. loadAdUrl and
 * openExternal share one URL pipeline. appendQueryParams rebuilds the query with device and
 * campaign fields, then the deliver-test flag and view token are added, and a cd hash signs the
 * result before the host view loads or opens it. recordViewLog signs the view-log token in a
 * similar way and hands an AdRecord to ViewLogManager, tracking the view only when the manager
 * accepts it. getStatusCode probes allowed hosts on the shared executor.
 */
package ad.webview;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import jp.maio.sdk.android.AdContent;
import jp.maio.sdk.android.EventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class HtmlBasedAdApi implements AdActions {

    public final HostAdView adView;
    public final ViewSession sessionInfo;
    public final ViewLogManager viewLogManager;
    public final MediaSettings adSettings;
    public final AdContent adInfo;
    public final AdZone adItem;
    public final AppInfo hostConfig;

    /**
     * Set only by loadAdUrl in async mode; while this thread is alive, further loadAdUrl calls are
     * dropped.
     */
    public Thread clickThread;

    public HtmlBasedAdApi(final HostAdView adView,
                          final ViewSession sessionInfo,
                          final ViewLogManager viewLogManager,
                          final MediaSettings adSettings,
                          final AdContent adInfo,
                          final AdZone adItem,
                          final AppInfo hostConfig) {
        this.adView = adView;
        this.sessionInfo = sessionInfo;
        this.viewLogManager = viewLogManager;
        this.adSettings = adSettings;
        this.adInfo = adInfo;
        this.adItem = adItem;
        this.hostConfig = hostConfig;
    }

    @Override
    public String buildAdInfoJson() {
        // Stays null if any put throws, so callers get null rather than partial JSON.
        String data = null;
        try {
            final JSONObject jsonData = new JSONObject();
            JSONObject deviceItems = new JSONObject();
            deviceItems.put("plt", DeviceInfo.getPlatform());
            deviceItems.put("sdkv", "1.1.16");
            jsonData.put("device", deviceItems);

            JSONObject featureFlags = new JSONObject();
            featureFlags.put("clickTrackingAndOpenWithStoreId", true);
            jsonData.put("featureFlags", featureFlags);

            JSONObject conversionItems = new JSONObject();
            conversionItems.put("conversion_trace_mode", adInfo.getCampaign().getConversionTraceMode());
            conversionItems.put("ct_ctid_query_name", adInfo.getCampaign().getCtidQueryName());
            conversionItems.put("ct_amid_query_name", adInfo.getCampaign().getAmidQueryName());
            conversionItems.put("ct_adid_query_name", adInfo.getCampaign().getAdidQueryName());
            conversionItems.put("ct_cb_query_name", adInfo.getCampaign().getCbQueryName());
            conversionItems.put("ct_hzid_query_name", adInfo.getCampaign().getHzidQueryName());
            conversionItems.put("shzi", adInfo.getCampaign().getShzi());
            jsonData.put("conversionItems", conversionItems);

            JSONObject baseLogItems = new JSONObject();
            baseLogItems.put("zone_id", adItem.getZoneId());
            baseLogItems.put("campaign_id", adInfo.getCampaign().getCampaignId());
            baseLogItems.put("creative_id", adInfo.getCreativeId());
            baseLogItems.put("ad_media_id", adInfo.getCampaign().getAdMediaId());
            jsonData.put("baseLogItems", baseLogItems);

            JSONObject settings = new JSONObject();
            settings.put("log_click_url", adSettings.getSettings().getLogClickUrl());
            jsonData.put("settings", settings);

            jsonData.put("view_completed_tracking_url", adInfo.getViewCompletedTrackingUrl());
            jsonData.put("ec", adInfo.getCampaign().getEc());
            jsonData.put("isDefaultMute", adItem.isDefaultMute());
            jsonData.put("allowed_skip", adItem.isSkipAllowed());
            jsonData.put("skippable_after_sec", adItem.getSkippableAfterSec());
            jsonData.put("force_view_seconds", adInfo.getForceViewSeconds());
            data = jsonData.toString();
        } catch (JSONException e) {
            AdLog.logError("HtmlBasedAdApi", "", "ad info load failed", e);
        }
        return data;
    }

    @Override
    public void loadAdUrl(final String url) {
        // This only guards loads started on a thread here; the synchronous branch never assigns
        // clickThread, so those calls are not limited.
        if (clickThread != null && clickThread.isAlive()) {
            return;
        }

        String loadUrl = url;
        try {
            URL currentUrl = new URL(loadUrl);
            String queryParams = appendQueryParams(currentUrl.getQuery());
            loadUrl = loadUrl.split("\\?")[0] + "?" + queryParams;
        } catch (MalformedURLException e) {
        }

        // These two parameters go after the rebuilt query, so the signature computed next covers
        // them.
        final String sdkQueryParams = String.format("%s&ad_deliver_test=%s&vt=%s", loadUrl, adSettings.getDeliverTest(), sessionInfo.getViewToken());
        // cd is the hash of the encoded query of sdkQueryParams, the text after '?'. It is
        // appended last, so it is not part of what it hashes.
        final String urlWithSign = String.format("%s&cd=%s",
                sdkQueryParams,
                Md5Hasher.hash(Uri.parse(sdkQueryParams).getEncodedQuery()));

        // A non-empty async load key moves the load onto a new thread; otherwise the load runs on
        // the caller's thread.
        if (hostConfig.getAsyncLoadKey() != null && !hostConfig.getAsyncLoadKey().equals("")) {
            try {
                clickThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        adView.load(urlWithSign);
                    }
                });
                clickThread.start();
            } catch (Exception e) {
            }
        } else {
            adView.load(urlWithSign);
        }
    }

    @Override
    public void setEventListener(final EventListener listener) {
        adView.setEventListener(listener);
    }

    @Override
    public void setPlaying(final boolean playing) {
        if (playing) {
            adView.resume();
        } else {
            adView.pause();
        }
    }

    @Override
    public void openExternal(final String url) {
        // Builds and signs the URL exactly as loadAdUrl does, but the open always runs on a new
        // thread and has no in-flight guard.
        String loadUrl = url;
        try {
            URL currentUrl = new URL(loadUrl);
            String queryParams = appendQueryParams(currentUrl.getQuery());
            loadUrl = loadUrl.split("\\?")[0] + "?" + queryParams;
        } catch (MalformedURLException e) {
        }
        final String sdkQueryParams = String.format("%s&ad_deliver_test=%s&vt=%s", loadUrl, adSettings.getDeliverTest(), sessionInfo.getViewToken());
        final String urlWithSign = String.format("%s&cd=%s",
                sdkQueryParams,
                Md5Hasher.hash(Uri.parse(sdkQueryParams).getEncodedQuery()));
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    adView.open(urlWithSign);
                }
            }).start();
        } catch (Exception e) {
        }
    }


    @Override
    public void recordViewLog(String viewLogToken,
                              boolean skipped,
                              float viewTime) {

        // Here the token is itself the query text: device parameters are added, then vt and
        // ad_deliver_test, in the opposite order to loadAdUrl.
        if (viewLogToken != null) {
            String queryParams = appendQueryParams(viewLogToken);
            viewLogToken = String.format("%s&vt=%s&ad_deliver_test=%s", queryParams, sessionInfo.getViewToken(), adSettings.getDeliverTest());
        }

        // Unlike the load URLs, this hash covers the whole token string rather than a parsed
        // query.
        final String urlWithSign = String.format("%s&cd=%s",
                viewLogToken,
                Md5Hasher.hash(viewLogToken));

        final AdRecord viewLog = new AdRecord(adItem.getAdId(),
                String.valueOf(adInfo.getContentId()),
                String.valueOf(adInfo.getCreativeId()),
                String.valueOf(viewTime),
                skipped,
                sessionInfo.getViewToken(),
                urlWithSign,
                Boolean.FALSE, Calendar.getInstance().getTime());
        // addLog returns false when a record with the same signed url is already stored, so a
        // repeated view log is neither stored nor tracked twice.
        if (viewLogManager.addLog(viewLog, adSettings.getSettings().getLogExpireMinutes())) {
            // viewTime is truncated to whole seconds for tracking, e.g. 12.9 becomes 12.
            AdTracker.trackView((int) viewTime, skipped, 1, adItem.getAdId());
        }
    }

    @Override
    public void showUrl(final String urlStr) {
        adView.show(urlStr);
    }

    @Override
    public int getStatusCode(final String urlStr) {
        Uri uri = Uri.parse(urlStr);
        // Hosts outside the allowed domains get -1 without any network request.
        if (!isAllowedHost(uri)) {
            return -1;
        }

        // The request runs on the shared executor while this thread blocks on get, so the caller
        // waits for the full round trip.
        Future<Integer> statusCodeFuture = MainThread.executor.submit(new Callable<Integer>() {
            @Override
            public Integer call() {
                final int ERROR_CODE = -1;
                HttpURLConnection connection = null;
                try {
                    final URL url = new URL(urlStr);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.connect();
                    // Any HTTP status, including error statuses, is returned as is; only a
                    // malformed URL or an I/O failure maps to -1.
                    return connection.getResponseCode();
                } catch (MalformedURLException e) {
                    return ERROR_CODE;
                } catch (IOException e) {
                    return ERROR_CODE;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });

        try {
            return statusCodeFuture.get();
        } catch (InterruptedException | ExecutionException e) {
            // Interruption or a failure inside the task also yields -1, so -1 stands for every
            // failure path.
            return -1;
        }
    }

    /**
     * Matches the host case-insensitively against each allowed domain, either exactly or as a
     * subdomain. With example.com allowed, ads.example.com passes through the suffix .example.com,
     * while badexample.com fails both tests. An entry written as .example.com matches only
     * subdomains, because the bare host never equals the dotted entry. Null or empty entries are
     * skipped, and a URI without a host is rejected.
     */
    public boolean isAllowedHost(Uri uri) {
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        for (String allowDomain : hostConfig.getAllowedDomains()) {
            if (allowDomain == null || allowDomain.isEmpty()) {
                continue;
            }
            String domain = allowDomain.toLowerCase(Locale.ROOT);
            String suffix = domain.startsWith(".") ? domain : "." + domain;
            if (host.equals(domain) || host.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Treats originUrl as query text and builds a query string from it with device, app, SDK and
     * conversion-trace parameters added. If anything throws, the input is returned unchanged.
     */
    public final String appendQueryParams(String originUrl) {
        try {
            ViewLogParams params = new ViewLogParams(originUrl);
            params.addString("plt", DeviceInfo.getPlatform());
            params.addString("appid", DeviceInfo.getPackageName());
            params.addString("lang", DeviceInfo.getLanguage());
            params.addString("dvbrnd", DeviceInfo.getBrand());
            params.addString("dvnm", DeviceInfo.getDevice());
            params.addInt("dpw", DeviceInfo.getScreenWidth());
            params.addInt("dph", DeviceInfo.getScreenHeight());
            params.addString("osv", DeviceInfo.getOsVersion());
            params.addFloat("dpr", DeviceInfo.getDensity());
            params.addString("gaid", DeviceInfo.getAdvertisingId());
            params.addString("nws", DeviceInfo.getNetworkType());
            params.addString("sdkv", "1.1.16");
            params.addInt("appv", DeviceInfo.getVersionCode());
            params.addString("conversion_trace_mode", adInfo.getCampaign().getConversionTraceMode());
            return params.toString();
        }catch (Exception e) {
        }
        return originUrl;
    }
}
