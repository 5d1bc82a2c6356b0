package ad.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import jp.maio.sdk.android.HtmlBasedAdActivity;

@SuppressLint("ViewConstructor")
public class HtmlBasedAdWebView extends WebView {

    public final CommandHandler bridge;

    public HtmlBasedAdWebView(final Context context, final AdActions adActions, final WebLoader webLoader, final HtmlBasedAdActivity activity) {
        // Wraps the ad actions in an HtmlCommandHandler, so both constructors end with a
        // CommandHandler as the bridge.
        this(context, new HtmlCommandHandler(adActions), webLoader, activity);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public HtmlBasedAdWebView(final Context context, final CommandHandler commandHandler, final WebLoader webLoader, final HtmlBasedAdActivity activity) {
        super(context);
        bridge = commandHandler;
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                consoleMessage.message();
                // Only this exact message text triggers onScriptError; returning true marks every
                // console message as handled.
                if (consoleMessage.message().equals("Uncaught ReferenceError: Maio is not defined")) {
                    if (activity != null) {
                        activity.onScriptError();
                    }
                }
                return true;
            }
        });

        setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // getDescription on WebResourceError exists only from API 23, so older versions
                // log nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    AdLog.logErrorIfDebug("HtmlBasedAdWebView", "Error: " + error.getDescription().toString(), null);
                }
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
                AdLog.logErrorIfDebug("HtmlBasedAdWebView", "request: " + request.getUrl(), null);
                // Returning null lets the WebView load file URLs itself. Every other scheme gets
                // an empty response with no MIME type or data, so it is not fetched.
                if (request.getUrl().getScheme().equals("file")) {
                    return null;
                }

                return new WebResourceResponse(null, null, null);
            }

            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AdLog.logErrorIfDebug("HtmlBasedAdWebView", "call url: " + url, null);
                if (!url.startsWith("native://")) {
                    return false;
                }

                final WebViewCommandSource commandSource = new WebViewCommandSource(view);
                return bridge.handleCommand(commandSource, url);
            }
        });

        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);

        webLoader.load(new LoadCallback() {
            @Override
            public void onLoaded(final String url) {
                // post runs loadUrl on the view's thread, whichever thread calls onLoaded.
                post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl(url);
                    }
                });
            }
        });
    }
}
