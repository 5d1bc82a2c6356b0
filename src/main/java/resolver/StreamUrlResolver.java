package resolver;

import musicsearch.MusicSearchSource;
import network.HttpClient;

/**
 * Client of the music stream service: GET {base}/stream?id=...&secure=... gives {"url": ...}.
 */
public class StreamUrlResolver {

    /**
     * The stream URL of a song found by MusicSearchSource, or "" when the service has none.
     */
    public static String resolve(String id, boolean secure) {
        try {
            return new HttpClient().getJson(MusicSearchSource.baseUrl() + "/stream?id=" + id + "&secure=" + secure).optString("url", "");
        } catch (Exception e) {
            return "";
        }
    }
}
