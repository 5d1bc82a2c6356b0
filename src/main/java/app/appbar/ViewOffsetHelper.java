/*
 * Keeps a view's laid-out position and a wanted offset from it, and moves the view to match. Call
 * captureLayout after each layout pass to record the layout position; the setters then store a new
 * offset and call applyOffsets, which moves the view by only the difference between where it is
 * and where it should be. Each axis has its own enabled flag. While an axis is disabled its setter
 * ignores new values and keeps the offset already applied.
 */
package app.appbar;

import android.view.View;

import androidx.core.view.ViewCompat;

public class ViewOffsetHelper {
    public final View view;

    /**
     * Layout position from the last captureLayout; offsets are measured from here, not from the
     * view's current top or left.
     */
    public int layoutTop;
    public int layoutLeft;
    public int topAndBottomOffset;
    public int leftAndRightOffset;

    public boolean verticalOffsetEnabled = true;
    public boolean horizontalOffsetEnabled = true;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    // Moves the view so that its distance from the captured layout position equals the requested offsets.
    public void applyOffsets() {
        // Example: layoutTop 50, current top 60, wanted offset 20 gives a move of 20 - (60 - 50) =
        // 10, so the top ends at 70 and calling again moves nothing.
        ViewCompat.offsetTopAndBottom(view, (topAndBottomOffset - (view.getTop() - layoutTop)));
        ViewCompat.offsetLeftAndRight(view, (leftAndRightOffset - (view.getLeft() - layoutLeft)));
    }

    public int getLayoutTop() {
        return layoutTop;
    }

    public int getLeftAndRightOffset() {
        return leftAndRightOffset;
    }

    public int getTopAndBottomOffset() {
        return topAndBottomOffset;
    }

    public boolean isHorizontalOffsetEnabled() {
        return horizontalOffsetEnabled;
    }

    public boolean isVerticalOffsetEnabled() {
        return verticalOffsetEnabled;
    }

    /**
     * Must run after the parent has laid the view out; otherwise offsets are measured from a stale
     * position.
     */
    public void captureLayout() {
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();
    }

    public void setHorizontalOffsetEnabled(boolean horizontalOffsetEnabled) {
        this.horizontalOffsetEnabled = horizontalOffsetEnabled;
    }

    public boolean setLeftAndRightOffset(int offset) {
        // Returns true only when the axis is enabled and the value changed, so callers can tell
        // whether the view moved.
        if (horizontalOffsetEnabled && leftAndRightOffset != offset) {
            leftAndRightOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public boolean setTopAndBottomOffset(int offset) {
        if (verticalOffsetEnabled && topAndBottomOffset != offset) {
            topAndBottomOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public void setVerticalOffsetEnabled(boolean verticalOffsetEnabled) {
        this.verticalOffsetEnabled = verticalOffsetEnabled;
    }

}
