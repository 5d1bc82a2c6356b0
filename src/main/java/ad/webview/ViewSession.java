package ad.webview;

import java.util.UUID;

/**
 * The session of one HTML ad view; its view token ("vt") is new for each session.
 */
public class ViewSession {
    public final String viewToken = UUID.randomUUID().toString();

    public String getViewToken() {
        return viewToken;
    }
}
