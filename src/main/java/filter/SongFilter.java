package filter;

import android.content.Context;

import app.adfilter.VideoFilter;

/**
 * The block check (VideoFilter.isBlocked) under the name the song list loader uses.
 */
public class SongFilter {
    public static boolean isFiltered(Context context, String id, String title, String url) {
        return VideoFilter.isBlocked(context, id, title, id, title, url);
    }
}
