/*
 * Keeps the queries as one JSON array string in a private preferences file. save and findMatches
 * each reload the whole array through load, so nothing is cached between calls and matches keep
 * the newest-first order.
 */
package history;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Past search queries, newest first, kept in the app's preferences without repeats.
 */
public class SearchHistory {
    private static final String KEY = "search_history";
    private final SharedPreferences prefs;

    public SearchHistory(Context context) {
        prefs = context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }

    /**
     * With nothing stored, the "[]" default gives an empty list; a parse error is printed and the
     * entries read before it are kept.
     */
    private ArrayList<String> load() {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void save(String query) {
        ArrayList<String> list = load();
        // remove drops the earlier copy first, so saving "rock" onto ["pop","rock"] gives
        // ["rock","pop"] rather than a repeat.
        list.remove(query);
        list.add(0, query);
        prefs.edit().putString(KEY, new JSONArray(list).toString()).apply();
    }

    /**
     * The past queries that contain the text, ignoring case.
     */
    public ArrayList<String> findMatches(String text) {
        ArrayList<String> matches = new ArrayList<>();
        // Locale.ROOT keeps the lowercasing the same under any device locale.
        String needle = text.toLowerCase(Locale.ROOT);
        for (String query : load()) {
            if (query.toLowerCase(Locale.ROOT).contains(needle)) {
                matches.add(query);
            }
        }
        return matches;
    }
}
