/*
 * Holds one ad spot's identifiers, status, ad views and listeners, and drives its load cycle. load
 * starts a background fetch when the status is NONE or STOP, and moves the status from PAUSE to
 * START. refreshExpiredViews and findDisplayableView then scan adViews by state and expiry date.
 * Listeners added with addListener wait in a queue until setStatus moves to START, and then each
 * one gets onShown once. Listener callbacks go through this spot's Handler, and defaultListener
 * forwards view events back to this spot's listener.
 */
package ads.webview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.d_2;
import jp.co.imobile.sdkads.android.e_2;
import jp.co.imobile.sdkads.android.f_2;

public abstract class AdSpot {

	/**
	 * Static read of the status field, used by SpotEventForwarder to check the spot's state.
	 */
	public static e_2 currentStatus( AdSpot adSpot ) {
		return adSpot.status;
	}

	public String baseUrl;
	public Date errorDate;
	public AdViewListener fallbackListener;
	public String mid;
	public String pid;
	public String url;
	/**
	 * Volatile, so a status written by setStatus on one thread is visible to threads that read it
	 * later.
	 */
	public volatile e_2 status = e_2.NONE;
	public ArrayList<AdView> adViews;
	/**
	 * SpotEventForwarder sets this back to false after a load finishes, fails or reports an error.
	 */
	public AtomicBoolean loading;
	/**
	 * Queue that setStatus drains once when the status becomes START.
	 */
	public CopyOnWriteArrayList<AdViewListener> listeners;
	public AdViewListener listener;
	public int clickCount;
	public AdViewListener defaultListener;
	public Date expireDate;
	public d_2 showType;
	public String publisherId;
	public String mediaId;

	public String spotId;

	public int showCount;
	public int loadCount;
	public AtomicBoolean fetching;
	public int refreshTime;
	public int retryCount;
	public int maxRetry;
	public int showTimeout;
	public int maxViews;
	public Date expiryDate;
	public Date lastErrorDate;
	public int displayCount;

	/**
	 * Bound to the looper of the thread that constructs the spot; notifyWithAds, notifyListener
	 * and SpotEventForwarder post their callbacks here.
	 */
	public final Handler handler = new Handler();

	{
		this.showType = null;
		adViews = new ArrayList<AdView>();
		this.errorDate = null;
		listeners = new CopyOnWriteArrayList<AdViewListener>();
		publisherId = "";
		mediaId = "";
		spotId = "";
		this.loadCount = 0;
		this.showCount = 0;
		this.clickCount = 0;
		this.refreshTime = 0;
		this.retryCount = 0;
		this.maxRetry = 0;
		this.maxViews = 0;
		this.expiryDate = null;
		loading = new AtomicBoolean();
		fetching = new AtomicBoolean( false );
		// Given to views as their owner, so their events reach this spot's listener.
		this.defaultListener = new SpotEventForwarder( this );
	}

	/**
	 * Fills the "result" object of a fresh page JSON with the three ids, the test flag as a
	 * string, any given params, refreshTime and showType, and then marks the status "succeed". A
	 * JSONException becomes an SdkException with RESPONSE. clicked must not be null, because it is
	 * unboxed.
	 */
	public final String buildJsonResult( IconParams iconParams, NativeAdParams nativeParams, Boolean clicked ) throws SdkException {
		JSONObject jsonObject = null;
		try {
			jsonObject = AdPageJson.newResultJson();
			JSONObject result = jsonObject.getJSONObject( "result" );
			result.put( "pid", this.publisherId );
			result.put( "mid", this.mediaId );
			result.put( "sid", this.spotId );
			result.put( "test", DebugFlags.isTestMode()
					.toString() );
			if ( iconParams != null ) {
				result.put( "iconParams", iconParams.toJson() );
			}
			if ( nativeParams != null ) {
				result.put( "nativeAdParams", nativeParams.toJson() );
			}
			// A click turns off refresh; for example, refreshTime 30 with clicked true writes 0.
			if ( clicked ) {
				result.put( "refreshTime", 0 );
			} else {
				result.put( "refreshTime", this.refreshTime );
			}
			// When showType is null, org.json's put removes the key, so showType is then absent
			// rather than null.
			result.put( "showType", this.showType );
			jsonObject.put( "status", "succeed" );
		} catch ( JSONException e ) {
			e.getMessage();
			AdLog.logForced( "Spot data to ad view data create.", "parse" );
			throw new SdkException( FailNotificationReason.RESPONSE );
		}
		return jsonObject.toString();
	}

	public final e_2 getStatus() {
		return this.status;
	}

	public abstract void show( Activity createContext, AdViewListener fallbackListener, Point point, boolean success,
			ViewGroup popupTemplate, IconParams iconParams, NativeAdParams nativeParams, boolean initiallyVisible,
			boolean autoSwitch, boolean showAd, boolean fullScreen, float scale );

