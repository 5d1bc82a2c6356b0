package ia;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;

import com.renvavo.vanillamusicdownload.MusicPlayerApplication;

/**
 * Builds the MediaStore queries of the media library.
 */
public class MediaFactory {

    public static final String DEFAULT_SORT = MediaStore.Audio.Media.TITLE;

    /** The MediaStore row of the file at path, in FileItem.PROJECTION layout, else pathOnly(path). */
    public static Cursor queryFile(String path) {
        return buildFileQuery(path, FileItem.PROJECTION, false).runQuery(MusicPlayerApplication.getInstance());
    }

    /**
     * A cursor in FileItem.PROJECTION layout for a file MediaStore does not know: a negative id,
     * the path and an empty title.
     */
    public static Cursor pathOnly(String path) {
        MatrixCursor cursor = new MatrixCursor(FileItem.PROJECTION);
        cursor.addRow(new Object[] {-1L, path, ""});
        return cursor;
    }

    /** The songs whose file is path; callers pass recursive false. */
    public static PlaybackItem buildFileQuery(String path, String[] projection, boolean recursive) {
        return new PlaybackItem(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.DATA + "=?", new String[] {path}, path);
    }

    /**
     * type 4, the only one callers use: the song with this id, further limited by selection when it
     * is not null.
     */
    public static PlaybackItem buildQuery(int type, long id, String[] projection, String selection) {
        String where = MediaStore.Audio.Media._ID + "=?";
        if (selection != null) {
            where += " AND (" + selection + ")";
        }
        return new PlaybackItem(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where,
                new String[] {String.valueOf(id)}, null);
    }
}
