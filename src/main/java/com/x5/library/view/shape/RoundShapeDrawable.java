/*
 * ShapeDrawable whose shape is always a RoundRectShape.
 */
package com.x5.library.view.shape;

import android.graphics.drawable.ShapeDrawable;

/**
 * A ShapeDrawable drawing a RoundRectShape.
 */
public class RoundShapeDrawable extends ShapeDrawable {

    public RoundShapeDrawable(RoundRectShape shape) {
        super(shape);
    }

    /**
     * Swaps the shape, e.g. for other corner radii.
     */
    public void setRoundRectShape(RoundRectShape shape) {
        setShape(shape);
    }
}
