/*
 * A check box whose compound drawables are sized by its maximum height rather than by their own
 * size, whenever a positive maximum height is set.
 */
package com.x5.te.module.record;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 设置android:maxHeight后，四周图片的大小被限制为maxHeight
 *
 * @see #setCompoundDrawables(Drawable,Drawable,Drawable,Drawable)
 */
public class XCheckBox extends CheckBox {

    public XCheckBox(Context context) {
        super(context);
    }

    public XCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // A value that is not positive falls back to the drawables' intrinsic bounds.
        int maxHeight = getMaxHeight();
        if (maxHeight > 0) {
            if (left != null) {
                // Each drawable becomes a maxHeight square whatever its own aspect ratio, so with
                // maxHeight 48 every side icon is drawn 48 by 48.
                left.setBounds(0, 0, maxHeight, maxHeight);
            }
            if (right != null) {
                right.setBounds(0, 0, maxHeight, maxHeight);
            }
            if (top != null) {
                top.setBounds(0, 0, maxHeight, maxHeight);
            }
            if (bottom != null) {
                bottom.setBounds(0, 0, maxHeight, maxHeight);
            }

            // setCompoundDrawables keeps the bounds just set, whereas the intrinsic-bounds variant
            // would overwrite them.
            setCompoundDrawables(left, top, right, bottom);
        } else {
            super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }
}
