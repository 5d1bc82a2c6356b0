package ad.webview;

public class AdsListenerManager {

    /**
     * A single shared listener; setListener replaces any earlier one.
     */
    public static VideoErrorListener listener;

    /**
     * Always logs, even with no listener; delivery is posted to the main thread whatever the
     * calling thread.
     */
    public static void notifyVideoError(final int creativeId) {
        AdLog.logError("InternalMaioAdsListenerManager#onVideoError", "creativeId=" + creativeId, "DATA", null);

        if (listener != null) {
            MainThread.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoError(creativeId);
                }
            });
        }
    }

    /**
     * Same as notifyVideoError: logs first, then delivers on the main thread.
     */
    public static void notifyClosedAd(final String zoneId) {
        AdLog.logError("InternalMaioAdsListenerManager#onClosedAd", "zoneEid=" + zoneId, "DATA", null);

        if (listener != null) {
            MainThread.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onClosedAd(zoneId);
                }
            });
        }
    }

    public static void setListener(VideoErrorListener listener) {
        AdsListenerManager.listener = listener;
    }
}
