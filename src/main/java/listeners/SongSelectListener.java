package listeners;

import model.DownloadTask;

/**
 * Told which result started playing in the preview player.
 */
public interface SongSelectListener {
    void onSongSelected(DownloadTask task);
}
