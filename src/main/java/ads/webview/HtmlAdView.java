package ads.webview;

import org.json.JSONObject;

/**
 * A pool view that shows the spot's HTML page in its web view; the host supplies the rest.
 */
public abstract class HtmlAdView extends AdView {

	public HtmlAdView( AdViewListener owner ) {
		super( owner );
	}

	/**
	 * The view's ad data, as handed to the page when it is shown.
	 */
	public static Object getAdInfo( HtmlAdView view ) {
		return new JSONObject( view.params );
	}
}
