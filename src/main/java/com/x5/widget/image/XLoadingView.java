/*
 * Shows a status line that either carries a left loading drawable or plain text, and can be
 * hidden. The drawable is a square whose side is the content height times loadingDrawableScale. It
 * is installed when the view has a size, immediately or later in onSizeChanged. Only the left
 * drawable is ever shown: top, right and bottom drawables passed in are dropped.
 */
package com.x5.widget.image;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class XLoadingView extends AppCompatTextView {
    private float loadingDrawableScale = 1;
    private Drawable loadingDrawable;

    public XLoadingView(Context context) {
        super(context);
    }

    public XLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showLoading(int drawableId, int stringId) {
        // If the view is not laid out yet, the drawable stays pending until onSizeChanged sizes
        // and installs it.
        loadingDrawable = getResources().getDrawable(drawableId);
        setText(stringId);
        setVisibility(VISIBLE);

        final int w = getWidth();
        final int h = getHeight();
        if (w > 0 && h > 0) {
            updateLoadingDrawable(w, h);
        }
    }

    public void showInfo(int stringId) {
        // Clearing the field also stops a later onSizeChanged from reinstalling the old drawable.
        loadingDrawable = null;
        setText(stringId);
        setVisibility(VISIBLE);
        super.setCompoundDrawables(null, null, null, null);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setLoadingDrawableScale(float loadingDrawableScale) {
        // Zero or negative values give a zero-sized drawable. The scale takes effect on the next
        // update.
        if (loadingDrawableScale > 0) {
            this.loadingDrawableScale = loadingDrawableScale;
        } else {
            this.loadingDrawableScale = 0;
        }
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Only the left drawable is kept. Before layout nothing is passed to the superclass, so
        // nothing is shown until onSizeChanged.
        loadingDrawable = left;
        if (getWidth() > 0 && getHeight() > 0) {
            updateLoadingDrawable(getWidth(), getHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLoadingDrawable(w, h);
    }

    private void updateLoadingDrawable(int w, int h) {
        if (loadingDrawable != null) {
            // With height 80, padding 8 top and bottom and scale 1, the drawable is 64 x 64.
            h = (int) ((h - getPaddingTop() - getPaddingBottom()) * loadingDrawableScale);
            loadingDrawable.setBounds(0, 0, h, h);
            super.setCompoundDrawables(loadingDrawable, null, null, null);
            if (loadingDrawable instanceof Animatable) {
                ((Animatable) loadingDrawable).start();
            }
        }
    }
}
