/*
 * Each method logs its event first, so the event is logged even when no listener is set and
 * nothing is posted. The listener method is then called later on the main thread.
 */
package ad.webview;

import jp.maio.sdk.android.FailNotificationReason;

/**
 * Reports click, failure and finish events to the listener AdsListenerManager holds, on the main
 * thread, as AdsListenerManager does for its own events. The listener is read once, when the event
 * is reported.
 */
public class AdTracker {

    public static void trackStore(final String zoneId) {
        AdLog.logError("AdTracker#onClickedAd", "zoneEid=" + zoneId, "DATA", null);
        // Copied into a final local so the posted Runnable calls the listener seen here, even if
        // the field changes before the Runnable runs.
        final VideoErrorListener target = AdsListenerManager.listener;
        if (target != null) {
            MainThread.handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onClickedAd(zoneId);
                }
            });
        }
    }

    public static void trackError(final FailNotificationReason reason, final String zoneId) {
        AdLog.logError("AdTracker#onFailed", "reason=" + reason + " zoneEid=" + zoneId, "DATA", null);
        final VideoErrorListener target = AdsListenerManager.listener;
        if (target != null) {
            MainThread.handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onFailed(reason, zoneId);
                }
            });
        }
    }

    /**
     * playtime, skipped and duration reach onFinishedAd unchanged; only the zone id goes into the
     * log line.
     */
    public static void trackView(final int playtime, final boolean skipped, final int duration, final String zoneId) {
        AdLog.logError("AdTracker#onFinishedAd", "zoneEid=" + zoneId, "DATA", null);
        final VideoErrorListener target = AdsListenerManager.listener;
        if (target != null) {
            MainThread.handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onFinishedAd(playtime, skipped, duration, zoneId);
                }
            });
        }
    }
}
