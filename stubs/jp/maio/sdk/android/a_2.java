package jp.maio.sdk.android;

/**
 * Stand-in for the maio SDK's failure reason given to onFailed (one enum for the reasons the ad
 * views report).
 */
public enum a_2 {
    AD_STOCK_OUT,
    RESPONSE
}
