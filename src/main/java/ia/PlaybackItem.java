package ia;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * A MediaStore query run later, when the songs are queued, and how to queue them: mode 0 replaces
 * the queue and plays, 2 adds to the queue.
 */
public class PlaybackItem {

    public int mode;
    public final Uri uri;
    public final String[] projection;
    public final String selection;
    public final String[] selectionArgs;
    /** The file a file query asks for, or null; it stands in when MediaStore has no row for it. */
    public final String filePath;

    public PlaybackItem(Uri uri, String[] projection, String selection, String[] selectionArgs, String filePath) {
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.filePath = filePath;
    }

    public Cursor runQuery(Context context) {
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                MediaFactory.DEFAULT_SORT);
        if (filePath != null && (cursor == null || cursor.getCount() == 0)) {
            if (cursor != null) {
                cursor.close();
            }
            return MediaFactory.pathOnly(filePath);
        }
        return cursor;
    }
}
