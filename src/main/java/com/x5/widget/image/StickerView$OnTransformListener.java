package com.x5.widget.image;

import android.graphics.RectF;

public interface StickerView$OnTransformListener {

    void onTransformStart(StickerView$PreView view);

    void onTransformCompleted(StickerView$PreView view);

    /**
     * Returning false makes the view unbind the sticker; true keeps it bound.
     */
    boolean onDeleted(StickerView$PreView view);

    void onMoved(StickerView$PreView view, RectF newBounds);

    void onRotated(StickerView$PreView view, float newRotation);

    void onScaled(StickerView$PreView view, RectF newBounds);
}
