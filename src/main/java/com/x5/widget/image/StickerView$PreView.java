package com.x5.widget.image;

import android.graphics.RectF;
import android.view.MotionEvent;

public interface StickerView$PreView {

    /**
     * Fills rect with the sticker's unrotated bounds in this view's coordinates.
     */
    void getPreBounds(RectF rect);

    float getRotation();

    int getPreWidth();

    int getPreHeight();

    boolean canRotate();

    void onTouchDown(MotionEvent event);

    void onTouchMove(MotionEvent event);

    void onTouchUp(MotionEvent event);

    void onTap();
}
