package com.x5.te;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Tracking lifecycle of {@link Activity}, will check foreground and background state of application
 * by activity's in started state.
 * <p/>
 * If class's {@link #startedCount} is not 0, app is in foreground.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    //singleton.
    private static ActivityLifecycleTracker instance;

    //number of started activities.
    private int startedCount;

    //uninitialized state.
    private static int uninitialized = -1;

    //created activity list.
    private final ArrayList<Activity> activities;

    //listeners of app state.
    private final ArrayList<AppStateListener> listeners;


    public ActivityLifecycleTracker() {
        // Starts at -1 so the very first started activity is counted without reporting a return to
        // foreground.
        startedCount = uninitialized;
        this.activities = new ArrayList<>();
        this.listeners = new ArrayList<>();
    }

    /**
     * Get singleton instance.
     */
    public static ActivityLifecycleTracker getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleTracker();
        }
        return instance;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Activities with a parent are ignored; only top-level activities change the count.
        if (activity.getParent() == null) {
            // At launch the count goes -1 to 0 to 1 silently; later, going 0 to 1 sends state 1.
            if (startedCount == uninitialized) {
                startedCount = 0;
            } else if (startedCount == 0) {
                // back to foreground
                notifyListeners(1);
            }
            ++startedCount;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity.getParent() == null) {
            // Example: two started activities give 2; stopping both reaches 0 and sends state 2.
            --startedCount;
            if (startedCount == 0) {
                // went to background
                notifyListeners(2);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finish all created activities.
     */
    public void finishAllActivities() {
        // Finishes the newest first. The list is cleared afterwards, so later onActivityDestroyed
        // removals find nothing.
        int size = activities.size();
        for (int i = size - 1; i >= 0; --i) {
            activities.get(i).finish();
        }
        activities.clear();
    }

    /**
     * Add listener to track app state.
     */
    public void addListener(AppStateListener listener) {
        // Equal listeners are added once, so each is notified once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private void notifyListeners(int state) {
        int size = listeners.size();
        // Notifies in reverse order, with the newest listener first.
        for (int i = size - 1; i >= 0; --i) {
            listeners.get(i).onStateChanged(state);
        }
    }
}
