package app.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.renvavo.vanillamusicdownload.R;

/**
 * A view that holds a progress value and redraws when it changes: a bar filled from the left,
 * progress of its width.
 */
public class BaseProgressView extends View {

    public float progress;

    public final Paint paint = new Paint();

    public BaseProgressView(Context context) {
        super(context);
        paint.setColor(context.getColor(R.color.colorAccent));
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
    }
}
