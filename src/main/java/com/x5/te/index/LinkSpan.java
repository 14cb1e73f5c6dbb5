/*
 * Clickable span that opens a link from the protocol text in the app's Web route, passing the
 * wrapped URLSpan's URL as Web_Url. It is drawn in the accent color without an underline.
 */
package com.x5.te.index;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.x5.te.R;
import com.x5.te.XActivity;

class LinkSpan extends ClickableSpan {

    final ProtocolDialog dialog;
    final URLSpan span;

    LinkSpan(ProtocolDialog dialog, URLSpan span) {
        this.dialog = dialog;
        this.span = span;
    }

    @Override
    public void onClick(View widget) {
        // The activity is looked up from the dialog at click time, so the dialog must still be
        // attached.
        XActivity activity = ((XActivity) dialog.getActivity());
        Bundle args = new Bundle();
        args.putString("Web_Url", span.getURL());
        activity.navigate("Web", args);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(dialog.getResources().getColor(R.color.colorAccent));
        ds.setUnderlineText(false);
    }
}
