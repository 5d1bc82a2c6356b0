/*
 * Callback handed to WebLoader.load, which passes a URL to onLoaded.
 */
package ad.webview;

public interface LoadCallback {
    void onLoaded(String url);
}
