package ads.webview;

public final class NotifyLoadedTask implements Runnable {

	public final SpotEventForwarder owner;

	public NotifyLoadedTask( SpotEventForwarder save ) {
		this.owner = save;
	}

	@Override
	public final void run() {
		// Read at run time, so a listener cleared after posting is skipped.
		AdViewListener listener = this.owner.owner.listener;
		if ( listener != null ) {
			listener.onShown();
		}
	}
}
