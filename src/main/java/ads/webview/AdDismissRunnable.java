/*
 * Runnable that reports an ad close to the listener reached through the forwarder's owner, doing
 * nothing when no listener is set.
 */
package ads.webview;

public final class AdDismissRunnable implements Runnable {

	public final SpotEventForwarder owner;

	public AdDismissRunnable(SpotEventForwarder owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		AdViewListener listener = owner.owner.listener;
		if (listener != null) {
			listener.onClosed();
		}
	}
}
