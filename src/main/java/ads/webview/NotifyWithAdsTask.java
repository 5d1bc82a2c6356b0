/*
 * Delivers the ad list to a listener fixed when the task is built, not one read at run time; run
 * calls it without a null check, so it must not be null.
 */
package ads.webview;

import java.util.List;

public final class NotifyWithAdsTask implements Runnable {

	public final AdSpot spot;
	public final AdViewListener listener;
	public final List<AdItem> ads;

	public NotifyWithAdsTask( AdSpot spot, AdViewListener listener, List<AdItem> ads ) {
		this.spot = spot;
		this.listener = listener;
		this.ads = ads;
	}

	@Override
	public final void run() {
		listener.onAdsReceived( ads );
	}
}
