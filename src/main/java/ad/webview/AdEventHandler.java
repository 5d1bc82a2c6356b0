/*
 * Passes the actions an ad page requests on to the hosting view and to tracking, keyed by the ad
 * id taken from the zone at construction. The lifecycle and end-card callbacks do nothing, and
 * getState always reports 0. close and openUrl act only on the host view, while store opens and
 * errors are also reported to AdTracker.
 */
package ad.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.maio.sdk.android.FailNotificationReason;

public class AdEventHandler implements AdActionsListener {

    public final HostAdView adView;
    public final String adId;
    public final Context context;

    public AdEventHandler(final HostAdView adView,
                          final AdZone adItem,
                          final Context context) {
        this.adView = adView;
        this.adId = adItem.getAdId();
        this.context = context;
    }

    @Override
    public void start() {
        // do nothing
    }

    @Override
    public void finish() {
        // do nothing
    }

    @Override
    public void resume() {
        // do nothing
    }

    @Override
    public void pause() {
        // do nothing
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void openUrl(String url) {
        // The url argument is not used; the ad view is only paused.
        adView.pause();
    }

    @Override
    public void openStore(String url) {
        final Uri storeUri = Uri.parse(url);
        // FLAG_ACTIVITY_NEW_TASK lets the store activity launch from a context that is not an
        // Activity.
        UrlOpener.open(context, storeUri, Intent.FLAG_ACTIVITY_NEW_TASK);

        AdTracker.trackStore(adId);
    }

    @Override
    public void setEndCardShown(Boolean shown) {
        // do nothing
    }

    @Override
    public void close() {
        adView.close();
    }

    @Override
    public void showError(FailNotificationReason error) {
        AdTracker.trackError(error, adId);
    }
}
