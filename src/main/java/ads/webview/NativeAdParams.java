package ads.webview;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.imobile.sdkads.android.c_2;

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
			nativeJsonObject.put("requestAdCount",requestAdCount);
		} catch (JSONException e) {
			e.getMessage();
			AdLog.logForced("NativeAdParams data to ad view data create.", "parse");
			throw new SdkException(c_2.RESPONSE);
		}
		return nativeJsonObject;
		
	}
	
}
