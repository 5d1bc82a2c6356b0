package jp.maio.sdk.android;

/**
 * Stand-in for the maio SDK's event listener that the host hands to its ad view.
 */
public interface EventListener {
}
