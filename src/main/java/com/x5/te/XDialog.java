/*
 * Dialog base that can be shown only once at a time per instance. The shown flag blocks repeat
 * show calls until onDestroy clears it, and the transaction-based show is refused so every display
 * goes through that guard.
 */
package com.x5.te;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

/**
 * Application dialog.
 */

public class XDialog extends DialogFragment {

    private boolean shown = false;

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        throw new UnsupportedOperationException("use show(FragmentManager, String) instead.");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (shown) {
            return;
        }
        shown = true;
        super.show(manager, tag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        shown = false;
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Assumes the host is an XActivity; returns null before attach.
     */
    protected XActivity getHostActivity() {
        return (XActivity) getActivity();
    }

}
