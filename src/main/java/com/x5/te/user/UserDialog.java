/*
 * Side drawer holding the user's settings. onCreateView sizes a header from the screen width,
 * fills in the device model and a fixed version label, and wires click helpers that call back into
 * the dialog's open, check and clear methods. Update checks go through an UpdateServiceConnection
 * supplied from outside. showUpdateChecking and handleUpdateResult toggle the status icon and
 * report the outcome. Cache cleaning runs one CacheCleanTask at a time, and CacheClearListener
 * shows progress and resets cacheTask when the clean ends. onStart turns the window into a
 * right-side panel four fifths of the screen wide.
 */
package com.x5.te.user;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.x5.library.util.ToastUtil;
import com.x5.te.R;
import com.x5.te.XDialog;
import com.x5.te.base.update.UpdateInfo;
import com.x5.te.base.update.UpdateServiceConnection;
import com.x5.te.setting.FeedbackDialog;
import com.x5.te.user.cleanup.CacheCleanTask;
import com.x5.widget.image.XIconView;

public class UserDialog extends XDialog {

    private XIconView updateStatusView;
    /**
     * Supplied through setUpdateConnection. While it is null, checkUpdate only shows an error
     * toast.
     */
    private UpdateServiceConnection updateConnection;

    XIconView cacheStatusView;
    /**
     * Non-null while a clean is running. clearCache starts a clean only when this is null, and
     * CacheClearListener resets it when the clean finishes.
     */
    CacheCleanTask cacheTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Dialog_Drawer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_user, null, false);

        View header = v.findViewById(R.id.ll_user_header);
        // Shifting right by one halves the width, so a 1080-pixel-wide screen gives a
        // 540-pixel-tall header.
        int headerHeight = getResources().getDisplayMetrics().widthPixels >> 1;
        LinearLayout.LayoutParams headerParams = new LinearLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        header.setLayoutParams(headerParams);

        setTextViewText(v, R.id.tv_user_name, android.os.Build.MODEL);
        // The description shows the fixed string "1.0.1" rather than a value read at runtime.
        setTextViewText(v, R.id.tv_user_desc, "1.0.1");

        updateStatusView = (XIconView) v.findViewById(R.id.tv_setting_check_update_status);
        updateStatusView.setIconDrawableScale(0.8f);
        // The icon is shown only while the update connection is busy, which checkUpdate
        // treats as a check in progress. Otherwise it is hidden.
        if (updateConnection != null && updateConnection.isBusy()) {
            updateStatusView.setVisibility(View.VISIBLE);
        } else {
            updateStatusView.setVisibility(View.GONE);
        }

        cacheStatusView = (XIconView) v.findViewById(R.id.tv_setting_clear_cache_status);
        cacheStatusView.setIconDrawableScale(0.8f);
        // The cache icon starts hidden. Within this code, only CacheClearListener.onStart makes it
        // visible.
        cacheStatusView.setVisibility(View.GONE);

        v.findViewById(R.id.tv_setting_feedback).setOnClickListener(new UserDialogFeedbackClick(this));
        v.findViewById(R.id.rl_setting_check_update).setOnClickListener(new UserDialogUpdateClick(this));
        v.findViewById(R.id.rl_setting_clear_cache).setOnClickListener(new UserDialogCacheClick(this));
        v.findViewById(R.id.tv_setting_about_us).setOnClickListener(new UserDialogAboutClick(this));
        v.findViewById(R.id.tv_setting_protocol).setOnClickListener(new UserDialogProtocolClick(this));

        return v;
    }

    private void setTextViewText(View v, int viewId, String text) {
        ((TextView) v.findViewById(viewId)).setText(text);
    }

    /**
     * Set this before the view is created if the status icon should reflect a check that is
     * already running. checkUpdate also depends on it.
     */
    public void setUpdateConnection(UpdateServiceConnection updateConnection) {
        this.updateConnection = updateConnection;
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        DisplayMetrics display = getActivity().getResources().getDisplayMetrics();
        // For example, a 1080-pixel-wide screen gives an 864-pixel-wide window, while the height
        // fills the screen.
        window.getAttributes().width = display.widthPixels * 4 / 5;
        window.getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        super.onStart();
    }

    final void openFeedback() {
        FeedbackDialog feedbackDialog = new FeedbackDialog();
        // The feedback dialog is shown on the activity's fragment manager, not as a child of this
        // dialog.
        feedbackDialog.show(getActivity().getFragmentManager(), "FeedbackDialog");
    }

    final void checkUpdate() {
        // While busy, a check is already running, so a further tap only shows a toast. A
        // false return from checkUpdate means the check could not start.
        if (updateConnection != null) {
            if (updateConnection.isBusy()) {
                ToastUtil.show(getActivity(), R.string.app_update_in_checking);
            } else {
                if (!updateConnection.checkUpdate()) {
                    ToastUtil.show(getActivity(), R.string.app_update_error);
                }
            }
        } else {
            ToastUtil.show(getActivity(), R.string.app_update_error);
        }
    }

    public void showUpdateChecking() {
        // updateStatusView is assigned in onCreateView, so this only works once the view exists.
        // handleUpdateResult hides the icon again.
        updateStatusView.setVisibility(View.VISIBLE);
    }

    public void handleUpdateResult(UpdateInfo info) {
        // A null info is treated as a failed check, and an info that is not upgradable means the
        // app is current. An upgradable result gives no toast here, and in every case the icon is
        // hidden.
        if (info == null) {
            ToastUtil.show(getActivity(), R.string.app_update_error);
        } else if (!info.isUpgradable()) {
            ToastUtil.show(getActivity(), R.string.app_update_is_lasted);
        }
        updateStatusView.setVisibility(View.GONE);
    }

    final void clearCache() {
        // A second tap while a clean is running is ignored, because the field stays set until the
        // listener clears it.
        if (cacheTask == null) {
            cacheTask = new CacheCleanTask(getActivity());
            cacheTask.setListener(new CacheClearListener(this));
            cacheTask.execute();
        }
    }

    final void openAbout() {
        getHostActivity().navigate("Setting");
    }

    final void openProtocol() {
        Bundle args = new Bundle();
        // The protocol page opens in the Web screen, with its address passed as Web_Url.
        args.putString("Web_Url", "https://server.example/tiny-edit/privacy.html");
        getHostActivity().navigate("Web", args);
    }

}
