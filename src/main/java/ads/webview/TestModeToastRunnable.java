/*
 * Shows a long toast with the failure reason and the owner's spot id, using the context from
 * DebugFlags; as Toast requires, it must run on a thread with a Looper.
 */
package ads.webview;

import android.widget.Toast;

import jp.co.imobile.sdkads.android.FailNotificationReason;

public final class TestModeToastRunnable implements Runnable {

	public final SpotEventForwarder owner;
	public final FailNotificationReason error;
	
	public TestModeToastRunnable(SpotEventForwarder owner, FailNotificationReason error) {
		this.owner = owner;
		this.error = error;
	}
	
	@Override
	public final void run() {
		Toast.makeText(DebugFlags.getContext(), "i-mobile Test Mode Message \n[error] " + error + "\n[spot id] " + owner.owner.spotId, Toast.LENGTH_LONG).show();
	}
}
