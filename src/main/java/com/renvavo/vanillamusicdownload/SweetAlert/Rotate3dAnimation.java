/*
 * An Animation that turns a view about the X, Y or Z axis with a Camera, reading its start and end
 * angles, axis and pivot from XML attributes. The constructor parses the attributes, turns each
 * pivot into a type and value with parsePivot, and sets absolute pivots at once through
 * initializePivotPoint. The framework then calls initialize once sizes are known; it creates the
 * Camera and resolves relative pivots against the view or parent size. applyTransformation uses
 * that Camera on each frame, so it depends on initialize having run first.
 */
package com.renvavo.vanillamusicdownload.SweetAlert;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.renvavo.vanillamusicdownload.R;

public class Rotate3dAnimation extends Animation {

    public float fromDegrees;
    public float toDegrees;
    /**
     * 0 rotates about X, 1 about Y and 2 about Z; any other value applies no rotation at all.
     */
    public int rotationAxis;

    public Camera camera;

    public int pivotXType = ABSOLUTE;
    public int pivotYType = ABSOLUTE;
    /**
     * Holds pixels when the matching type is ABSOLUTE, or a fraction such as 0.5 for the relative
     * types.
     */
    public float pivotXValue = 0.0f;
    public float pivotYValue = 0.0f;

    /**
     * The resolved pixel pivot: absolute pivots are set in the constructor, and relative ones only
     * once initialize has run.
     */
    public float pivotX;
    public float pivotY;

    public static class PivotValue {
        public float value;
        public int type;
    }

    public Rotate3dAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.Rotate3dAnimation);

        fromDegrees = a.getFloat(R.styleable.Rotate3dAnimation_fromDeg, 0f);
        toDegrees = a.getFloat(R.styleable.Rotate3dAnimation_toDeg, 0f);
        // A missing rollType attribute defaults to 0, which is the X axis.
        rotationAxis = a.getInt(R.styleable.Rotate3dAnimation_rollType, 0);

        PivotValue pivotX = parsePivot(a.peekValue(R.styleable.Rotate3dAnimation_pivotX));
        pivotXType = pivotX.type;
        pivotXValue = pivotX.value;

        PivotValue pivotY = parsePivot(a.peekValue(R.styleable.Rotate3dAnimation_pivotY));
        pivotYType = pivotY.type;
        pivotYValue = pivotY.value;

        // Recycled only after the last read, because the TypedArray must not be used after
        // recycle.
        a.recycle();

        initializePivotPoint();
    }

    public final void initializePivotPoint() {
        if (pivotXType == ABSOLUTE)
            pivotX = pivotXValue;

        if (pivotYType == ABSOLUTE)
            pivotY = pivotYValue;
    }

    /**
     * Maps an XML pivot to a type and value. A "%p" fraction becomes RELATIVE_TO_PARENT and a
     * plain "%" fraction becomes RELATIVE_TO_SELF, so "50%" yields 0.5. Floats and integers are
     * absolute pixels, and null or any other type becomes absolute 0.
     */
    public PivotValue parsePivot(TypedValue value) {
        PivotValue pivot = new PivotValue();

        if (value == null) {
            pivot.type = ABSOLUTE;
            pivot.value = 0.0f;
        } else if (value.type == TypedValue.TYPE_FRACTION) {
            pivot.type = ((value.data & TypedValue.COMPLEX_UNIT_MASK) == TypedValue.COMPLEX_UNIT_FRACTION_PARENT) ? RELATIVE_TO_PARENT : RELATIVE_TO_SELF;
            pivot.value = TypedValue.complexToFloat(value.data);
        } else if (value.type == TypedValue.TYPE_FLOAT) {
            pivot.type = ABSOLUTE;
            pivot.value = value.getFloat();
        } else if (value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
            pivot.type = ABSOLUTE;
            // The raw integer data is taken as pixels, so 20 becomes 20f.
            pivot.value = value.data;
        } else {
            pivot.type = ABSOLUTE;
            pivot.value = 0.0f;
        }

        return pivot;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
        // resolveSize scales relative values, so RELATIVE_TO_SELF 0.5 on a view 200 px wide gives
        // pivotX 100.
        pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = this.fromDegrees;
        // Linear interpolation: from 0 to 90 degrees at interpolatedTime 0.5 gives 45.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

        final Matrix matrix = t.getMatrix();

        // save and restore keep each frame's rotation from piling onto the Camera's state for the
        // next frame.
        camera.save();
        switch (rotationAxis) {
            case 0:
                camera.rotateX(degrees);
                break;
            case 1:
                camera.rotateY(degrees);
                break;
            case 2:
                camera.rotateZ(degrees);
                break;
        }
        camera.getMatrix(matrix);
        camera.restore();

        // Moving the pivot to the origin before the rotation and back after makes the view turn
        // about the pivot instead of its top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }
}
