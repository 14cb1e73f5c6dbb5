/*
 * Shows text with a left icon drawn as a square whose side is the content height (view height
 * minus vertical padding) times a scale. Icons supplied through setIconInfo or
 * setCompoundDrawables are held in fields. They are only given to the superclass once the view has
 * a size, either at once or in onSizeChanged; until then the left slot is left empty while the
 * other three are passed through.
 */
package com.x5.widget.image;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class XIconView extends AppCompatTextView {
    private float iconDrawableScale = 1;
    private Drawable iconDrawable, drawableTop, drawableRight, drawableBottom;

    public XIconView(Context context) {
        super(context);
    }

    public XIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIconInfo(int iconId, int stringId) {
        iconDrawable = getResources().getDrawable(iconId);
        setText(stringId);

        final int w = getWidth();
        final int h = getHeight();
        if (w > 0 && h > 0) {
            updateIconDrawable(w, h);
        }
    }

    public void setIconDrawableScale(float iconDrawableScale) {
        // Values of zero or below give a zero-sized icon. The new scale only applies on the next
        // size change or icon update.
        if (iconDrawableScale > 0) {
            this.iconDrawableScale = iconDrawableScale;
        } else {
            this.iconDrawableScale = 0;
        }
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        iconDrawable = left;
        drawableTop = top;
        drawableRight = right;
        drawableBottom = bottom;

        final int w = getWidth();
        final int h = getHeight();
        if (w > 0 && h > 0) {
            updateIconDrawable(w, h);
        } else {
            // Before layout the left icon is withheld, since its size depends on the view height.
            super.setCompoundDrawables(null, top, right, bottom);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateIconDrawable(w, h);
    }

    private void updateIconDrawable(int w, int h) {
        if (iconDrawable != null) {
            // The icon side comes from height alone. With height 100, padding 10 top and bottom
            // and scale 0.5, the icon is 40 x 40.
            h = (int) ((h - getPaddingTop() - getPaddingBottom()) * iconDrawableScale);
            iconDrawable.setBounds(0, 0, h, h);
            super.setCompoundDrawables(iconDrawable, drawableTop, drawableRight, drawableBottom);
            if (iconDrawable instanceof Animatable) {
                ((Animatable) iconDrawable).start();
            }
            post(new Runnable() {
                @Override
                public void run() {
                    // Posted so the relayout for the new icon bounds happens after the current
                    // size change or layout pass has finished.
                    requestLayout();
                }
            });
        }
    }
}
