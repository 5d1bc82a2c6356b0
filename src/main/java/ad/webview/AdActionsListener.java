/*
 * Callbacks the ad view uses to open URLs or the store, drive playback and end-card state, and
 * report failures.
 */
package ad.webview;

import jp.maio.sdk.android.FailNotificationReason;

public interface AdActionsListener {
    void openUrl(String url);
    void openStore(String url);
    void close();
    void finish();
    void start();
    void resume();
    void pause();
    void setEndCardShown(Boolean shown);
    void showError(FailNotificationReason reason);
    int getState();
}
