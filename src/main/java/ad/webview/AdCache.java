/*
 * Keeps h_2 values in one static map keyed by Integer and shared by every caller. The static
 * methods read and change that map in place, and put on a key that already exists replaces its
 * value.
 */
package ad.webview;

import java.util.HashMap;

import jp.maio.sdk.android.h_2;

public class AdCache {
    public static HashMap<Integer, h_2> ads = new HashMap<>();

    public static void clear() {
        ads.clear();
    }

    public static void put(Integer key, h_2 value) {
        ads.put(key, value);
    }

    public static boolean contains(Integer key) {
        return ads.containsKey(key);
    }

    public static h_2 get(Integer key) {
        return ads.get(key);
    }

    public static void remove(Integer key) {
        if (contains(key)) {
            ads.remove(key);
        }
    }
}
