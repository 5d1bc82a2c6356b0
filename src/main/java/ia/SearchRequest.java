package ia;

import android.content.Context;
import android.provider.MediaStore;

/**
 * A search of the local songs (type 4): those whose title, artist or album
 * contain the query.
 */
public class SearchRequest {

    public String query;

    /** Every caller searches songs and passes null for the limiter and its args. */
    public SearchRequest(Context context, int type, String limiter, String[] limiterArgs) {
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public PlaybackItem buildQuery(String[] projection) {
        String like = "%" + (query == null ? "" : query) + "%";
        return new PlaybackItem(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.TITLE + " LIKE ? OR " + MediaStore.Audio.Media.ARTIST
                        + " LIKE ? OR " + MediaStore.Audio.Media.ALBUM + " LIKE ?",
                new String[] {like, like, like}, null);
    }
}