	/**
	 * Saves the ids, then reads the show timeout from default preferences under the key prefix
	 * followed by pid, mid and sid, with 0 as the default. A null context leaves showTimeout
	 * unchanged.
	 */
	public final void init( Context context, String pid, String mid, String sid ) {
		this.publisherId = pid;
		this.mediaId = mid;
		this.spotId = sid;
		if ( context != null ) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences( context );
			this.showTimeout = sp.getInt(
					"ImobileSdkAdsShowTimeOut" + pid + mid + this.spotId, 0 );
			AdLog.logException( null );
		}
	}

	public final void setExpireDate( Date expireDate ) {
		this.expiryDate = expireDate;
	}

	public final void setShowType( d_2 showType ) {
		this.showType = showType;
	}

	/**
	 * ERROR also records errorDate. The status is assigned before the queue is drained, so queued
	 * listeners already see START when onShown runs.
	 */
	public final void setStatus( e_2 status ) {
		Objects.toString( status );
		AdLog.logException( null );
		if ( status == e_2.ERROR ) {
			this.errorDate = new Date();
		}
		this.status = status;
		if ( e_2.START == status ) {
			if ( listeners.size() > 0 ) {
				for ( AdViewListener queued : listeners ) {
					queued.onShown();
				}
				listeners.clear();
			}
		}
		Objects.toString( status );
		AdLog.logException( null );
	}

	public final void setListener( AdViewListener listener ) {
		this.listener = listener;
	}

	/**
	 * Delivery is posted to the handler, so it runs later on the handler's thread; a null listener
	 * is ignored.
	 */
	public final void notifyWithAds( AdViewListener listener, List<AdItem> parameters ) {
		if ( listener != null ) {
			handler.post( new NotifyWithAdsTask( this, listener, parameters ) );
		}
	}

	public final Date getErrorDate() {
		return this.errorDate;
	}

	/**
	 * Passing null empties the whole queue instead of adding anything.
	 */
	public final void addListener( AdViewListener listener ) {
		if ( listener != null ) {
			this.listeners.add( listener );
		} else {
			this.listeners.clear();
		}
	}

	public final d_2 getShowType() {
		return this.showType;
	}

	public final void notifyListener( AdViewListener callback ) {
		if ( callback != null ) {
			handler.post( new NotifyListenerTask( this, callback ) );
		}
	}

	public final String getPid() {
		return this.publisherId;
	}

	public final String getMid() {
		return this.mediaId;
	}

	public final String getSid() {
		return this.spotId;
	}

	public final String getUrl() {
		return this.url;
	}

	public final String getBaseUrl() {
		return this.baseUrl;
	}

	public final int getShowTimeout() {
		return this.showTimeout;
	}

	/**
	 * From NONE or STOP, the status is set to LODING before the tasks are submitted, so a second
	 * call finds no matching case and starts no second fetch. AwaitFetchTask receives the fetch
	 * Future on another executor. PAUSE to START also flushes the queued listeners. Any other
	 * status does nothing.
	 */
	public final void load() {
		switch ( status ) {
		case NONE:
		case STOP:
			setStatus( e_2.LODING );
			FetchTask command = new FetchTask( this, this );
			Future fetch = Executors.newCachedThreadPool().submit( command );
			Executors.newCachedThreadPool().submit( new AwaitFetchTask( this, fetch, this ) );
			return;
		case PAUSE:
			setStatus( e_2.START );
			break;
		}
	}

	// Reloads views that are finished or expired, and failed or loading ones older than 60 seconds.
	public final void refreshExpiredViews() {
		// Nothing is reloaded when there are no views or while the spot is stopped or failed.
		if ( maxViews == 0 || status == e_2.STOP || status == e_2.ERROR ) {
			return;
		}
		Calendar calendar = Calendar.getInstance();
		for ( AdView adView : adViews ) {
			boolean expired = false;
			f_2 state = adView.getState();
			Objects.toString( state );
			AdLog.logException( null );
			switch ( state ) {
			case DISPLAYABLE:
				// A view that expires at 12:00:00 and is checked at 12:00:01 is reloaded.
				if ( new Date().compareTo( adView.getExpiryDate() ) > 0 ) {
					expired = true;
				}
				break;
			case ERROR:
			case SCRIPT_ERROR:
				calendar.setTime( adView.getLoadDate() );
				// A view loaded at 10:00:00 is retried only after 10:01:00.
				calendar.add( Calendar.SECOND, 60 );
				if ( new Date().compareTo( calendar.getTime() ) > 0 ) {
					expired = true;
				} else {
					AdLog.logException( null );
				}
				break;
			case LODING:
				calendar.setTime( adView.getLoadDate() );
				calendar.add( Calendar.SECOND, 60 );
				if ( new Date().compareTo( calendar.getTime() ) > 0 ) {
					expired = true;
				}
				break;
			case DISPLAYED:
			// These states are always reloaded.
			case EXPIRED:
			case NONE:
				expired = true;
				break;
			}
			if ( expired ) {
				// startLoad resets the view to LODING and posts its HTML load, so it is not
				// started again until its next expiry check.
				adView.startLoad( this );
			}
		}
		AdLog.logException( null );
		return;
	}

	public abstract boolean isReady();

	/**
	 * Returns the displayable view with the earliest expiry, or null if there is none. As a side
	 * effect, it marks any displayable view past its expiry as EXPIRED. For example, of two future
	 * expiries, 12:05 and 12:03, the 12:03 view wins.
	 */
	public final AdView findDisplayableView() {
		AdView result = null;
		for ( AdView adView : adViews ) {
			if ( adView.getState() == f_2.DISPLAYABLE ) {
				Date currentDate = new Date();
				if ( currentDate.compareTo( adView.getExpiryDate() ) > 0 ) {
					adView.setState( f_2.EXPIRED );
				} else if ( result == null || result.getExpiryDate()
						.after( adView.getExpiryDate() ) ) {
					result = adView;
				}
			}
		}
		return result;
	}

	public abstract void clearViews();

	/**
	 * Compares against expiryDate, which setExpireDate sets. Status must become NONE before load,
	 * because load only fetches from NONE or STOP.
	 */
	public final void resetIfExpired() {
		if ( new Date().compareTo( this.expiryDate ) > 0 ) {
			Objects.toString( this.expiryDate );
			AdLog.logException( null );
			setStatus( e_2.NONE );
			adViews.clear();
			load();
		}
	}
}
