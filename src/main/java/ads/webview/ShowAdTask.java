/*
 * A listener that, on onShown, builds show parameters for its HTML ad view and passes them to the
 * page through a ShowAdBefore JavaScript call. The parameters combine the view's ad info, the
 * environment, the rectangle, the animate, dismissible and full-screen flags, and the scale. If
 * building fails, it reports UNKNOWN to the view's owner and notifies the view's show listener
 * through the spot.
 */
package ads.webview;

import android.graphics.Rect;

import jp.co.imobile.sdkads.android.FailNotificationReason;

public final class ShowAdTask extends AdViewListener {

	public final HtmlAdView adView;
	public final boolean animate;
	public final boolean dismissible;
	public final boolean fullScreen;
	public final Rect rect;
	public final float scale;
	public final AdSpot spot;

	public ShowAdTask( HtmlAdView adView, Rect rect, boolean animate, boolean dismissible, boolean fullScreen, float scale,
			AdSpot spot ) {
		this.adView = adView;
		this.rect = rect;
		this.animate = animate;
		this.dismissible = dismissible;
		this.fullScreen = fullScreen;
		this.scale = scale;
		this.spot = spot;
	}

	@Override
	public final void onShown() {
		try {
			AdPageJson.getInstance();
			AdPageJson.buildShowParams(
					HtmlAdView.getAdInfo( this.adView ), DebugFlags.getEnvironment(), rect, animate, dismissible, fullScreen, scale );
			AdLog.logException( null );
			AdWebView webView = this.adView.webView;
			AdPageJson.getInstance();
			// The parameters are placed inside single quotes as the argument of a javascript: URL.
			String javascriptCommand = "javascript:ShowAdBefore('" + AdPageJson.buildShowParams(
					HtmlAdView.getAdInfo( this.adView ), DebugFlags.getEnvironment(), rect, animate, dismissible, fullScreen, scale ) + "');";
			webView.loadUrlSafely( javascriptCommand );
			// Cleared once the command is sent.
			this.adView.listener = null;
		} catch ( SdkException e ) {
			// After the owner gets the error, the show listener is notified through the spot's
			// handler and then cleared, so a later failure does not notify it again.
			this.adView.owner.onError( FailNotificationReason.UNKNOWN );
			spot.notifyListener( this.adView.showListener );
			this.adView.showListener = null;
		}
	}
}
