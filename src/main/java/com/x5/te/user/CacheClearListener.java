/*
 * Updates the user dialog while a cache clean runs. It shows the status icon on start. On finish
 * it hides the icon, shows a toast on success and clears the dialog's task reference.
 */
package com.x5.te.user;

import android.view.View;

import com.x5.library.util.ToastUtil;
import com.x5.te.R;
import com.x5.te.user.cleanup.CacheCleanListener;

class CacheClearListener implements CacheCleanListener {

    final UserDialog dialog;

    CacheClearListener(UserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onStart() {
        dialog.cacheStatusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish(boolean success) {
        if (success) {
            ToastUtil.show(dialog.getActivity(), R.string.setting_cache_cleared);
        }
        dialog.cacheStatusView.setVisibility(View.GONE);
        // Resetting cacheTask lets clearCache start a new clean, because clearCache only starts
        // one while this field is null.
        dialog.cacheTask = null;
    }

}
