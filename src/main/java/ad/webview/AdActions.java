package ad.webview;

import jp.maio.sdk.android.EventListener;
import jp.maio.sdk.android.e_2;

/**
 * The actions an HTML ad page asks for through HtmlCommandHandler.
 */
public interface AdActions {
    String buildAdInfoJson();
    void loadAdUrl(String url);
    void setEventListener(EventListener listener);
    void setPlaying(boolean playing);
    void openExternal(String url);
    void recordViewLog(String viewLogToken, boolean skipped, float viewTime);
    void showUrl(String url);
    int getStatusCode(String url);

    /**
     * The page may ask for an orientation; nothing acts on it unless an implementation does.
     */
    default void requestOrientation(e_2 orientation) {
    }
}
