/*
 * A View that draws a check mark as two rounded bars, turned 45 degrees about the view's centre.
 * All sizes are dp values converted by dpToPx, which reads the display density once and caches it.
 * initDefaults sets the paint colour and the bar lengths, and draw places the short and long bars
 * so that they meet at one corner inside a reduced area of the view.
 */
package com.renvavo.vanillamusicdownload.SweetAlert;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renvavo.vanillamusicdownload.R;

public class SuccessTickView extends View {


    public Paint paint;

    public boolean isSmallTick;

    /**
     * -1 means the density has not been read yet. This field is declared before the fields whose
     * initializers call dpToPx, so it is already -1 when they run; if it came later it would still
     * be 0 there and every size would be 0.5.
     */
    public float density = -1.0f;
    public final float cornerRadius = dpToPx(1.2f);
    // Thickness of both tick bars
    public final float strokeWidth = dpToPx(3.0f);
    // Default lengths of the short and long bars of the tick
    public final float defaultShortLength = dpToPx(15.0f);
    public final float defaultLongLength = dpToPx(25.0f);
    public float shortLength;
    public float longLength;

    /**
     * Adds 0.5 but keeps the float, so 3 dp at density 2 gives 6.5 px, not 6 or 7.
     */
    public float dpToPx(float dp) {
        if(density == -1.0f)
            density = getResources().getDisplayMetrics().density;
        return (dp * density + 0.5f);
    }

    public SuccessTickView(Context context) {
        super(context);
        dpToPx(3.3f);
        dpToPx(6.7f);
        initDefaults();
    }

    public SuccessTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dpToPx(3.3f);
        dpToPx(6.7f);
        initDefaults();
    }

    public final void initDefaults() {

        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.success_stroke_color));


        shortLength = defaultShortLength;
        longLength = defaultLongLength;

        isSmallTick = false;

    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int w1 = getWidth();
        int h1 = getHeight();

        // Reduces the drawing area, so a view 140 px high gives h = 100 after truncation.
        int h = (int) (h1 / 1.4);
        int w = (int) (w1 / 1.2);

        // Both bars are drawn axis-aligned, and this rotation about the centre is what turns them
        // into a tick.
        canvas.rotate(45, w1/2, h1/2);

        RectF shortRectF = new RectF();
        if(!isSmallTick){
            shortRectF.top = ( (h + defaultLongLength) / 2f );
            shortRectF.bottom = shortRectF.top + strokeWidth;
            shortRectF.right = ( (w + defaultShortLength) / 2f ) + strokeWidth - 1;
            shortRectF.left = shortRectF.right - shortLength;
        }
        else{
            shortRectF.top = ( (h + defaultLongLength) / 2f );
            shortRectF.bottom = shortRectF.top + strokeWidth;
            // left stays at 0 from the new RectF, so the small tick's short bar runs from 0 to
            // shortLength.
            shortRectF.right = 0 + ( shortLength );
        }

        canvas.drawRoundRect(shortRectF, cornerRadius, cornerRadius, paint);

        RectF longRectF = new RectF();
        // This bottom sits strokeWidth - 1 below the short bar's top, and the left edge below is 1
        // px inside the short bar's right edge, so the two bars overlap at the joint.
        longRectF.bottom = ( (h + defaultLongLength) / 2f) + strokeWidth - 1;
        longRectF.top = longRectF.bottom - longLength;
        longRectF.left = ( (w + defaultShortLength) / 2f );
        longRectF.right = longRectF.left + strokeWidth;

        canvas.drawRoundRect(longRectF, cornerRadius, cornerRadius, paint);
    }

}
