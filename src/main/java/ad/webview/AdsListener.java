/*
 * Callbacks for ad lifecycle events, each keyed by zone id, from initialization and availability
 * changes through opening, clicking, start, finish and close.
 */
package ad.webview;

import jp.maio.sdk.android.FailNotificationReason;

public interface AdsListener {
    void onInitialized();
    void onChangedCanShow(String zoneId, boolean newValue);
    void onFailed(FailNotificationReason reason, String zoneId);
    void onOpenAd(String zoneId);

    void onClickedAd(String zoneId);

    void onClosedAd(String zoneId);

    void onStartedAd(String zoneId);
    void onFinishedAd(final int playtime, final boolean skipped, final int duration, final String zoneId);
}
