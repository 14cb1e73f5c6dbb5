/*
 * Two-button message dialog built entirely from its arguments Bundle. Callers put the title,
 * content and button labels under the KEY_ constants and call setArguments before showing.
 * onCreateView copies those strings into the wdg_custom layout, and onStart sizes the window to
 * its content and centres it. A tap on either button reports to the optional listener, then
 * dismisses the dialog.
 */
package com.x5.widget.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.x5.service.ShowableDialog;
import com.x5.widget.R;

public class CustomDialog extends DialogFragment implements View.OnClickListener, ShowableDialog {
    public static final String NAME = "CustomDialog";

    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_LEFT_BUTTON = "left_button";
    public static final String KEY_RIGHT_BUTTON = "right_button";

    private OnSelectedListener mOnSelectedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wdg_custom, null, false);
        // Arguments are required here: with none set, the getString calls below throw a
        // NullPointerException.
        Bundle args = getArguments();
        // A missing key reads as "". An absent title hides both the title view and its divider. An
        // absent button label keeps whatever text the layout gives that button.
        String title = args.getString(KEY_TITLE, ""),
                content = args.getString(KEY_CONTENT, ""),
                leftButton = args.getString(KEY_LEFT_BUTTON, ""),
                rightButton = args.getString(KEY_RIGHT_BUTTON, "");
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_cd_title);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
            view.findViewById(R.id.view_title_divider).setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        TextView tvContent = (TextView) view.findViewById(R.id.tv_cd_content);
        tvContent.setText(content);
        TextView tvLeft = (TextView) view.findViewById(R.id.tv_cd_btn_left);
        if (!TextUtils.isEmpty(leftButton)) {
            tvLeft.setText(leftButton);
        }
        tvLeft.setOnClickListener(this);
        TextView tvRight = (TextView) view.findViewById(R.id.tv_cd_btn_right);
        if (!TextUtils.isEmpty(rightButton)) {
            tvRight.setText(rightButton);
        }
        tvRight.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (mOnSelectedListener != null) {
            // Any clicked view other than the left button counts as the right one. Only these two
            // views use this class as their click listener.
            if (v.getId() == R.id.tv_cd_btn_left) {
                mOnSelectedListener.onSelectLeft();
            } else {
                mOnSelectedListener.onSelectRight();
            }
        }
        // The dialog closes even when no listener is set. Allowing state loss lets a click that
        // arrives after the host saved its state still close the dialog without an exception.
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        // The window attributes are changed in place before super.onStart, which shows the dialog
        // window.
        window.getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        super.onStart();
    }

    @Override
    public void show(FragmentManager manager) {
        // NAME is used as the fragment tag.
        show(manager, NAME);
    }

    /**
     * The listener lives only in this field, not in the arguments. A dialog recreated from saved
     * state therefore has no listener until one is set again.
     */
    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        mOnSelectedListener = onSelectedListener;
    }

    public interface OnSelectedListener {
        void onSelectLeft();

        void onSelectRight();
    }
}
