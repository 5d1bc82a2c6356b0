package ads.webview;

/**
 * Tells a show listener that its show has ended.
 */
public final class NotifyListenerTask implements Runnable {

	public final AdSpot spot;
	public final AdViewListener listener;

	public NotifyListenerTask( AdSpot spot, AdViewListener listener ) {
		this.spot = spot;
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.onClosed();
	}
}
