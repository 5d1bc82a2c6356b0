package netmusic;

import java.util.ArrayList;

import app.search.SearchController;
import model.DownloadTask;
import musicsearch.MusicSearchSource;

/**
 * Search whose item ids are archive.org identifiers; SearchController.fetchArchiveLinks turns
 * them into download links.
 */
public class NetMusicSource {
    public ArrayList<DownloadTask> search(String query) {
        return MusicSearchSource.find(query, SearchController.archiveMetadataSourceName);
    }
}
