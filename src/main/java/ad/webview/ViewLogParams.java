/*
 * Values parsed from a query are stored as given and decoded only when read. Values added through
 * the add methods are encoded before they are stored, so toString can write every value as it is
 * stored.
 */
package ad.webview;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * A query string as ordered key=value pairs; values are kept URL-encoded. A null query is empty.
 */
public class ViewLogParams {
    /**
     * LinkedHashMap keeps first-insertion order, so toString writes keys in the order they were
     * parsed or first added; putting a key that already exists replaces its value in place.
     */
    public final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public ViewLogParams(String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        // A pair with no '=' becomes a key with an empty value. Only the first '=' splits, so
        // "a=b=c" gives key a and value "b=c". A repeated key keeps its first position and its
        // last value, and keys are never decoded.
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            params.put(i < 0 ? pair : pair.substring(0, i), i < 0 ? "" : pair.substring(i + 1));
        }
    }

    public void addString(String key, String value) throws UnsupportedEncodingException {
        // URLEncoder encodes as form data, so a space becomes '+'.
        params.put(key, URLEncoder.encode(value, "UTF-8"));
    }

    public void addInt(String key, int value) throws UnsupportedEncodingException {
        addString(key, String.valueOf(value));
    }

    public void addFloat(String key, float value) throws UnsupportedEncodingException {
        addString(key, String.valueOf(value));
    }

    public boolean getBoolean(String key) {
        // parseBoolean gives true only for "true" in any letter case; anything else, an empty
        // value included, gives false.
        return Boolean.parseBoolean(get(key));
    }

    public float getFloat(String key) {
        // An empty or non-numeric value throws NumberFormatException.
        return Float.parseFloat(get(key));
    }

    private String get(String key) {
        if (!params.containsKey(key)) {
            // A missing key throws instead of yielding null, so getBoolean and getFloat never
            // parse null.
            throw new NoSuchElementException(key);
        }
        try {
            return URLDecoder.decode(params.get(key), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this catch only satisfies the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
