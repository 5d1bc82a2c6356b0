package ad.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import jp.maio.sdk.android.AdContent;
import jp.maio.sdk.android.FailNotificationReason;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public final class AdWebView extends WebView implements ProgressListener {

  /**
   * Starts at one and is released either by initialize or when a data:text/html page finishes;
   * startVideo blocks on it through awaitReady, so after either event the wait returns at once.
   */
  public final CountDownLatch readyLatch = new CountDownLatch(1);
  public AdActionsListener adController;
  public AdZone zone;
  public AdContent adContent;
  public AppInfo appInfo;
  public MediaInfo mediaInfo;
  public ViewLogManager viewLogger;
  public Thread urlCheckThread;
  public boolean pageFinished;
  public boolean pageLoaded;
  /**
   * Incremented by updateAdStatus on every non-skipped report and sent to the page as the last
   * argument of native_onFinishedAd.
   */
  public int failureCount = 0;
  /**
   * Last position recorded by updateAdStatus, reported as the view time in sendViewLog records.
   */
  public float currentTime;
  public boolean videoSkipped;
  public final TrackingSource trackingSource;
  public final WebChromeClient chromeClient = new WebChromeClient() {
    @Override
    public void onCloseWindow(WebView webView) {
      // Closing is routed to the controller's openUrl with the zone id, the same action used for
      // skip and the close-ad.click log.
      adController.openUrl(zone.getZoneEid());
      AdLog.logError("Ad View closed.", "", "", null);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
      // Only these two page errors are treated as fatal: the creative is reported through
      // AdsListenerManager and the view is closed via onCloseWindow(null), and any exception from
      // the reporting step is swallowed so the close still happens.
      if (consoleMessage.message().contains("Cannot read property 'logging_view_through_conversion'") ||
          consoleMessage.message().contains("Uncaught ReferenceError: native_onPreparedVideo is not defined")) {
        int creativeId = adContent.getCreativeId();
        File templatePath = adContent.getFile(adContent.getTemplateName());
        try {
          String infoMessage = String.format("Creative ID: %d  Template Path %s Template File Size raw %d Template File Size ", creativeId, templatePath.getPath(), templatePath.length());
          AdsListenerManager.notifyVideoError(creativeId);
        } catch (Exception e) {
        }
        // Close webview.
        onCloseWindow(null);
      }
      // Returning true for every message marks it handled, so page console output is not passed on
      // to the default logging.
      return true;
    }
  };
  public final WebViewClient viewClient = new WebViewClient() {
    @Override
    public void onPageFinished(WebView webView, String url) {
      AdLog.logDefault();
      // Runs its body at most once per view; later page loads only log.
      if (pageFinished) {
        return;
      }
      if (url.startsWith("data:text/html")) {
        readyLatch.countDown();
      }
      super.onPageFinished(webView, url);
      pageLoaded = true;
      // Sends the controller's getState() value as the millisecond time for
      // native_onPreparedVideo, then native_onPreparedAd, and only then latches pageFinished.
      notifyVideoPrepared(adController.getState());
      notifyAdPrepared();
      pageFinished = true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
      // js    -> java     url : native://<API_NAME>/<ARGS_JSON_STR>?callback=<CALLBACK_FUNC_NAME>
      // js    <- java  result of api : <CALLBACK_FUNC_NAME>(<CALLBACK_ID>, <RESULT>)
      AdLog.logErrorIfDebug("Api call args string.", "call url:" + url, null);
      if (!url.startsWith("native://")) {
        return false;
      }

      Uri uri = Uri.parse(url);
      String host = uri.getHost();
      JSONObject args = null;
      String argsJsonStr;
      boolean shouldDismiss = false;
      try {
        argsJsonStr = uri.getLastPathSegment();
        args = TextUtils.isEmpty(argsJsonStr) ? null : new JSONObject(argsJsonStr);
        if (host.equals("log") && args.getString("message").contains("close-ad.click")) {
          shouldDismiss = true;
        }
        // Touch-start and time-update log messages return false before any dispatch, so they
        // produce neither a callback nor a dismissal.
        if (host.equals("log") && args.getString("message").contains("onTouchStart")) {
          return false;
        }
        if (host.equals("log") && args.getString("message").contains("native_onUpdateTime")) {
          return false;
        }
      } catch (JSONException e) {
        AdLog.logError("Ad View Data Create Error."
            , "ErroCode(args)" + url + "Message:" + e.getMessage()
            , "ErroCode(url)"
            , e);
        // Unparseable argument JSON is logged and dropped without any callback to the page.
        return false;
      }

      String callbackId = "";
      try {
        // A missing __callbackId leaves the id empty; it is only used as the first argument when a
        // non-null result is returned.
        callbackId = args.getString("__callbackId");
      } catch (Exception e) {
        // Ignore
      }
      AdLog.logErrorIfDebug("callback id", callbackId, null);
      String callbackFunc = uri.getQueryParameter("callback");
      try {
        Object result = null;
        if (host.equals("startVideo")) {
          try {
            // Blocks until readyLatch is released before resuming playback; an interrupt is
            // ignored and playback resumes anyway.
            awaitReady();
          } catch (InterruptedException ignored) {
          }
          adController.resume();
        } else if (host.equals("pauseVideo")) {
          adController.pause();
        } else if (host.equals("getAdInfo")) {
          // send device info
          final JSONObject deviceInfo = new JSONObject();
          deviceInfo.put("plt", DeviceInfo.getPlatform());
          deviceInfo.put("appid", DeviceInfo.getPackageName());
          deviceInfo.put("lang", DeviceInfo.getLanguage());
          String dev = DeviceInfo.getDevice();
          String brand = DeviceInfo.getBrand();
          try {
            // Encode as UTF-8
            dev = URLEncoder.encode(dev, "UTF-8");
            brand = URLEncoder.encode(brand, "UTF-8");
          } catch (Exception e) {
          }
          deviceInfo.put("dvbrnd", brand);
          deviceInfo.put("dvnm", dev);
          deviceInfo.put("dpw", DeviceInfo.getScreenWidth());
          deviceInfo.put("dph", DeviceInfo.getScreenHeight());
          deviceInfo.put("osv", DeviceInfo.getOsVersion());
          deviceInfo.put("dpr", DeviceInfo.getDensity());
          deviceInfo.put("gaid", DeviceInfo.getAdvertisingId());
          deviceInfo.put("nws", DeviceInfo.getNetworkType());
          deviceInfo.put("sdkv", "1.1.16");
          deviceInfo.put("appv", DeviceInfo.getVersionCode());
          deviceInfo.put("audprt", DeviceInfo.getAudioDeviceTypes());

          // send ad data
          result = new JSONObject(new HashMap<String, Object>() {{
            put("zoneEid", zone.getZoneEid());
            put("device", deviceInfo);
            put("campaignId", adContent.getCampaignId());
            put("creativeId", adContent.getCreativeId());
            put("media", mediaInfo.getMediaData());
          }});
          // Overrides whatever callback the query named, so getAdInfo always answers through
          // native_callback.
          callbackFunc = "native_callback";
        } else if (host.equals("getCreativeAsBase64")) {
          String filename = args.getString("creativeUrl");
          // The file is copied in 12 KiB chunks into memory before Base64 encoding.
          byte[] buffer = new byte[12 * 1024];

          ByteArrayOutputStream out = new ByteArrayOutputStream();

          try {
            // Both paths are canonicalised before comparing, so a name such as "../x" that
            // resolves outside the content folder fails the prefix test; the trailing separator
            // keeps a sibling folder whose name merely starts the same from passing.
            File creativeFile = adContent.getFile(filename).getCanonicalFile();
            String contentDir = adContent.getFile("").getCanonicalPath() + File.separator;
            if (!creativeFile.getPath().startsWith(contentDir)) {
              throw new IOException("Creative is outside the content folder: " + filename);
            }
            FileInputStream fis = new FileInputStream(creativeFile);
            int size = 0;
            while ((size = fis.read(buffer)) > 0) {
              out.write(buffer, 0, size);
            }
            fis.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
          // On any read failure the buffer holds whatever was read, possibly nothing, and the page
          // still gets a data URL, with an empty payload in the latter case.
          byte[] dataBytes = out.toByteArray();
          try {
            out.close();
          } catch (IOException e) {
            // ignore
          }
          String base64 = Base64.encodeToString(dataBytes, Base64.NO_WRAP);
          result = "data:application/octet-stream;base64," + base64;
          AdLog.logErrorIfDebug("Api getCreativeAsBase64 Complete.", "args:", null);
          callbackFunc = "native_callback";
        } else if (host.equals("getVideoThumbnailAsBase64")) {
          MediaMetadataRetriever retriever = new MediaMetadataRetriever();
          Bitmap frame = null;
          // Don't process if argument position is not number.
          try {
            retriever.setDataSource(adContent.getFile(adContent.getTemplatePath()).getPath());
            // The position argument is in seconds and getFrameAtTime takes microseconds, so
            // position 3 becomes 3,000,000; OPTION_CLOSEST_SYNC picks the nearest key frame.
            frame = retriever.getFrameAtTime(args.getInt("position") * 1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
          } catch (Exception e) {
            // Do nothing.
          }

          // No frame, from a bad position, unreadable file or decode failure, ends the call with
          // false and no callback.
          if (frame == null) {
            try {
              retriever.release();
            } catch (IOException e) {
              // ignore
            }
            return false;
          }

          try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The frame is compressed to JPEG at quality 90 and returned as a data:image/jpeg URL.
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            String base64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            try {
              out.close();
              retriever.release();
              frame.recycle();
            } catch (IOException e) {
              // ignore
            }
            result = "data:image/jpeg;base64," + base64;
            callbackFunc = "native_callback";
          } catch (OutOfMemoryError e) {
            AdLog.logError("Out Of Memory error."
                , "error:" + args
                , "ErroCode(api error)"
                , e);
            // Running out of memory while encoding returns true without answering the page.
            return true;
          }
        } else if (host.equals("replayVideo")) {
          // Closes through the controller and returns immediately, skipping the dismissal check
          // and any callback.
          adController.close();
          return true;
        } else if (host.equals("skipVideo")) {
          // Marks the view as skipped so later sendViewLog records carry the flag, shows the end
          // card and hands control to openUrl with the zone id.
          videoSkipped = true;
          adController.setEndCardShown(true);
          adController.openUrl(zone.getZoneEid());
        } else if (host.equals("volume")) {
          if (!args.isNull("value")) {
            final int volume = args.getInt("value");
            result = new JSONObject(new HashMap<String, Object>() {{
              put("volume", volume);
            }});

            // A value of 0 calls start on the controller and any other value calls finish; the
            // value is echoed back as {"volume": value}.
            if (volume == 0) {
              adController.start();
            } else {
              adController.finish();
            }
          } else {
            // Without a value the page is told the volume is 1 and the controller is not called.
            result = new JSONObject(new HashMap<String, Object>() {{
              put("volume", 1);
            }});
          }
          AdLog.logErrorIfDebug("Set volume.", "args:" + result, null);
          callbackFunc = "native_callback";
        } else if (host.equals("getDeviceInfo")) {
          // Unlike getAdInfo, names are not URL-encoded and the reply goes to the callback named
          // in the query.
          result = new JSONObject(new HashMap<String, Object>() {{
            put("plt", DeviceInfo.getPlatform());
            put("appid", DeviceInfo.getPackageName());
            put("lang", DeviceInfo.getLanguage());
            put("dvbrnd", DeviceInfo.getBrand());
            put("dvnm", DeviceInfo.getDevice());
            put("dpw", DeviceInfo.getScreenWidth());
            put("dph", DeviceInfo.getScreenHeight());
            put("osv", DeviceInfo.getOsVersion());
            put("dpr", DeviceInfo.getDensity());
            put("gaid", DeviceInfo.getAdvertisingId());
            put("nws", DeviceInfo.getNetworkType());
            put("sdkv", "1.1.16");
          }});
          AdLog.logErrorIfDebug("Api getDeviceInfo Complete.", "args:" + result, null);
        } else if (host.equals("sendViewLog")) {
          AdLog.logErrorIfDebug("SendViewLog.", "args:" + result, null);
          String queryString = args.getString("queryString");
          // Viewthrough and deliver-test flags are appended before hashing, so with queryString
          // "a=1" the hashed text is "a=1&vt=<vt>&ad_deliver_test=<flag>" and "&cd=<hash>" is
          // added after it.
          if (queryString != null)
            queryString = String.format("%s&vt=%s&ad_deliver_test=%s", queryString, trackingSource.getViewThrough(), mediaInfo.getDeliverTest());


          String signature = Md5Hasher.hash(queryString);
          queryString = String.format("%s&cd=%s", queryString, signature);
          // The record is not flagged as sent and is stamped with the current time before being
          // queued with the playback view duration.
          AdRecord record = new AdRecord(
              zone.getZoneEid(),
              String.valueOf(adContent.getCampaignId()),
              String.valueOf(adContent.getCreativeId()),
              String.valueOf(currentTime),
              videoSkipped,
              trackingSource.getViewThrough(),
              queryString,
              false,
              Calendar.getInstance().getTime()
          );
          viewLogger.addLog(record, mediaInfo.getPlaybackInfo().getViewDuration());
        } else if (host.equals("openClickUrl")) {
          // While an earlier click is still resolving redirects, a new click is acknowledged with
          // true and otherwise ignored, which stops repeated taps from opening the store twice.
          if (urlCheckThread != null && urlCheckThread.isAlive()) {
            return true;
          }
          String pageUrl = args.getString("url");
          String mergedUrl = String.format("%s&ad_deliver_test=%s&vt=%s", pageUrl, mediaInfo.getDeliverTest(), trackingSource.getViewThrough());
          String signature = Md5Hasher.hash(Uri.parse(mergedUrl).getEncodedQuery());
          // Append creative data hash created from url query.
          mergedUrl = String.format("%s&cd=%s", mergedUrl, signature);
          // With no target package the signed URL goes straight to the store; otherwise redirects
          // are resolved off the UI thread because followRedirects does blocking network I/O.
          if (appInfo.getPackageId() == null || appInfo.getPackageId().equals("")) {
            adController.openStore(mergedUrl);
          } else {
            final String clickUrl = mergedUrl;
            try {
              urlCheckThread = new Thread(new Runnable() {
                @Override
                public void run() {
                  try {
                    followRedirects(clickUrl);
                  } catch (Exception e) {
                    // Any failure while following redirects falls back to opening the signed click
                    // URL itself.
                    adController.openStore(clickUrl);
                  }
                }
              });
              urlCheckThread.start();
            } catch (Exception e) {
            }
          }
        } else if (host.equals("openToBeginConversionUrl")) {
          // No action.
        } else if (host.equals("openUrl")) {
          String targetUrl = args.getString("url");
          // FLAG_ACTIVITY_NEW_TASK is passed with the view's context, as Android requires when an
          // activity is started from a context that is not an activity.
          UrlOpener.open(getContext(), Uri.parse(targetUrl), Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (host.equals("onDeviceRotated")) {
        } else if (host.equals("notifyAdStockOut")) {
          adController.showError(FailNotificationReason.AD_STOCK_OUT);
        } else if (host.equals("Error")) {
          adController.showError(FailNotificationReason.RESPONSE);
          AdLog.logError("Ad View error.",
              "error:" + args,
              "ErroCode(script error)",
              null);
        }
        // Set from a close-ad.click log message, after that call has been dispatched like any
        // other.
        if (shouldDismiss) {
          adController.openUrl(zone.getZoneEid());
        }
        // With no result the callback is called with no arguments; otherwise it gets the callback
        // id and the result, so a string result "abc" and id 7 give native_callback( 7, 'abc');.
        if (!TextUtils.isEmpty(callbackFunc)) {
          if (result == null) {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)) {
              // evaluateJavascript arrived in KitKat, so older versions run the script as a
              // javascript: URL through super.loadUrl, since this class's loadUrl does nothing.
              AdWebView.super.loadUrl("javascript:" + callbackFunc + "();");
            } else {
              evaluateJsFunction(callbackFunc);
            }
          } else {
            // Get the result string.
            String resultStr = result.toString();
            if (result instanceof String) {
              // Wrap in single quotes because it is a string.
              resultStr = "'" + resultStr + "'";
            }
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)) {
              AdWebView.super.loadUrl("javascript:" + callbackFunc + "( " + callbackId + ", " + resultStr + ");");
            } else {
              invokeJsCallback(callbackFunc, callbackId, resultStr);
            }
          }
        }
        return true;
      } catch (JSONException e) {
        // Any JSON error during dispatch, such as a missing required argument, calls the page's
        // error function with the API name and reports a response failure to the controller.
        AdWebView.super.loadUrl("javascript:error(" + host + ");");
        adController.showError(FailNotificationReason.RESPONSE);
        AdLog.logError("Ad View error.",
            "error:" + args,
            "ErroCode(api error)",
            e);
      } catch (OutOfMemoryError e) {
        AdLog.logError("Out Of Memory error.",
            "error:" + args,
            "ErroCode(api error)",
            e);
      }
      return true;
    }
  };

  public AdWebView(Context context) {
    this(context, new DefaultTrackingSource());
  }

  public AdWebView(Context context, TrackingSource trackingSource) {
    super(context);
    this.trackingSource = trackingSource;
    // Fills its parent with a transparent background so the page draws over whatever sits behind
    // the view.
    this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    this.setVerticalScrollbarOverlay(true);
    this.setBackgroundColor(Color.TRANSPARENT);

    // Software layer rendering is requested on Honeycomb and later only, where setLayerType
    // exists.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
      this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    // super is used because this class's own setWebChromeClient and setWebViewClient ignore their
    // arguments, which keeps these two clients in place.
    super.setWebChromeClient(chromeClient);
    super.setWebViewClient(viewClient);

    this.getSettings().setJavaScriptEnabled(true);
    this.getSettings().setAllowFileAccess(true);
    // Returning true only for ACTION_MOVE consumes drags while taps still reach the page.
    this.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Consume move events so the page cannot be scrolled.
        return event.getAction() == MotionEvent.ACTION_MOVE;
      }
    });
  }

  /**
   * KitKat-only path for the prepared-ad signal, deferring native_onPreparedAd through setTimeout.
   */
  @TargetApi(Build.VERSION_CODES.KITKAT)
  public final void sendAdPrepared() {
    String buffer = "javascript:setTimeout(native_onPreparedAd, 0);";
    evaluateJavascript(buffer, null);
  }

  /**
   * Reports the end of playback to the page: (5000, true, 15000, 0) becomes
   * native_onFinishedAd('5000', 15000, true, 0), with the position passed as a quoted string.
   */
  @Override
  public void onVideoProgress(int position, boolean isSkipped, int duration, int failures) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      sendAdFinished(position, isSkipped, duration, failures);
    } else {
      String buffer = String.format("javascript:setTimeout(native_onFinishedAd('%d', %d, %s, %d), 0);", position, duration, isSkipped, failures);
      super.loadUrl(buffer);
    }
  }

  /**
   * This and the other history, navigation, title, load and client-setter overrides below return
   * false or null or do nothing, so outside code cannot move, reload or replace the ad page;
   * internal code reaches the real behaviour through super.
   */
  @Deprecated
  @Override
  public boolean canGoBack() {
    return false;
  }

  @Deprecated
  @Override
  public boolean canGoBackOrForward(int steps) {
    return false;
  }

  @Deprecated
  @Override
  public boolean canGoForward() {
    return false;
  }

  @Deprecated
  @Override
  public void clearView() {
  }

  /**
   * Returns as soon as initialize has run or a data:text/html page has finished, since both
   * release the latch.
   */
  public void awaitReady() throws InterruptedException {
    readyLatch.await();
  }

  /**
   * Sends `native_onPreparedVideo` to the page.
   */
  @TargetApi(Build.VERSION_CODES.KITKAT)
  public final void sendVideoPrepared(float currentVideoTime) {
    // The time is sent in seconds as a quoted %f string, so 1.5 s is sent as '1.500000'.
    String buffer = String.format("javascript:native_onPreparedVideo('%f');", currentVideoTime);
    evaluateJavascript(buffer, null);
  }

  /**
   * Sends `native_onPreparedVideo` to the page.
   * @param currentVideoTimeMillis unit: millis
   */
  public void notifyVideoPrepared(int currentVideoTimeMillis) {
    // Milliseconds become seconds by float division, so 2500 becomes 2.5.
    float currentVideoTime = currentVideoTimeMillis / 1000f;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      sendVideoPrepared(currentVideoTime);
    } else {
      String buffer = String.format("javascript:native_onPreparedVideo('%f');", currentVideoTime);
      super.loadUrl(buffer);
    }
  }

  /**
   * @param currentTime unit: millis
   * @param totalTime   unit: millis
   */
  public void updateVideoTime(int currentTime, int totalTime) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      sendVideoTimeUpdate(currentTime, totalTime);
    } else {
      // NOTE: call `native_onUpdateTime` to html.
      // Units: seconds
      String buffer = String.format("javascript:setTimeout(native_onUpdateTime('%f', %f), 0);", currentTime / 1000f, totalTime / 1000f);
      super.loadUrl(buffer);
    }
  }

  @Deprecated
  @Override
  public Bitmap getFavicon() {
    return null;
  }

  @Deprecated
  @Override
  public String getTitle() {
    return null;
  }

  @Deprecated
  @Override
  public String getUrl() {
    return null;
  }

  @Deprecated
  @Override
  public void goBack() {
  }

  @Deprecated
  @Override
  public void goBackOrForward(int steps) {
  }

  @Deprecated
  @Override
  public void goForward() {
  }

  public void updateAdStatus(int currentVideoTime, boolean isSkipped, int duration, String jsCallback) {
    final int currentTime;
    // A skipped report keeps the given position; any other report records the full duration as the
    // position and counts one more failure before notifying the page.
    if (isSkipped) {
      currentTime = currentVideoTime;
    } else {
      currentTime = duration;
      ++failureCount;
    }
    onVideoProgress(currentTime, isSkipped, duration, failureCount);
    // The reported position and skip flag are stored after the page is notified so later view logs
    // carry them.
    this.currentTime = currentTime;
    this.videoSkipped = isSkipped;
  }

  public final void followRedirects(String start) throws IOException {
    HttpURLConnection httpConnection = (HttpURLConnection) new URL(start).openConnection();
    // Redirects are handled by hand so each Location can be inspected before it is followed.
    httpConnection.setInstanceFollowRedirects(false);
    final int responseCode;
    try {
      httpConnection.connect();
      responseCode = httpConnection.getResponseCode();
    } finally {
      httpConnection.disconnect();
    }
    // On a 301 or 302 the Location is opened in the store if it uses the market scheme or the
    // store's web host; any other location is followed recursively, one request per hop.
    if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
      String location = httpConnection.getHeaderField("Location");
      if (location.startsWith("market://") || (location.startsWith("http://play.google.com") || location.startsWith("https://play.google.com"))) {
        adController.openStore(location);
      } else {
        followRedirects(location);
      }
    } else {
      // Any other response code opens the store page for the configured package id instead of the
      // click URL.
      adController.openStore("market://details?id=" + appInfo.getPackageId());
    }
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  public final void invokeJsCallback(String callbackFunc, String callbackId, String resultStr) {
    // Builds the same callbackFunc( id, result); call as the pre-KitKat path but runs it through
    // evaluateJavascript.
    String buffer = "javascript:" + callbackFunc + "( " + callbackId + ", " + resultStr + ");";
    evaluateJavascript(buffer, null);
  }

  @Deprecated
  @Override
  public void loadData(String data, String mimeType, String encoding) {
  }

  @Deprecated
  @Override
  public void loadDataWithBaseURL(String baseUrl, String data,
                                  String mimeType, String encoding, String historyUrl) {
  }

  @Deprecated
  @Override
  public void loadUrl(String url) {

  }

  public void initialize(AdActionsListener adController, ViewLogManager viewLogger, AdZone zone, AdContent adContent,
                         AppInfo appInfo, MediaInfo mediaInfo) {
    //When zone is already registered
    if (this.zone != null) return;

    // Released before the fields are assigned, so a startVideo waiting on readyLatch may resume
    // right away.
    readyLatch.countDown();
    this.zone = zone;
    this.adContent = adContent;
    this.adController = adController;
    this.mediaInfo = mediaInfo;
    this.appInfo = appInfo;
    this.viewLogger = viewLogger;
    // Loads the template through super.loadUrl because this class's loadUrl ignores its argument;
    // the resulting page finish sends the prepared signals.
    super.loadUrl("file://" + adContent.getFile(adContent.getTemplateName()).getPath());
  }

  public void notifyAdPrepared() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      sendAdPrepared();
    } else {
      String buffer = "javascript:setTimeout(native_onPreparedAd, 0);";
      super.loadUrl(buffer);
    }
  }

  @Deprecated
  @Override
  public boolean pageDown(boolean bottom) {
    return false;
  }

  @Deprecated
  @Override
  public boolean pageUp(boolean top) {
    return false;
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  public final void sendVideoTimeUpdate(int currentTime, int totalTime) {
    String buffer = String.format("javascript:setTimeout(native_onUpdateTime('%f', %f), 0);", currentTime / 1000f, totalTime / 1000f);
    evaluateJavascript(buffer, null);
  }

  @Deprecated
  @Override
  public void reload() {
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  public final void sendAdFinished(int position, boolean isSkipped, int duration, int failures) {
    String buffer = String.format("javascript:setTimeout(native_onFinishedAd('%d', %d, %s, %d), 0);", position, duration, isSkipped, failures);
    evaluateJavascript(buffer, null);
  }

  @Deprecated
  @Override
  public void setDownloadListener(DownloadListener listener) {
  }


  @Deprecated
  @Override
  public void setWebChromeClient(WebChromeClient chromeClient) {
  }

  @Deprecated
  @Override
  public void setWebViewClient(WebViewClient client) {
  }

  @Deprecated
  @Override
  public void stopLoading() {
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  public final void evaluateJsFunction(String func) {
    // Calls the named page function with no arguments; used for callbacks that have no result.
    evaluateJavascript("javascript:" + func + "();", null);
  }

  public void finishAdDefault() {
    // Reports a finish at position 0 with zero duration and zero failures, without touching
    // failureCount or the stored position.
    onVideoProgress(0, false, 0, 0);
  }
}
