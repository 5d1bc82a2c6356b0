package ad.webview;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Hands a command's result back to the page as native_callback('<id>', '<result>'), on the view's
 * UI thread.
 */
public class WebViewCommandSource implements CommandCallback {
    public final WebView view;

    public WebViewCommandSource(WebView view) {
        this.view = view;
    }

    @Override
    public void onResult(String callbackId, String result) {
        final String script = "native_callback(" + JSONObject.quote(callbackId) + ", " + JSONObject.quote(result) + ");";
        view.post(new Runnable() {
            @Override
            public void run() {
                view.evaluateJavascript(script, null);
            }
        });
    }
}
