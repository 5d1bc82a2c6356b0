/*
 * When run, calls onShown on the spot's listener as it is at that moment, and does nothing if it
 * is null.
 */
package ads.webview;

public final class NotifyShownTask implements Runnable {

	public final SpotEventForwarder owner;

	public NotifyShownTask( SpotEventForwarder owner ) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		AdViewListener listener = this.owner.owner.listener;
		if ( listener != null ) {
			listener.onShown();
		}
	}
}
