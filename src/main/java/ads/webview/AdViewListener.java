package ads.webview;

import java.util.List;

import jp.co.imobile.sdkads.android.FailNotificationReason;

/**
 * Receiver of spot, view and web view events. Every method does nothing until overridden.
 */
public abstract class AdViewListener {

	public void onLoaded() {
	}

	public void onLoadFailed() {
	}

	public void onShown() {
	}

	public void onClosed() {
	}

	public void onClicked() {
	}

	public void onError( FailNotificationReason reason ) {
	}

	public void onAdsReceived( List<AdItem> ads ) {
	}

	public void onWindowFocused() {
	}

	public void onViewDetached() {
	}
}
