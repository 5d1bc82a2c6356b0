package musicsearch;

import android.app.Activity;

import com.renvavo.vanillamusicdownload.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.search.SearchController;
import model.DownloadTask;
import network.HttpClient;

/**
 * Client of the music search service: GET {base}/search?q=... gives {"songs":[{id, title, artist,
 * thumbnail, url}]}. The base URL is a setting (R.string.music_service_url).
 */
public class MusicSearchSource {

    public static String baseUrl;

    public static String baseUrl() {
        if (baseUrl == null) {
            baseUrl = SearchController.application.getString(R.string.music_service_url);
        }
        return baseUrl;
    }

    /**
     * Items with source "": their stream URL is resolved later through StreamUrlResolver.
     */
    public ArrayList<DownloadTask> search(Activity activity, String query) {
        baseUrl = activity.getString(R.string.music_service_url);
        return find(query, "");
    }

    /**
     * The query comes URL-encoded. Each item carries the song's direct link (getLink).
     */
    public static ArrayList<DownloadTask> find(String query, String source) {
        ArrayList<DownloadTask> results = new ArrayList<>();
        try {
            JSONArray songs = new HttpClient().getJson(baseUrl() + "/search?q=" + query).getJSONArray("songs");
            for (int i = 0; i < songs.length(); i++) {
                JSONObject item = songs.getJSONObject(i);
                DownloadTask song = new DownloadTask();
                song.setId(item.getString("id"));
                song.setTitle(item.getString("title"));
                song.setArtist(item.getString("artist"));
                song.setCoverUrl(item.optString("thumbnail"));
                song.setFileUrl(item.optString("url"));
                song.setSource(source);
                results.add(song);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }
}
