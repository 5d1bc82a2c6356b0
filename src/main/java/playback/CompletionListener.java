/*
 * AudioPlayer calls onCompletion, without the MediaPlayer, when playback ends.
 */
package playback;

public interface CompletionListener {
    void onCompletion();
}
