package ads.webview;

import jp.co.imobile.sdkads.android.c_2;

public final class AdErrorRunnable implements Runnable {

	public final SpotEventForwarder owner;
	public final c_2 error;

	public AdErrorRunnable(SpotEventForwarder owner, c_2 error) {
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
