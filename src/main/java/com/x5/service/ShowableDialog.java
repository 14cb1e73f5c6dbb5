package com.x5.service;

import android.app.FragmentManager;

/**
 * A dialog that can show itself.
 */

public interface ShowableDialog {

    void show(FragmentManager manager);
}
