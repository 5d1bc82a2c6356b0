/*
 * Adapts MediaPlayer for the app. The data-source overloads take a Uri and use the Context given
 * at construction. Each listener setter wraps an app listener in a MediaPlayer one that drops the
 * arguments Android passes.
 */
package media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.Map;

import playback.CompletionListener;
import playback.ErrorListener;
import playback.PreparedListener;

/**
 * A MediaPlayer that keeps its Context for its data sources and takes the app's listener types.
 */
public class AudioPlayer extends MediaPlayer {
    private final Context context;

    public AudioPlayer(Context context) {
        this.context = context;
    }

    public void setDataSource(Uri uri) throws IOException {
        setDataSource(context, uri);
    }

    public void setDataSourceWithHeaders(Uri uri, Map<String, String> headers) throws IOException {
        setDataSource(context, uri, headers);
    }

    public void setPreparedListener(PreparedListener listener) {
        setOnPreparedListener(mp -> listener.onPrepared());
    }

    public void setCompletionListener(CompletionListener listener) {
        setOnCompletionListener(mp -> listener.onCompletion());
    }

    public void setErrorListener(ErrorListener listener) {
        // The ErrorListener's result is MediaPlayer's handled flag: false makes MediaPlayer also
        // call the completion listener.
        setOnErrorListener((mp, what, extra) -> listener.onError());
    }
}
