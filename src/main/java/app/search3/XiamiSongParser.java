/*
 * Turns a search query into a list of online songs to download. It fetches a JSON object from the
 * local server's object route, reads its "songList" array and builds a DownloadTask from each
 * entry. If the fetch or the key lookup fails, the array is treated as empty and an empty list is
 * returned. Songs already found in the local library are left out.
 */
package app.search3;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import model.DownloadTask;
import app.library.LocalSongChecker;
import app.node.NodeRequester;

public class XiamiSongParser {

    public NodeRequester client = new NodeRequester();
    /**
     * Replaced on every parseSongList call.
     */
    public JSONArray songList;

    public String getFileName(DownloadTask song) {
        return song.getFileName();
    }

    public ArrayList<DownloadTask> parseSongList(Context context, String query) {
        ArrayList<DownloadTask> result = new ArrayList<>();
        try {
            songList = client.fetchJsonObjectByPath(query).getJSONArray("songList");
        } catch (Exception e) {
            songList = new JSONArray();
            e.printStackTrace();
        }
        // A malformed entry, such as one with no album or an empty artists array, throws and is
        // skipped. The songs after it are still read.
        for (int i = 0; i < songList.length(); i++) {
            try {
                DownloadTask song = new DownloadTask();
                song.setOnline(true);
                song.setAlbum("");
                song.setDownloadable(true);
                song.setCoverUrl(songList.getJSONObject(i).getJSONObject("album").getString("coverSmall"));
                song.setFileUrl(songList.getJSONObject(i).getString("file"));
                song.setArtist(songList.getJSONObject(i).getJSONArray("artists").getJSONObject(0).getString("name"));
                song.setSource("xiami");
                // Slashes become backslashes and colons become dashes, so "A/B: C" becomes "A\B-
                // C".
                song.setTitle(songList
                        .getJSONObject(i).getString("name")
                        .replace("/", "\\")
                        .replace(":", "-"));
                song.setId(songList.getJSONObject(i).getString("id"));
                song.setLyrics("");
                // Only songs that the local check does not find, matched by the cleaned title and
                // the artist, are returned.
                if (!LocalSongChecker.exists(context, song.getTitle(), song.getArtist(), "")) {
                    result.add(song);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
