package jp.maio.sdk.android;

/**
 * Stand-in for a maio SDK ad object kept in AdCache by its id.
 */
public class h_2 {
}
