/*
 * Draws a thin bar with a list of value ranges, each marked at both ends and filled from its start
 * up to the current progress, clipped at its end. Values map linearly from minValue..maxValue onto
 * the padded width through valueToX. setProgress clamps into that span and redraws.
 */
package com.x5.te.module.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MultiRangeProgressBar extends View {

    /**
     * Bar thickness in pixels; together with vertical padding it makes up the whole measured
     * height.
     */
    private final int barHeight = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RectF barRect;

    private int minValue;
    private int maxValue;
    private int progressValue;

    /**
     * Each Point holds a range's start value in x and its end value in y, in progress units.
     */
    private List<Point> ranges = new ArrayList<Point>();

    public MultiRangeProgressBar(final Context context) {
        super(context);
        init(context, null);
    }

    public MultiRangeProgressBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MultiRangeProgressBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // Width is still 0 during construction, and onDraw resets left and right, so only the
        // vertical extent set here lasts.
        barRect = new RectF(getPaddingLeft(), getPaddingTop(), getWidth()
                - getPaddingRight(), getPaddingTop() + barHeight);

        setFocusable(false);
        setFocusableInTouchMode(false);

        setRange(0, 100);
    }

    /**
     * Calls where min is not below max are ignored, and a negative min becomes 0; setRange(-5, 50)
     * gives 0..50, while setRange(10, 10) keeps the old span.
     */
    public void setRange(int min, int max) {
        if (min < max) {
            this.minValue = min < 0 ? 0 : min;
            this.maxValue = max;
        }
    }

    public void setProgress(int progress) {
        progressValue = progress;
        if (progressValue < minValue) {
            progressValue = minValue;
        } else if (progressValue > maxValue) {
            progressValue = maxValue;
        }
        invalidate();
    }

    @Override
    protected synchronized void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int width = getSuggestedMinimumWidth();
        int height = getPaddingTop() + barHeight + getPaddingBottom();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.UNSPECIFIED) {
            // An exact or at-most height smaller than the bar still wins.
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected synchronized void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();

        // draw background
        barRect.left = getPaddingLeft();
        barRect.right = w - getPaddingRight();
        paint.setColor(0xff101010);
        canvas.drawRect(barRect, paint);

        // draw progress
        for (Point range : ranges) {

            float x1 = valueToX(range.x, w);
            drawMarker(canvas, x1);
            float x2 = valueToX(range.y, w);
            drawMarker(canvas, x2);

            float progressX = valueToX(progressValue, w);

            // With w 200, no padding and span 0..100, range (20, 60) and progress 40 fill 40..80
            // px; progress 10 fills nothing, and progress 90 stops at 120.
            if (progressX > x1) {
                if (progressX > x2) {
                    progressX = x2;
                }
                barRect.left = x1;
                barRect.right = progressX;
                paint.setColor(0xfffe2c55);
                canvas.drawRect(barRect, paint);
            }
        }
    }

    private float valueToX(int value, int w) {
        int paddingL = getPaddingLeft();
        int paddingR = getPaddingRight();
        float contentWidth = w - paddingL - paddingR;
        // With span 0..100, 20 px left padding and 200 px of content, value 25 maps to 20 + 0.25 *
        // 200 = 70.
        float ratio = (float) (value - minValue) / (maxValue - minValue);
        return paddingL + ratio * contentWidth;
    }

    private void drawMarker(Canvas canvas, float x) {
        // A 2 px tick centred on x, in the same colour as the fill.
        barRect.left = x - 1;
        barRect.right = x + 1;
        paint.setColor(0xfffe2c55);
        canvas.drawRect(barRect, paint);
    }
}
