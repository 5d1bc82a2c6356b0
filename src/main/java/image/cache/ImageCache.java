package image.cache;

import android.graphics.Bitmap;

import ioutil.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@Deprecated
public interface ImageCache {

    boolean saveStream(String name, InputStream inputStream, StreamUtils.ProgressListener listener)
            throws IOException;

    boolean saveBitmap(String name, Bitmap bitmap) throws IOException;

    File get(String name);

}
