/*
 * A progress view whose progress can be animated between 0 and 1 through a Property. The Property
 * reads and writes the view's own progress, so an ObjectAnimator can drive it without reflection.
 */
package app.recycler;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Property;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.progress.BaseProgressView;

public class LoadingProgressView extends BaseProgressView {
    public LoadingProgressView(Context context) {
        super(context);
    }

    public static final Property<LoadingProgressView, Float> PROGRESS =
            new Property<LoadingProgressView, Float>(Float.class, "progress") {
                @Override
                public Float get(LoadingProgressView object) {
                    return object.getProgress();
                }

                @Override
                public void set(LoadingProgressView object, Float value) {
                    object.setProgress(value);
                }
            };

    /**
     * A start of exactly 0 animates up to 1; any other start animates down to 0, for example 0.4
     * goes to 0 over the given duration. The animation eases in and out.
     */
    public void animateProgress(float from, int duration) {
        ObjectAnimator objectAnimator;
        if (from == 0) {
            objectAnimator = ObjectAnimator.ofFloat(this, PROGRESS, from, 1.f);
        } else {
            objectAnimator = ObjectAnimator.ofFloat(this, PROGRESS, from, 0);
        }
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.setDuration(duration);
        objectAnimator.start();

    }
}
