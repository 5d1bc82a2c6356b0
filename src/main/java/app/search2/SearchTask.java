/*
 * Turns a text query into a list of DownloadTask entries by running TrackSearch on a pool thread
 * while the calling thread waits. The two volatile fields carry the result and a finished flag
 * from the background thread to the waiting one. Once the wait ends, each returned track is copied
 * into a DownloadTask with fixed source, license and download flags. The caller's thread stays
 * blocked for the whole wait.
 */
package app.search2;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import app.tracks.Track;

import app.net.HttpClient;

import model.DownloadTask;

public class SearchTask {
    public volatile List<Track> tracks;
    public volatile boolean searchDone = false;
    public SearchTask(){
        new HttpClient();
    }

    public ArrayList<DownloadTask> search(final String query) {
        final ArrayList<DownloadTask> results = new ArrayList<>();

        // Both fields are reset before the task starts, so a finished flag left over from an
        // earlier call cannot end this wait early.
        searchDone = false;
        tracks = null;
        final long startTime = System.currentTimeMillis();
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                try {
                    tracks = TrackSearch.search(query);
                    searchDone = true;
                } catch(Exception e) {
                    searchDone = true;
                    e.printStackTrace();
                }

                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Blocks for up to 10 seconds until the background search finishes.
        while(!searchDone && System.currentTimeMillis() - startTime < 10000) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Tracks is still null when the wait timed out before the background search assigned it;
        // an empty list is returned then.
        if(tracks == null) {
            return results;
        }

        // A track with a null artist throws here and is skipped; the tracks after it are still
        // returned.
        for(int i = 0; i < tracks.size(); i++) {
            try {
                Track track = tracks.get(i);
                DownloadTask task = new DownloadTask();
                task.setFree(true);
                task.setLicense("Creative Commons");
                task.setDownloadable(true);
                task.setDescription("");
                task.setUrl(track.url);
                task.setArtist(track.artist.name);
                task.setSource("freemusicarchive");
                task.setTitle(track.title);
                // A track whose id was missing in the page data carries 0, which becomes "0" here.
                task.setId(""+track.id);
                results.add(task);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return results;
    }
}
