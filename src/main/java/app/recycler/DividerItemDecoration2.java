/*
 * A RecyclerView decoration that leaves room for the theme's list divider and draws it there. It
 * works only with a LinearLayoutManager. In vertical lists the divider takes a strip of its
 * intrinsic height above each item; in horizontal lists it takes a strip of its intrinsic width to
 * the left of each item. If there is no divider drawable, nothing is inset or drawn.
 */
package app.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the divider before every item except the one at position 0. The same check drives both
 * the inset and the drawing, so they stay aligned.
 */
public class DividerItemDecoration2 extends RecyclerView.ItemDecoration {

    public Drawable divider;
    public int dividerHeight;
    public int dividerWidth;

    public DividerItemDecoration2(Context context) {
        // Reads android:listDivider from the context's theme; the drawable may be null if the
        // theme does not set it.
        final TypedArray a = context.obtainStyledAttributes(null, new int[]{android.R.attr.listDivider});
        setDivider(a.getDrawable(0));
        a.recycle();
    }

    /**
     * Throws IllegalStateException for any other layout manager, so both getItemOffsets and onDraw
     * fail fast on grids or custom managers.
     */
    public final int getOrientation(RecyclerView parent) {
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            throw new IllegalStateException("Use only with a LinearLayoutManager!");
        }

        return ((LinearLayoutManager) layoutManager).getOrientation();
    }

    public final void setDivider(Drawable divider) {
        this.divider = divider;
        // A null divider gives zero sizes, and the two overrides then fall back to the default
        // behavior.
        dividerHeight = divider == null ? 0 : divider.getIntrinsicHeight();
        dividerWidth = divider == null ? 0 : divider.getIntrinsicWidth();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        if (divider == null) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }

        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();

        // An item with no adapter position (RecyclerView.NO_POSITION, -1) also counts as not first
        // and gets the inset.
        final boolean shouldHaveTopInset = !(layoutParams.getAbsoluteAdapterPosition() == 0);
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            outRect.top = shouldHaveTopInset ? dividerHeight : 0;
            // Only the leading edge is inset; the trailing edge is set to zero so items are not
            // spaced twice.
            outRect.bottom = 0;
        } else {
            outRect.left = shouldHaveTopInset ? dividerWidth : 0;
            outRect.right = 0;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        if (divider == null) {
            super.onDraw(c, parent, state);
            return;
        }

        // Initialized up front so both orientations leave every bound assigned
        int left = 0, right = 0, top = 0, bottom = 0, size;
        final int orientation = getOrientation(parent);
        final int childCount = parent.getChildCount();

        if (orientation == LinearLayoutManager.VERTICAL) {
            size = dividerHeight;

            left = parent.getPaddingLeft();
            // The cross axis spans the parent inside its padding; only the main-axis bounds change
            // for each child.
            right = parent.getWidth() - parent.getPaddingRight();
        } else {    //horizontal
            size = dividerWidth;

            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
        }

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (!(params.getAbsoluteAdapterPosition() == 0)) {
                if (orientation == LinearLayoutManager.VERTICAL) {
                    // The divider fills the gap just before the child's margin. Example: child top
                    // 100, topMargin 8, height 2 gives top 90 and bottom 92.
                    top = child.getTop() -  params.topMargin - size;
                    bottom = top + size;
                } else { //horizontal
                    left = child.getLeft() -  params.leftMargin - size;
                    right = left + size;
                }
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
