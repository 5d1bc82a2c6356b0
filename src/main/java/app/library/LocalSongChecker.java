package app.library;

import android.content.Context;

import app.adfilter.VideoFilter;

/**
 * The block check (VideoFilter.isBlocked) under the name the node song parser uses.
 */
public class LocalSongChecker {
    public static boolean exists(Context context, String title, String artist, String x) {
        return VideoFilter.isBlocked(context, x, title, x, title + " " + artist, x);
    }
}
