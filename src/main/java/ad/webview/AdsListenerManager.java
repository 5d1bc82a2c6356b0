/*
 * Sends video-error and closed-ad events to a single static listener. Each notify method logs the
 * event first. Then, only if a listener is set, it posts the callback through MainThread.handler,
 * so the callback runs later on that handler's thread and not inside the caller.
 */
package ad.webview;

public class AdsListenerManager {

    public static VideoErrorListener listener;

    public static void notifyVideoError(final int creativeId) {
        AdLog.logError("InternalMaioAdsListenerManager#onVideoError", "creativeId=" + creativeId, "DATA", null);

        // Read once, so a setListener(null) before the post runs cannot leave it null there.
        final VideoErrorListener target = listener;
        if (target != null) {
            MainThread.handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onVideoError(creativeId);
                }
            });
        }
    }

    public static void notifyClosedAd(final String zoneId) {
        AdLog.logError("InternalMaioAdsListenerManager#onClosedAd", "zoneEid=" + zoneId, "DATA", null);

        final VideoErrorListener target = listener;
        if (target != null) {
            MainThread.handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onClosedAd(zoneId);
                }
            });
        }
    }

    /**
     * Replaces any earlier listener. Setting null stops later callbacks, but runnables already
     * posted still hold the old target and still run.
     */
    public static void setListener(VideoErrorListener listener) {
        AdsListenerManager.listener = listener;
    }
}
