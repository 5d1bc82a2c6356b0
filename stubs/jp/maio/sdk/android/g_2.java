package jp.maio.sdk.android;

/**
 * Stand-in for a maio SDK mode whose default is AUTO.
 */
public enum g_2 {
    AUTO
}
