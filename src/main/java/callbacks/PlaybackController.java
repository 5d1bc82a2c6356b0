package callbacks;

/**
 * The results adapter's name for listeners.SongSelectListener.
 */
public interface PlaybackController extends listeners.SongSelectListener {
}
