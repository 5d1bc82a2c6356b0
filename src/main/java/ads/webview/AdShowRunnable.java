/*
 * Runnable that reports an ad being shown to the listener reached through the forwarder's owner,
 * skipped when no listener is set.
 */
package ads.webview;

public final class AdShowRunnable implements Runnable {

	public final SpotEventForwarder owner;
	
	public AdShowRunnable(SpotEventForwarder owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		AdViewListener listener = owner.owner.listener;
		if (listener != null) {
			listener.onShown();
		}
	}
}
