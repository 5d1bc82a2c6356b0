package jp.maio.sdk.android;

/**
 * Stand-in for the maio SDK's screen orientation that an ad page requests, by its number.
 */
public enum e_2 {
    UNSPECIFIED,
    PORTRAIT,
    LANDSCAPE;

    public static e_2 c(int value) {
        return value > 0 && value < values().length ? values()[value] : UNSPECIFIED;
    }
}
