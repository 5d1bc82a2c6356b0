/*
 * Callbacks for removing or playing the file at a list position.
 */
package app.files;

import android.widget.ImageView;

import java.io.File;

public interface FileActionListener {
    void onItemRemove(int position);
    void onItemPlay(int position, File file, ImageView view);
}
