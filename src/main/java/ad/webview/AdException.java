package ad.webview;

import jp.maio.sdk.android.a_2;

/**
 * Checked exception carrying the a_2 reason given to its constructor.
 */
public class AdException extends Exception {
    public final a_2 error;

    public AdException(a_2 error) {
        this.error = error;
    }
}
