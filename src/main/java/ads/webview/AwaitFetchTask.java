package ads.webview;

import java.util.concurrent.Future;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.e_2;

/**
 * Waits for the spot's fetch: on success the spot starts and reloads its views, on failure it
 * goes to ERROR and its listener hears RESPONSE.
 */
public final class AwaitFetchTask implements Runnable {

	public final Future fetch;
	public final AdSpot spot;

	public AwaitFetchTask( AdSpot owner, Future fetch, AdSpot spot ) {
		this.fetch = fetch;
		this.spot = spot;
	}

	@Override
	public final void run() {
		try {
			fetch.get();
		} catch ( Exception e ) {
			AdLog.logException( e );
			spot.setStatus( e_2.ERROR );
			spot.defaultListener.onError( FailNotificationReason.RESPONSE );
			return;
		}
		spot.setStatus( e_2.START );
		spot.refreshExpiredViews();
	}
}
