package com.renvavo.vanillamusicdownload.SweetAlert;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.Transformation;

import com.renvavo.vanillamusicdownload.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs with a plain Application and checks two SweetAlert views. The success tick is drawn onto a
 * Canvas that records the paint colour of each rounded rectangle. The rotation animation is built
 * from attributes and driven with a Camera that records the turn it is given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SweetAlertViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tickIsDrawnInTheSuccessColour() {
        SuccessTickView tick = new SuccessTickView(context);
        tick.layout(0, 0, 140, 120);
        List<Integer> colours = new ArrayList<>();
        // The Canvas has no bitmap, and only drawRoundRect is overridden, so the tick must draw
        // exactly two rounded rectangles, both in the success colour.
        tick.draw(new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                colours.add(paint.getColor());
            }
        });
        int success = context.getColor(R.color.success_stroke_color);
        assertEquals(Arrays.asList(success, success), colours);
    }

    @Test
    public void rotationFromAttributesTurnsAboutThePivot() {
        // The animation turns to 90 degrees about z, with both pivots at 50% of the view's own
        // size. At interpolated time 0.5 the test expects 45 degrees, so the start angle defaults
        // to 0.
        Rotate3dAnimation animation = new Rotate3dAnimation(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.toDeg, "90")
                .addAttribute(R.attr.rollType, "z")
                .addAttribute(R.attr.pivotX, "50%")
                .addAttribute(R.attr.pivotY, "50%")
                .build());
        // initialize takes the width, height, parent width and parent height. 50% of the 100 px
        // view gives a pivot of 50 on each axis, and the parent size of 200 plays no part.
        animation.initialize(100, 100, 200, 200);
        List<Float> turns = new ArrayList<>();
        // the host's Camera does no maths, so this one records the turn it is given
        animation.camera = new Camera() {
            @Override
            public void rotateZ(float deg) {
                turns.add(deg);
            }
        };
        animation.applyTransformation(0.5f, new Transformation());

        assertEquals(Arrays.asList(45f), turns);
        assertEquals(50f, animation.pivotX, 0f);
        assertEquals(50f, animation.pivotY, 0f);
    }
}
