/*
 * Single callback that reports video playback progress.
 */
package ad.webview;

public interface ProgressListener {
    void onVideoProgress(int mspos, boolean isFinish, int msdur, int percentage);
}
