package ads.webview;

import org.json.JSONObject;

/**
 * Layout parameters of an icon ad, handed to the ad page.
 */
public class IconParams {

	public JSONObject toJson() {
		return new JSONObject();
	}
}
