/*
 * Modal consent dialog whose title, HTML content and two button labels all come from its
 * arguments. buildContentText parses the HTML and swaps each URLSpan for a LinkSpan so that links
 * open in-app. LinkMovementMethod lets those spans receive taps. Both buttons use this dialog,
 * through CustomDialog, as their click listener. onStart sizes the window to nine tenths of the
 * screen width, centers it, and blocks cancelling by back press or outside touch, so only a button
 * can close it.
 */
package com.x5.te.index;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.x5.te.R;
import com.x5.widget.dialog.CustomDialog;

public class ProtocolDialog extends CustomDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_index_protocol, null, false);
        // Arguments must be set before the dialog is shown, because a null bundle would fail here.
        // Each missing key falls back to blank text.
        Bundle args = getArguments();
        String title = args.getString("title", "");
        String content = args.getString("content", "");
        String leftText = args.getString("left_button", "");
        String rightText = args.getString("right_button", "");

        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_cd_title);
        tvTitle.setText(title);
        TextView tvContent = (TextView) contentView.findViewById(R.id.tv_cd_content);
        tvContent.setText(buildContentText(content));
        // Without a link movement method the LinkSpan click handlers would not fire.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        TextView btnLeft = (TextView) contentView.findViewById(R.id.tv_cd_btn_left);
        btnLeft.setText(leftText);
        btnLeft.setOnClickListener(this);

        TextView btnRight = (TextView) contentView.findViewById(R.id.tv_cd_btn_right);
        btnRight.setText(rightText);
        btnRight.setOnClickListener(this);

        return contentView;
    }

    private CharSequence buildContentText(String content) {
        Spanned textWithLink;
        // From API 24 the separator flags give div, heading, list, list item, paragraph and
        // blockquote elements a single line break. Older versions use the legacy parse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textWithLink = Html.fromHtml(content, Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV | Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH | Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE);
        } else {
            textWithLink = Html.fromHtml(content);
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(textWithLink);
        URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, textWithLink.length(), URLSpan.class);
        // Each URLSpan is replaced by a LinkSpan over the same text, so taps open the in-app Web
        // screen.
        for (URLSpan span : urlSpans) {
            linkifySpan(spannableStringBuilder, span);
        }
        return spannableStringBuilder;
    }

    /**
     * Keeps the original start, end and flags so the new span covers exactly the same text. The
     * URLSpan is removed first so that it does not also handle the tap.
     */
    private void linkifySpan(SpannableStringBuilder builder, URLSpan span) {
        int start = builder.getSpanStart(span);
        int end = builder.getSpanEnd(span);
        int flags = builder.getSpanFlags(span);
        builder.removeSpan(span);
        builder.setSpan(new LinkSpan(this, span), start, end, flags);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // For example, a 1080 px wide screen gives a 972 px dialog. The multiplication happens
        // before the integer division.
        dialogWindow.getAttributes().width = dm.widthPixels * 9 / 10;
        dialogWindow.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
    }
}
