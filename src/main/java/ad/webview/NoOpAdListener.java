package ad.webview;

import jp.maio.sdk.android.FailNotificationReason;

/**
 * Implements every AdsListener callback as an empty method, so a subclass can override only the
 * events it needs.
 */
public class NoOpAdListener implements AdsListener {
    @Override
    public void onInitialized() {

    }

    @Override
    public void onChangedCanShow(String zoneId, boolean newValue) {

    }

    @Override
    public void onClickedAd(String zoneId) {

    }

    @Override
    public void onOpenAd(String zoneId) {

    }

    @Override
    public void onClosedAd(String zoneId) {

    }

    @Override
    public void onStartedAd(String zoneId) {

    }

    @Override
    public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {

    }

    @Override
    public void onFailed(FailNotificationReason reason, String zoneId) {

    }

    public void onVideoError(int errorCode) {

    }
}
