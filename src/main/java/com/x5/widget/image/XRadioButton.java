/*
 * Replaces the radio button's own button graphic with a left compound drawable sized to a square
 * of the content height. setButtonDrawable only stores the drawable, and onSizeChanged sizes and
 * installs it.
 */
package com.x5.widget.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class XRadioButton extends RadioButton {
    private Drawable mButtonDrawable;

    public XRadioButton(Context context) {
        super(context);
    }

    public XRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setButtonDrawable(Drawable d) {
        // The drawable is never handed to the superclass as the button itself, so the radio
        // indicator is shown only as this compound drawable.
        mButtonDrawable = d;
        if (getWidth() > 0 && getHeight() > 0) {
            // Reruns the sizing with the current dimensions so a drawable set after layout appears
            // immediately.
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mButtonDrawable != null) {
            // A view 60 px high with 5 px padding top and bottom gives a 50 x 50 drawable.
            h = h - getPaddingTop() - getPaddingBottom();
            mButtonDrawable.setBounds(0, 0, h, h);
            setCompoundDrawables(mButtonDrawable, null, null, null);
        }
    }
}
