/*
 * Extends AdsListener with one callback; AdsListenerManager passes creativeId into it.
 */
package ad.webview;

public interface VideoErrorListener extends AdsListener {

    void onVideoError(int errorCode);
}
