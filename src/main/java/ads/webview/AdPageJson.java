package ads.webview;

import android.graphics.Rect;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.imobile.sdkads.android.FailNotificationReason;

/**
 * Builds the JSON handed to the ad page, and answers the targeting probes of condition detail
 * types 1 and 2.
 */
public final class AdPageJson {

	private static final AdPageJson INSTANCE = new AdPageJson();

	public static AdPageJson getInstance() {
		return INSTANCE;
	}

	/**
	 * The skeleton of a result: an empty "result" object.
	 */
	public static JSONObject newResultJson() throws JSONException {
		return new JSONObject().put( "result", new JSONObject() );
	}

	/**
	 * The show parameters as JSON text, with each quote written as \u0027 so that the text can
	 * stand inside a quoted script string.
	 */
	public static String buildShowParams( Object adInfo, String environment, Rect rect, boolean animate,
			boolean dismissible, boolean fullScreen, float scale ) throws SdkException {
		try {
			JSONObject params = new JSONObject().put( "adInfo", adInfo ).put( "environment", environment )
					.put( "x", rect.left ).put( "y", rect.top ).put( "width", rect.width() ).put( "height", rect.height() )
					.put( "animate", animate ).put( "dismissible", dismissible ).put( "fullScreen", fullScreen )
					.put( "scale", scale );
			return params.toString().replace( "'", "\\u0027" );
		} catch ( JSONException e ) {
			AdLog.logForced( "Show parameters create.", "parse" );
			throw new SdkException( FailNotificationReason.UNKNOWN );
		}
	}

	// The probes get no target from their caller (the detail's value is read and dropped), so
	// there is nothing to refresh and nothing matches.
	public static void refresh() {
	}

	public static Boolean check() {
		return false;
	}

	public static Boolean verify() {
		return false;
	}
}
