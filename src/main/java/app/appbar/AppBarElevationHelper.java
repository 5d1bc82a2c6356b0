package app.appbar;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.R;
import com.google.android.material.internal.ThemeEnforcement;

/**
 * Helper class with utilities related to elevation in AppBarLayout.
 */
public class AppBarElevationHelper {
    public static final int[] STATE_LIST_ANIMATOR_ATTRS =
            new int[] {android.R.attr.stateListAnimator};

    /** Sets the the outline provider for the given view to be the bounds of the view. */
    public static void setBoundsOutlineProvider(View view) {
        view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
    }

    /** Sets a state list animator on the given appBar that animates its elevation to the given
     * value when enabled, and to zero when liftable but not lifted or when disabled. */
    public static void applyAppBarElevation(View appBar, float elevation) {
        // Both timed transitions use this resource duration.
        int duration = appBar.getResources().getInteger(
                R.integer.app_bar_elevation_anim_duration);

        StateListAnimator stateListAnimator = new StateListAnimator();
        // Order matters because the first matching state spec wins. A minus sign means the state
        // is absent. This spec must come before the plain enabled one, or that one would match
        // first.
        stateListAnimator.addState(
                new int[] {
                        android.R.attr.state_enabled,
                        R.attr.state_liftable,
                        -R.attr.state_lifted
                },
                ObjectAnimator.ofFloat(appBar, "elevation", 0)
                        .setDuration(duration));
        stateListAnimator.addState(
                new int[] {android.R.attr.state_enabled},
                ObjectAnimator.ofFloat(appBar, "elevation", elevation)
                        .setDuration(duration));
        // The empty spec matches every remaining case, which means disabled. Elevation drops to
        // zero at once.
        stateListAnimator.addState(
                new int[] {},
                ObjectAnimator.ofFloat(appBar, "elevation", 0).setDuration(0));

        appBar.setStateListAnimator(stateListAnimator);
    }

    /**
     * Loads the animator from a AppBarLayout's android:stateListAnimator attribute and sets it on
     * the given view.
     */
    public static void loadStateListAnimator(
            View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Context context = view.getContext();

        // Get the view's stateListAnimator if one exists
        TypedArray a =
                ThemeEnforcement.obtainStyledAttributes(
                        context, attrs, STATE_LIST_ANIMATOR_ATTRS, defStyleAttr, defStyleRes);
        try {
            // The view's animator is replaced only when the attribute is set. The finally block
            // recycles the array even if inflation throws.
            if (a.hasValue(0)) {
                view.setStateListAnimator(
                        AnimatorInflater.loadStateListAnimator(context, a.getResourceId(0, 0)));
            }
        } finally {
            a.recycle();
        }
    }

}
