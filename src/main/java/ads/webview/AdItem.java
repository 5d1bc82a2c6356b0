package ads.webview;

/**
 * One native ad handed to a listener by AdSpot.notifyWithAds.
 */
public class AdItem {
}
