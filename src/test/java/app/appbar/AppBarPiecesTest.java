/*
 * Checks two app-bar helpers under Robolectric. The first test checks AppBarElevationHelper's
 * state-driven elevation and the second checks ViewOffsetHelper's offsets against a captured
 * layout. The elevation test uses Bar, a view whose elevation is a plain field and whose drawable
 * state can include state_liftable. It moves Bar through the default, liftable and disabled states
 * and jumps the drawables each time, so each animator change lands at once.
 */
package app.appbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.animation.StateListAnimator;
import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.google.android.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppBarPiecesTest {
    // material's ThemeEnforcement wants the app's AppCompat theme
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            com.renvavo.vanillamusicdownload.R.style.AppTheme);

    /** Keeps its elevation in a field: the host's views do not store one. */
    static class Bar extends View {
        /**
         * Written by setElevation, so the test reads back whatever the state-list animator last
         * applied.
         */
        float elevation;
        boolean liftable;

        Bar(Context context) {
            super(context);
        }

        @Override
        public void setElevation(float elevation) {
            this.elevation = elevation;
        }

        @Override
        public float getElevation() {
            return elevation;
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            // One extra slot is reserved so that mergeDrawableStates has room for state_liftable.
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            return liftable ? mergeDrawableStates(state, new int[] {R.attr.state_liftable}) : state;
        }
    }

    @Test
    public void elevationFollowsEnabledAndLiftableStates() {
        Bar bar = new Bar(context);
        AppBarElevationHelper.applyAppBarElevation(bar, 8f);
        bar.refreshDrawableState();
        // Jumping to the current state finishes the animator's transition at once instead of
        // waiting for animation frames.
        bar.jumpDrawablesToCurrentState();
        assertEquals(8f, bar.getElevation(), 0f);

        bar.liftable = true;
        bar.refreshDrawableState();
        bar.jumpDrawablesToCurrentState();
        // A liftable bar rests at 0 elevation.
        assertEquals(0f, bar.getElevation(), 0f);

        bar.liftable = false;
        bar.setEnabled(false);
        // setEnabled already refreshes the drawable state, so only the jump is needed here. A
        // disabled bar also rests at 0.
        bar.jumpDrawablesToCurrentState();
        assertEquals(0f, bar.getElevation(), 0f);

        // with no android:stateListAnimator given, the helper's animator stays
        StateListAnimator animator = bar.getStateListAnimator();
        AppBarElevationHelper.loadStateListAnimator(bar, null, 0, 0);
        assertSame(animator, bar.getStateListAnimator());
    }

    @Test
    public void offsetsAreKeptFromTheCapturedLayout() {
        View view = new View(context);
        view.layout(0, 100, 10, 110);
        ViewOffsetHelper helper = new ViewOffsetHelper(view);
        // The captured top of 100 is the base that every later offset is added to.
        helper.captureLayout();

        helper.setTopAndBottomOffset(30);
        helper.applyOffsets();
        // 100 + 30 = 130.
        assertEquals(130, view.getTop());

        helper.setVerticalOffsetEnabled(false);
        // With vertical offsets turned off, the setter reports false and the view stays at 130.
        assertEquals(false, helper.setTopAndBottomOffset(50));
        assertEquals(130, view.getTop());
    }
}
