/*
 * EditText that blanks its own hint when clicked while it holds no text, then runs the normal
 * click handling. Nothing in this class puts the hint back.
 */
package com.x5.widget.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

public class XEditText extends EditText {
    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        // Applies to both an empty and a null text.
        if (TextUtils.isEmpty(getText())) {
            setHint("");
        }
        return super.performClick();
    }
}
