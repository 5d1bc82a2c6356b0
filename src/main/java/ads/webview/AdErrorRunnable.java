/*
 * Runnable that carries a failure reason and passes it to onError of the listener reached through
 * the forwarder's owner; when that listener is null the reason is dropped.
 */
package ads.webview;

import jp.co.imobile.sdkads.android.FailNotificationReason;

public final class AdErrorRunnable implements Runnable {

	public final SpotEventForwarder owner;
	public final FailNotificationReason error;

	public AdErrorRunnable(SpotEventForwarder owner, FailNotificationReason error) {
		this.owner = owner;
		this.error = error;
	}
	
	@Override
	public final void run() {
		AdViewListener listener = owner.owner.listener;
		if (listener != null) {
			listener.onError(error);
		}
	}
}
