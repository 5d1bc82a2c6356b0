package ads.webview;

public final class NotifyFailedTask implements Runnable {

	public final SpotEventForwarder owner;

	public NotifyFailedTask( SpotEventForwarder listener ) {
		this.owner = listener;
	}

	@Override
	public final void run() {
		// Read at run time, so a listener cleared after posting is skipped.
		AdViewListener listener = this.owner.owner.listener;
		if ( listener != null ) {
			listener.onClosed();
		}
	}
}
