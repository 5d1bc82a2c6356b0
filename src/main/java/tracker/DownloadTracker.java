package tracker;

import android.content.Context;

/**
 * Marks that the search screen has started a download.
 */
public class DownloadTracker {
    private boolean busy;

    public DownloadTracker(Context context) {
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }
}
