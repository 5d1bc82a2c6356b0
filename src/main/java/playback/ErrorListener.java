package playback;

/**
 * Returns true when the error was handled.
 */
public interface ErrorListener {
    boolean onError();
}
