/*
 * Dialog for sending text feedback. onCreateView inflates the form and hands the close icon to
 * DismissClickListener and the confirm button to SubmitClickListener, which calls submitFeedback.
 * That method rejects empty text and text with fewer than five characters in U+4E00..U+9FA5, then
 * starts a FeedbackRequest whose FeedbackResponseListener reports the outcome. onStart sizes the
 * window each time the dialog starts.
 */
package com.x5.te.setting;

import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.x5.library.util.ToastUtil;
import com.x5.te.R;
import com.x5.te.XDialog;
import com.x5.te.setting.request.FeedbackRequest;

import java.util.regex.Pattern;

public class FeedbackDialog extends XDialog {
    private EditText feedbackInput;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Dialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not applied; onStart sets the
        // window size instead.
        View view = inflater.inflate(R.layout.dialog_feed_back, null, false);
        feedbackInput = (EditText) view.findViewById(R.id.et_feedback);
        (view.findViewById(R.id.iv_fb_close)).setOnClickListener(new DismissClickListener(this));
        (view.findViewById(R.id.tv_fb_confirm)).setOnClickListener(new SubmitClickListener(this));
        return view;
    }

    @Override
    public void onStart() {
        // Window size follows the screen: on 1080 by 1920 pixels it becomes 864 by 960, centered
        // both ways.
        Window window = getDialog().getWindow();
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        window.getAttributes().width = 4 * metrics.widthPixels / 5;
        window.getAttributes().height = metrics.heightPixels / 2;
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        super.onStart();
    }

    final void submitFeedback() {
        String content = feedbackInput.getText().toString();
        if(TextUtils.isEmpty(content)){
            ToastUtil.show(getActivity(), R.string.setting_feedback_empty);
            return;
        }
        // Only characters in U+4E00..U+9FA5 count toward the minimum, so a long note in Latin
        // letters counts 0 and is rejected.
        int chineseNum = countChineseChars(content);
        final int MIN_SIZE = 5;
        if(chineseNum < MIN_SIZE){
            ToastUtil.show(getActivity(), getString(R.string.setting_feedback_sort, MIN_SIZE));
            return;
        }
        // The value stored under the ANDROID_ID key is sent along with the text.
        final String androidId = Settings.System.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        FeedbackRequest request = new FeedbackRequest(androidId, content);
        // The response listener holds this dialog, shows the result as a toast, and dismisses the
        // dialog on success.
        request.setResponseListener(new FeedbackResponseListener(this));
        request.start();
    }

    /**
     * Tests one char at a time, so a character outside the Basic Multilingual Plane arrives as two
     * surrogate halves and neither matches.
     */
    private int countChineseChars(String s){
        char[] chs = s.toCharArray();
        int n = 0;
        for (int i = 0; i < chs.length; i++) {
            String temp = String.valueOf(chs[i]);
            if(containsChinese(temp)){
                n++;
            }
        }
        return n;
    }

    private boolean containsChinese(String str){
        return Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
    }
}
