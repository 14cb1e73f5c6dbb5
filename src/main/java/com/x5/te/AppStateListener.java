package com.x5.te;

/**
 * Listener of app state.
 */

public interface AppStateListener {

    /**
     * stateId 1 means foreground and 2 means background, as sent by ActivityLifecycleTracker.
     */
    void onStateChanged(int stateId);
}
