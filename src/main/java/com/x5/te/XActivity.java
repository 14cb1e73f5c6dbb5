/*
 * Base activity that wires each screen to the application's router and service registry. navigate,
 * navigateForResult and navigateAndFinish all pass an address and bundle to the RouteTarget held
 * by XApplication, and getService looks services up there too. A per-activity ActivityHandler
 * delivers messages to onHandleMessage, and subclasses can consume the back key through
 * shouldInterceptBack.
 */
package com.x5.te;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.x5.service.ServiceLifecycle;
import com.x5.service.router.RouteTarget;
import com.x5.te.base.media.MediaPlayActivity;

/**
 * Application activity.
 */

public class XActivity extends MediaPlayActivity {

    protected XApplication application;

    public Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both are set before super.onCreate so they already exist when superclass setup runs.
        application = (XApplication) getApplication();
        handler = new ActivityHandler(this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press, with repeat count 0, is offered for interception; held-key repeats
        // go straight to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (shouldInterceptBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Subclasses return true to consume the back press.
     */
    protected boolean shouldInterceptBack() {
        return false;
    }

    /**
     * Nav to next page, without extra bundle.
     */
    public void navigate(String address) {
        // An empty Bundle is passed rather than null, so route targets always receive one.
        navigate(address, new Bundle());
    }

    /**
     * Navigate to next page.
     */
    public void navigate(String address, Bundle bundle) {
        // The router's boolean result is ignored, so an unknown address silently does nothing.
        getRouter().routeTo(this, address, bundle);
    }

    /**
     * Navigate to next page for result.
     */
    public void navigateForResult(String address, int requestCode, Bundle bundle) {
        getRouter().routeTo(this, address, requestCode, bundle);
    }

    /**
     * Navigate to next page for result.
     */
    public void navigateForResult(Fragment fragment, String address, int requestCode, Bundle bundle) {
        getRouter().routeTo(fragment, address, requestCode, bundle);
    }

    /**
     * Nav to next page and finish current activity, without extra bundle.
     */
    public void navigateAndFinish(String address) {
        navigateAndFinish(address, new Bundle());
    }

    /**
     * Nav to next page and finish current activity.
     */
    public void navigateAndFinish(String address, Bundle bundle) {
        // The activity finishes even if no target handled the address.
        getRouter().routeTo(this, address, bundle);
        finish();
    }

    @Override
    public RouteTarget getRouter() {
        return application.getRouter();
    }

    @Override
    public ServiceLifecycle getService(String serviceId) {
        return application.getService(serviceId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token clears every pending message and callback, so nothing reaches
        // onHandleMessage after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Hook for messages sent through handler; does nothing unless overridden.
     */
    protected void onHandleMessage(Message msg) {

    }
}
