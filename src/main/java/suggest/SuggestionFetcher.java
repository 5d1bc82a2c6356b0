package suggest;

import android.os.AsyncTask;

import org.json.JSONArray;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * GETs the suggest URL it is given and hands the suggestions of the answer ["query", ["s1", "s2"]]
 * to the callback; null when the request or the parse fails.
 */
public class SuggestionFetcher extends AsyncTask<String, Void, ArrayList<String>> {

    private SuggestionCallback callback;

    public void setCallback(SuggestionCallback callback) {
        this.callback = callback;
    }

    @Override
    protected ArrayList<String> doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            String body;
            try (InputStream in = connection.getInputStream()) {
                body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
            JSONArray words = new JSONArray(body).getJSONArray(1);
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < words.length(); i++) {
                list.add(words.getString(i));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<String> list) {
        if (callback != null) {
            callback.onSuggestionsLoaded(list);
        }
    }
}
