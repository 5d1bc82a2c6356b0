package openmusic;

import java.util.ArrayList;

import app.search.SearchController;
import model.DownloadTask;
import musicsearch.MusicSearchSource;

/**
 * Search of the open music service: its items carry a direct link.
 */
public class OpenMusicSource {
    public ArrayList<DownloadTask> search(String query) {
        return MusicSearchSource.find(query, SearchController.localSourceName);
    }
}
