package com.x5.te.index;

import com.baidu.mobstat.StatService;
import com.x5.library.preference.Preferences;
import com.x5.widget.dialog.CustomDialog;

/**
 * Left declines and finishes with statistics still unauthorized; the next launch asks again. Right
 * authorizes statistics, then opens Home.
 */
class ProtocolResultListener implements CustomDialog.OnSelectedListener {

    final IndexActivity activity;

    ProtocolResultListener(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectLeft() {
        Preferences.getInstance().putInt("last_version", -1);
        activity.finish();
    }

    @Override
    public void onSelectRight() {
        StatService.setAuthorizedState(activity.getBaseContext(), true);
        Preferences.getInstance().putInt("last_version", 1);
        activity.openHome();
    }
}
