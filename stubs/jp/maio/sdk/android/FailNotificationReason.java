package jp.maio.sdk.android;

/**
 * Stand-in for the maio SDK's failure reason given to onFailed (one enum for the reasons the ad
 * views report).
 */
public enum FailNotificationReason {
    AD_STOCK_OUT,
    RESPONSE
}
