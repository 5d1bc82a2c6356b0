/*
 * Base for one ad web view: it tracks its state, load times, size, parameters and listeners, and
 * subclasses supply view creation, dates, preparation and display. startLoad marks the view as
 * loading and posts a LoadHtmlTask that loads the spot's URL into its web view.
 */
package ads.webview;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.widget.RelativeLayout;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.co.imobile.sdkads.android.f_2;

public abstract class AdView {
	public AdViewListener clickListener;
	public Date expiryDate;
	public Boolean hidden;
	public int height;
	public IconParams iconParams;
	public int width;
	public Boolean loaded;
	public Date loadStartDate;
	public Date loadDate;
	/**
	 * Read by AdSpot to decide whether to reload or show this view.
	 */
	public f_2 state = f_2.NONE;
	public Map<String, String> params = new HashMap<String, String>();
	public NativeAdParams nativeParams;
	public AdViewListener listener;
	public AdViewListener showListener;
	public AdWebView webView;
	/**
	 * Receives load and error events; AdSpot passes its SpotEventForwarder here.
	 */
	public AdViewListener owner;
	public final Handler handler = new Handler();

	public AdView( AdViewListener owner ) {
		// Both flags start false.
		this.hidden = this.loaded = Boolean.valueOf( false );
		this.width = 0;
		this.height = 0;
		this.iconParams = null;
		this.nativeParams = null;
		this.expiryDate = null;
		this.owner = owner;
	}

	public abstract RelativeLayout createView( Activity context );

	public abstract Date getExpiryDate();

	public abstract Date getLoadDate();

	public abstract void prepare();

	public final void setLoadDate( Date loadDate ) {
		this.loadDate = loadDate;
	}

	public final void setState( f_2 state ) {
		this.state = state;
	}

	public final void setIconParams( IconParams iconParameters ) {
		this.iconParams = iconParameters;
	}

	public final void setNativeParams( NativeAdParams nativeParameters ) {
		this.nativeParams = nativeParameters;
	}

	/**
	 * Clears loadDate and stamps loadStartDate. The HTML load happens later on the handler's
	 * thread, not inside this call.
	 */
	public final void startLoad( AdSpot spot ) {
		this.state = f_2.LODING;
		this.loadDate = null;
		this.loaded = Boolean.valueOf( false );
		this.loadStartDate = new Date();
		handler.post( new LoadHtmlTask( this, spot ) );
	}

	public abstract void showOn( AdSpot adSpot, AdViewListener listener, Rect rect, boolean fullScreen,
			boolean floating, boolean animate, float scale ) throws SdkException;

	public final f_2 getState() {
		return this.state;
	}

	public final int getWidth() {
		return this.width;
	}

	public final int getHeight() {
		return this.height;
	}
}
