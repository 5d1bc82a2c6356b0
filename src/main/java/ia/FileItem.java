package ia;

import android.database.Cursor;
import android.provider.MediaStore;

/**
 * One song of the media library: its MediaStore id (negative for a file MediaStore does not
 * know), its file path and its title.
 */
public class FileItem {

    /** The columns populate reads, in this order. */
    public static final String[] PROJECTION = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE
    };

    public long id;
    public String path;
    public String title;

    public FileItem(long id) {
        this.id = id;
    }

    public void populate(Cursor cursor) {
        id = cursor.getLong(0);
        path = cursor.getString(1);
        title = cursor.getString(2);
    }

    public boolean isValid() {
        return path != null;
    }
}
