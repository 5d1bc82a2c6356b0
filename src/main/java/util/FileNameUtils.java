package util;

import android.net.Uri;

/**
 * File names of downloads.
 */
public class FileNameUtils {

    /**
     * The extension of the URL's last path segment with its dot (".mp3"); ".mp3" when it has none.
     */
    public static String getExtension(String source, String url) {
        String name = Uri.parse(url).getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return ".mp3";
        }
        return name.substring(dot);
    }
}
