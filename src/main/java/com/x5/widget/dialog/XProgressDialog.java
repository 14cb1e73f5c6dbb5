/*
 * Progress dialog whose view holds two layouts: a horizontal bar with percentage, count and
 * message, and a spinner with a message. setProgress and setMessage may be called before the view
 * exists. They keep their values in fields, and onCreateView applies those values once it has
 * found the views. The style travels in the arguments until the view exists; after that,
 * setProgressStyle switches visibility directly. The hasShow flag ignores a second show and makes
 * dismissal a no-op unless the dialog is showing. Cancel and dismiss both reset progress to zero.
 */
package com.x5.widget.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.x5.service.ShowableDialog;
import com.x5.widget.R;

import java.text.NumberFormat;

public class XProgressDialog extends DialogFragment implements ShowableDialog {

    public static final String NAME = "XProgressDialog";

    public static final int STYLE_SPINNER = 0;
    public static final int STYLE_HORIZONTAL = 1;

    public static final String KEY_STYLE = "progress_style";

    private View mHLayout;
    private View mVLayout;
    private ProgressBar mHProgress;
    /**
     * Holds the last progress value so that onCreateView can apply it to a newly inflated bar.
     */
    private int mProgress;
    /**
     * Holds the last message for the same replay in onCreateView.
     */
    private CharSequence mMessage;
    private DialogInterface.OnCancelListener mOnCancelListener;

    private TextView mHMessage;
    private TextView mVMessage;

    private TextView mPercent;
    private TextView mNumber;

    /**
     * Field widths only pad short numbers. Progress 5 of max 100 gives "5/100", while 5 of max 7
     * gives "5/ 7".
     */
    private final String mNumberFormat;
    /**
     * Percent formatter for the default locale. onCreateView sets its fraction digits to zero.
     */
    private final NumberFormat mPercentFormat;

    /**
     * Set by show. Cleared by cancel and by dismissAllowingStateLoss, which dismiss also routes
     * through.
     */
    private boolean hasShow;


    public XProgressDialog() {
        super();
        mPercentFormat = NumberFormat.getPercentInstance();
        mNumberFormat = "%1d/%2d";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog_Float);
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        window.getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        // Touching outside the dialog does not cancel it. How the back key behaves is not changed
        // here.
        getDialog().setCanceledOnTouchOutside(false);
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the window size comes from onStart rather than from the
        // layout root's parameters.
        View view = inflater.inflate(R.layout.wdg_progress, null);
        mHLayout = view.findViewById(R.id.rl_progress_h);
        mVLayout = view.findViewById(R.id.ll_progress_v);
        mHProgress = (ProgressBar) view.findViewById(R.id.pb_progress_h);
        mPercent = (TextView) view.findViewById(R.id.tv_percent_h);
        mNumber = (TextView) view.findViewById(R.id.tv_number_h);
        mHMessage = (TextView) view.findViewById(R.id.tv_message_h);
        mVMessage = (TextView) view.findViewById(R.id.tv_message_v);
        // With no fraction digits, a ratio of 0.456 formats as "46%" in an English locale.
        mPercentFormat.setMaximumFractionDigits(0);

        // Replays values stored before the view existed. An empty message is skipped, so the
        // layout's own text stays.
        setProgress(mProgress);
        if (!TextUtils.isEmpty(mMessage)) {
            setMessage(mMessage);
        }
        // Missing arguments or a missing key both mean horizontal. Any value other than
        // STYLE_SPINNER also falls to horizontal.
        int style = STYLE_HORIZONTAL;
        Bundle args = getArguments();
        if (args != null) {
            style = args.getInt(KEY_STYLE, STYLE_HORIZONTAL);
        }
        if (style == STYLE_SPINNER) {
            mHLayout.setVisibility(View.GONE);
        } else {
            mVLayout.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Resets to zero so a reused instance starts from an empty bar.
        setProgress(0);
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(dialog);
        }
        // Clearing the flag lets a later show call display this instance again.
        hasShow = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        setProgress(0);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        // Before the view exists, only the value is stored.
        if (mHProgress != null) {
            mHProgress.setProgress(progress);
            int max = mHProgress.getMax();
            // For example, progress 30 with max 100 gives 0.3, shown as "30%" with the count
            // "30/100".
            String percent = mPercentFormat.format(progress * 1.0 / max);
            SpannableString percentText = new SpannableString(percent);
            percentText.setSpan(new StyleSpan(Typeface.BOLD), 0, percentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPercent.setText(percentText);
            String number = String.format(mNumberFormat, progress, max);
            mNumber.setText(number);
        }
    }

    /**
     * Falls back to 100 until the bar exists; after that it returns the bar's own max.
     */
    public int getProgressMax() {
        if (mHProgress != null) {
            return mHProgress.getMax();
        }
        return 100;
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
        if (mHMessage != null) {
            mHMessage.setText(message);
        }
        if (mVMessage != null) {
            mVMessage.setText(message);
        }
    }

    /**
     * Before the views exist, the style is stored in a fresh Bundle that replaces any earlier
     * arguments. This happens only while the fragment is not yet added. Once it is added but its
     * view is not yet created, the call does nothing.
     */
    public void setProgressStyle(int style) {
        if (mHLayout == null || mVLayout == null) {
            if (!isAdded()) {
                Bundle args = new Bundle();
                args.putInt(XProgressDialog.KEY_STYLE, style);
                setArguments(args);
            }
            return;
        }
        if (style == XProgressDialog.STYLE_SPINNER) {
            mHLayout.setVisibility(View.GONE);
            mVLayout.setVisibility(View.VISIBLE);
        } else {
            mVLayout.setVisibility(View.GONE);
            mHLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show(FragmentManager manager) {
        // A second call while the dialog is showing returns early instead of adding the fragment
        // again.
        if (hasShow) {
            return;
        }
        hasShow = true;
        show(manager, NAME);
    }

    public boolean hasShow() {
        return hasShow;
    }

    @Override
    public void dismiss() {
        // Routing dismiss through here means both dismiss paths share the hasShow guard and clear
        // the flag.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Does nothing if the dialog was never shown or has already been dismissed or cancelled.
        if (hasShow) {
            super.dismissAllowingStateLoss();
            hasShow = false;
        }
    }
}
