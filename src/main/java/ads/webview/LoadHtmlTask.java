/*
 * When run, loads the spot's URL into the view's web view as UTF-8 HTML with the spot's base URL.
 */
package ads.webview;

public final class LoadHtmlTask implements Runnable {

	public final AdSpot spot;
	public final AdView view;

	public LoadHtmlTask( AdView view, AdSpot spot ) {
		this.view = view;
		this.spot = spot;
	}

	@Override
	public final void run() {
		this.view.webView.loadHtml( this.spot.getUrl(), this.spot.getBaseUrl(), "text/html", "utf-8" );
	}
}
