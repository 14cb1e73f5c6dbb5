/*
 * Hosts the home screen: it adds HomeFragment, binds the update service and wires its small
 * listener classes together. Check results arrive through MainUpdateListener and showUpdateDialog,
 * and the dialog's update button goes to UpdateDialogListener. That listener downloads with
 * downloadListener, an ApkDownloadListener that installs the result. The back key needs two
 * presses within two seconds to exit, and handler message 1 clears the first press.
 */
package com.x5.te.base;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.x5.library.util.ToastUtil;
import com.x5.te.R;
import com.x5.te.XActivity;
import com.x5.te.base.update.DownloadListener;
import com.x5.te.base.update.UpdateInfo;
import com.x5.te.base.update.UpdateServiceConnection;
import com.x5.te.home.HomeFragment;
import com.x5.te.user.UserDialog;
import com.x5.widget.dialog.CustomDialog;
import com.x5.widget.image.XIconView;

public class MainActivity extends XActivity {

    private boolean exitPressed = false;
    UpdateServiceConnection updateManager;
    /**
     * Kept as a field so that the instance passed to downloads is the same one removed again in
     * onDestroy.
     */
    DownloadListener downloadListener = new ApkDownloadListener(this);
    UserDialog userDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getFragmentManager().beginTransaction().add(R.id.fl_main_content, new HomeFragment()).commitAllowingStateLoss();
        XIconView historyIcon = (XIconView) findViewById(R.id.xtv_main_history);
        historyIcon.setIconDrawableScale(0.8F);
        XIconView settingIcon = (XIconView) findViewById(R.id.xtv_main_setting);
        settingIcon.setIconDrawableScale(0.8F);
        // The connection must exist before setting() can hand it to the user dialog.
        updateManager = new UpdateServiceConnection(new MainUpdateListener(this));
        updateManager.bind(this);
    }

    public void history(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "History");
        navigate("Setting", bundle);
    }

    public void setting(View view) {
        // The dialog is created once and reused, so it keeps the update connection it was given on
        // first use.
        if (userDialog == null) {
            userDialog = new UserDialog();
            userDialog.setUpdateConnection(updateManager);
        }
        userDialog.show(getFragmentManager(), "UserDialog");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        updateManager.removeDownloadListener(downloadListener);
        updateManager.unbind(this);
    }

    @Override
    protected boolean shouldInterceptBack() {
        handleBackPress();
        return true;
    }

    private void handleBackPress() {

        if (exitPressed) {
            // 两次点击返回退出程序
            application.exit();

        } else {
            // Example: a press at 0 ms sets the flag and posts message 1 for 2000 ms. A second
            // press before then exits; otherwise onHandleMessage clears the flag and the next
            // press starts over.
            exitPressed = true;
            ToastUtil.show(this, getString(R.string.app_click_again_exit));
            handler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                exitPressed = false;
                break;
        }
    }

    void showUpdateDialog(UpdateInfo info) {
        // No dialog is shown for a null result or when isUpgradable reports false.
        if (info == null || !info.isUpgradable())
            return;
        CustomDialog dialog = new CustomDialog();

        Bundle args = new Bundle();
        args.putString("content", info.versionContent);
        args.putString("left_button", getString(R.string.app_cancel));
        args.putString("right_button", getString(R.string.app_update));
        dialog.setArguments(args);

        dialog.setOnSelectedListener(new UpdateDialogListener(this, info));
        showDialog(dialog);
    }
}
