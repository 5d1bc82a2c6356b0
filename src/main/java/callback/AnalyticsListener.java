/*
 * Adds nothing to config.AnalyticsListener; implementers still supply onFinished.
 */
package callback;

public interface AnalyticsListener extends config.AnalyticsListener {
}
