/*
 * Shared default constants: a false Boolean flag, which defaultFlag reuses, and AUTO as the
 * default g_2 mode.
 */
package ad.webview;

public final class AdDefaults {
    public static final Boolean falseFlag = false;
    public static final Boolean defaultFlag = falseFlag;
    public static final jp.maio.sdk.android.g_2 defaultMode = jp.maio.sdk.android.g_2.AUTO;
}
