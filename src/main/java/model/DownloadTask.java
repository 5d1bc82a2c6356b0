package model;

/**
 * The song item under the name most callers use (see SongInfo).
 */
public class DownloadTask extends SongInfo {
}
