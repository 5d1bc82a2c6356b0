package ad.webview;

public interface TrackingSource {
    /**
     * The view token ("vt") of one ad view; view logs are de-duplicated by it.
     */
    String getViewThrough();
}
