package ad.webview;

import java.util.UUID;

/**
 * A new random view token for each ad view.
 */
public class DefaultTrackingSource implements TrackingSource {
    public final String viewThrough = UUID.randomUUID().toString();

    @Override
    public String getViewThrough() {
        return viewThrough;
    }
}
