/*
 * Handles the feedback request's reply: it does nothing once the dialog is no longer shown; on
 * success it shows a toast and dismisses, and on failure it shows a toast and leaves the dialog
 * open for another try.
 */
package com.x5.te.setting;

import com.x5.library.util.ToastUtil;
import com.x5.library.net.request.Request2;
import com.x5.library.net.request.ResponseListener;
import com.x5.library.net.model.Response2;
import com.x5.te.R;

class FeedbackResponseListener implements ResponseListener {
    final FeedbackDialog dialog;

    FeedbackResponseListener(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public <T> void onResponse(Request2<T> request, Response2 response) {
        if(!dialog.isShown()) return;
        if(response.isSuccess()){
            ToastUtil.show(dialog.getActivity(), R.string.setting_feedback_success);
            dialog.dismissAllowingStateLoss();
        }else{
            ToastUtil.show(dialog.getActivity(), R.string.setting_feedback_fail);
        }
    }
}
