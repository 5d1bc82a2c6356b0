/*
 * Deprecated contract for a name-keyed image store: save an input stream with copy progress or a
 * bitmap, and fetch the stored file.
 */
package image.cache;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@Deprecated
public interface ImageCache {

    boolean saveStream(String name, InputStream inputStream, IoUtils.CopyListener listener)
            throws IOException;

    boolean saveBitmap(String name, Bitmap bitmap) throws IOException;

    File get(String name);

}
