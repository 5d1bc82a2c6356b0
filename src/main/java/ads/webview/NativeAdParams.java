/*
 * Native ad request settings that default to enabled with one requested ad; toJson writes only
 * requestAdCount and turns a JSON error into an SdkException with the RESPONSE reason.
 */
package ads.webview;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.imobile.sdkads.android.FailNotificationReason;

public class NativeAdParams {
	public Boolean enabled;
	public int requestAdCount;
	
	public NativeAdParams(){
		this.enabled = true;
		this.requestAdCount = 1;
	}
	public final Boolean getEnabled() {
		return enabled;
	}
	
	public final JSONObject toJson() throws SdkException {
		JSONObject nativeJsonObject = new JSONObject();
		try {
			// enabled is not serialised; only the count goes into the object.
			nativeJsonObject.put("requestAdCount",requestAdCount);
		} catch (JSONException e) {
			e.getMessage();
			AdLog.logForced("NativeAdParams data to ad view data create.", "parse");
			throw new SdkException(FailNotificationReason.RESPONSE);
		}
		return nativeJsonObject;
		
	}
	
}
