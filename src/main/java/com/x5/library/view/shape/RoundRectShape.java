package com.x5.library.view.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.RectShape;

/**
 * A rectangle with round corners of radii rx and ry, filling the shape's size.
 */
public class RoundRectShape extends RectShape {

    private final float rx;
    private final float ry;

    public RoundRectShape(float rx, float ry) {
        this.rx = rx;
        this.ry = ry;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawRoundRect(rect(), rx, ry, paint);
    }
}
