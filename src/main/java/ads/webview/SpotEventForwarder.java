/*
 * Relays events from a spot's ad views to the spot's listener by posting tasks on the spot's
 * handler, and only when a listener is set. Load results and errors also clear the spot's loading
 * flag.
 */
package ads.webview;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.e_2;
import jp.co.imobile.sdkads.android.f_2;

public final class SpotEventForwarder extends AdViewListener {

	public final AdSpot owner;

	public SpotEventForwarder( AdSpot owner ) {
		this.owner = owner;
	}

	@Override
	public final void onLoaded() {
		this.owner.loading.set( false );
		if ( this.owner.listener != null ) {
			this.owner.handler.post( new AdShowRunnable( this ) );
		}
	}

	@Override
	public final void onLoadFailed() {
		this.owner.loading.set( false );
		if ( this.owner.listener != null ) {
			this.owner.handler.post( new AdDismissRunnable( this ) );
		}
	}

	@Override
	public final void onShown() {
		if ( this.owner.listener != null ) {
			this.owner.handler.post( new NotifyShownTask( this ) );
		}
	}

	@Override
	public final void onClosed() {
		if ( this.owner.listener != null ) {
			this.owner.handler.post( new NotifyClosedTask( this ) );
		}
	}

	@Override
	public final void onClicked() {
		if ( this.owner.listener != null ) {
			this.owner.handler.post( new NotifyClickedTask( this ) );
		}
	}

	/**
	 * AUTHORITY puts the spot in ERROR, after which load and refreshExpiredViews do nothing. A
	 * test-mode toast is posted unless the spot is in START or PAUSE. The listener hears of the
	 * error only when no view is DISPLAYABLE or LODING; for example, one view still loading
	 * suppresses the report.
	 */
	@Override
	public final void onError( FailNotificationReason code ) {
		this.owner.loading.set( false );
		if ( code == FailNotificationReason.AUTHORITY ) {
			this.owner.setStatus( e_2.ERROR );
		}
		if ( DebugFlags.isTestMode() && AdSpot.currentStatus( this.owner ) != e_2.START
				&& AdSpot.currentStatus( this.owner ) != e_2.PAUSE ) {
			this.owner.handler.post( new TestModeToastRunnable( this, code ) );
		}
		boolean displayable = true;
		for ( AdView adView : this.owner.adViews ) {
			if ( adView.getState() == f_2.DISPLAYABLE || adView.getState() == f_2.LODING ) {
				displayable = false;
			}
		}
		if ( displayable ) {
			if ( this.owner.listener != null ) {
				this.owner.handler.post( new AdErrorRunnable( this, code ) );
			}
		}
	}
}
