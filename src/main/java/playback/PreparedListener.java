/*
 * AudioPlayer calls onPrepared, without the MediaPlayer, once preparation finishes.
 */
package playback;

public interface PreparedListener {
    void onPrepared();
}
