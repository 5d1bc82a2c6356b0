/*
 * Checks three list pieces under Robolectric: DividerItemDecoration2 drawing dividers only in the
 * gaps between rows, the direction of LoadingProgressView's animation, and how that view paints
 * its bar. The decoration test lays out a 100×100 RecyclerView with three 10-pixel rows. Its
 * divider records its bounds instead of painting, and the test calls onDraw directly. The progress
 * tests advance the main looper's clock past each 300 ms animation, then read the last rectangle
 * drawn on a shadow canvas.
 */
package app.recycler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecyclerPiecesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dividersAreDrawnBetweenRowsButNotBeforeTheFirst() {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(context);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough.
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        List<Rect> drawn = new ArrayList<>();
        DividerItemDecoration2 decoration = new DividerItemDecoration2(context);
        decoration.setDivider(new ColorDrawable(Color.GRAY) {
            @Override
            public int getIntrinsicHeight() {
                // The 2-pixel intrinsic height sets both the gap between rows and each divider's
                // height, as the expected rectangles show.
                return 2;
            }

            @Override
            public void draw(Canvas canvas) {
                // copyBounds captures the bounds set for this draw, so drawn keeps one rectangle
                // per divider.
                drawn.add(copyBounds());
            }
        });
        list.addItemDecoration(decoration);
        // An exact 100×100 measure and layout makes the layout manager place all three rows before
        // onDraw runs.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 100);

        // A null state is passed, so this checks onDraw with none.
        decoration.onDraw(new Canvas(), list, null);

        // rows at 0-10, 12-22, 24-34: each gap holds one divider
        assertEquals(Arrays.asList(new Rect(0, 10, 100, 12), new Rect(0, 22, 100, 24)), drawn);
    }

    @Test
    public void progressIsAnimatedUpFromZeroAndDownFromAnyOtherStart() {
        LoadingProgressView view = new LoadingProgressView(context);

        // A start of 0 animates up and ends at 1 once the 300 ms run is over (400 ms are idled).
        view.animateProgress(0f, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1f, view.getProgress(), 0f);

        // Any other start, here 0.5, animates down and ends at 0.
        view.animateProgress(0.5f, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0f, view.getProgress(), 0f);
    }

    @Test
    public void progressFillsThatShareOfTheWidthFromTheLeft() {
        LoadingProgressView view = new LoadingProgressView(context);
        // The view is 200 pixels wide, so a progress of 0.5 fills x 0 to 100.
        view.layout(0, 0, 200, 10);
        view.setProgress(0.5f);
        Canvas canvas = new Canvas();
        view.draw(canvas);
        ShadowCanvas.RectPaintHistoryEvent bar = shadowOf(canvas).getLastDrawnRect();
        assertEquals(new RectF(0, 0, 100, 10), bar.rect);
        // The bar is painted in the app's accent colour.
        assertEquals(context.getColor(com.renvavo.vanillamusicdownload.R.color.colorAccent), bar.paint.getColor());
    }
}
