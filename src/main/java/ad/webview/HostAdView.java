package ad.webview;

import jp.maio.sdk.android.EventListener;

/**
 * The host's ad view, which the action classes drive: load or open a signed URL, show a store
 * page, pause, resume or close the ad. Some calls come from background threads.
 */
public interface HostAdView {
    void load(String url);
    void open(String url);
    void show(String url);
    void pause();
    void resume();
    void close();
    void setEventListener(EventListener listener);
}
