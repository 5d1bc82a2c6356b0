package network;

import org.json.JSONArray;
import org.json.JSONObject;

import videos.HttpFetcher;

/**
 * JSON over HTTP on top of HttpFetcher. A failed request or a body that is not JSON gives an
 * empty object or array.
 */
public class HttpClient {

    public JSONObject getJson(String url) {
        try {
            return new JSONObject(new HttpFetcher().fetch(url));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public JSONObject getJsonObject(String url) {
        return getJson(url);
    }

    public JSONArray getJsonArray(String url) {
        try {
            return new JSONArray(new HttpFetcher().fetch(url));
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}
