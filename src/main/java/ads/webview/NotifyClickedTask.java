/*
 * Reports a click to owner.owner.listener, read when the task runs, so a listener cleared after
 * posting gets nothing.
 */
package ads.webview;

public final class NotifyClickedTask implements Runnable {

	public final SpotEventForwarder owner;

	public NotifyClickedTask( SpotEventForwarder owner ) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		AdViewListener listener = this.owner.owner.listener;
		if ( listener != null ) {
			listener.onClicked();
		}
	}
}
