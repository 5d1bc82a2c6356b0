package ads.webview;

import java.util.concurrent.Callable;

import jp.co.imobile.sdkads.android.FailNotificationReason;

/**
 * Fetches the spot's ad page from the ad server named by {@link #server}, keyed by the spot's
 * pid, mid and sid. Throws when no page came back.
 */
public final class FetchTask extends TaskOwner implements Callable<Object> {

	// The ad server's address; the host sets it.
	public static String server;

	public FetchTask( AdSpot owner, AdSpot spot ) {
		this.spot = spot;
	}

	@Override
	public final Object call() throws SdkException {
		spot.baseUrl = null;
		spot.fetching.set( true );
		new LoadTask( this, server + "?pid=" + spot.getPid() + "&mid=" + spot.getMid() + "&sid=" + spot.getSid() ).run();
		if ( spot.baseUrl == null ) {
			throw new SdkException( FailNotificationReason.RESPONSE );
		}
		return spot.baseUrl;
	}
}
