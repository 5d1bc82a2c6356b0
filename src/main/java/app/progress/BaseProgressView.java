package app.progress;

import android.content.Context;
import android.view.View;

/**
 * A view that holds a progress value and redraws when it changes.
 */
public class BaseProgressView extends View {

    public float progress;

    public BaseProgressView(Context context) {
        super(context);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
