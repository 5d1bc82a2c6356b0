package config;

/**
 * Told when ConfigClient.init has fetched the config; callback.AnalyticsListener is another name for it.
 */
public interface AnalyticsListener {
    void onFinished();
}
