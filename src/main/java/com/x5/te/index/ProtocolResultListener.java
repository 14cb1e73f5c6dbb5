/*
 * Consent result handler: declining finishes the launch activity, while agreeing turns analytics
 * authorization on and then opens Home.
 */
package com.x5.te.index;

import com.baidu.mobstat.StatService;
import com.x5.widget.dialog.CustomDialog;

class ProtocolResultListener implements CustomDialog.OnSelectedListener {

    final IndexActivity activity;

    ProtocolResultListener(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectLeft() {
        activity.finish();
    }

    @Override
    public void onSelectRight() {
        StatService.setAuthorizedState(activity.getBaseContext(), true);
        activity.openHome();
    }
}
