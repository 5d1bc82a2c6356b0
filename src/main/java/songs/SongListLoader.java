/*
 * Fetches a song list for a query through NodeRequester and turns each JSON entry into a
 * DownloadTask, dropping entries that SongFilter rejects. If the fetch fails or songList is
 * missing, the songs field becomes an empty array and the result is an empty list. A single
 * malformed entry is skipped after its stack trace is printed. fetchSongUrl looks up text for one
 * task by its song id.
 */
package songs;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import app.node.NodeRequester;
import filter.SongFilter;
import model.DownloadTask;

public class SongListLoader {
	
	public NodeRequester requester = new NodeRequester();
    public JSONArray songs;
    
    public String fetchSongUrl(DownloadTask song){
        return requester.fetchText(song.getSongId());
    }
    
    public ArrayList<DownloadTask> parseSongList(Context ctx, String query){
    	ArrayList <DownloadTask> songsList = new ArrayList<>();
        songs = new JSONArray();
        try {
            // The raw array stays in the public songs field after each call, replacing the
            // previous one.
            songs = requester.fetchJsonObject(query).getJSONArray("songList");
        } catch (Exception e) {
            songs = new JSONArray();
            e.printStackTrace();
        }
        for (int i = 0; i < songs.length(); i++) {
            try {
                DownloadTask song = new DownloadTask();
                song.setPlayable(true);
                song.setLyric("");
                song.setCached(true);
                // Cover comes from album.coverSmall and the artist from the first element of
                // artists; a missing key throws JSONException and skips only this entry.
                song.setCoverUrl(songs.getJSONObject(i).getJSONObject("album").getString("coverSmall"));
                song.setAlbum("");
                song.setArtist(songs.getJSONObject(i).getJSONArray("artists").getJSONObject(0).getString("name"));
                song.setSource("netease");
                // Slashes become backslashes and colons hyphens, so "A/B: C" is stored as "A\B-
                // C".
                song.setTitle(songs.getJSONObject(i).getString("name").replace("/", "\\").replace(":", "-"));
                song.setFileName(songs.getJSONObject(i).getString(""));
                song.setDescription("");
                //filter songs
                if(SongFilter.isFiltered(ctx, song.getSongId(), song.getTitle(),"")) continue;
                songsList.add(song);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return songsList;
    }
}
