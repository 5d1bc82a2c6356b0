package ad.webview;

import jp.maio.sdk.android.FailNotificationReason;

/**
 * Checked exception carrying the failure reason given to its constructor.
 */
public class AdException extends Exception {
    public final FailNotificationReason error;

    public AdException(FailNotificationReason error) {
        this.error = error;
    }
}
