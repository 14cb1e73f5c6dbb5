/*
 * Dispatches navigation requests to the RouteTarget registered for each address. XApplication
 * fills the table at startup through register, and every routeTo overload looks the address up and
 * delegates, returning false when nothing is registered. Router is itself a RouteTarget, so
 * callers can hold it through that interface.
 */
package com.x5.service.router;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Router forwards target request by it's route id.
 */
public class Router implements RouteTarget {


    /**
     * Guarded by synchronizing on the map itself, for both registration and lookup.
     */
    private Map<String, RouteTarget> routes;

    public Router() {
        routes = new HashMap<>();
    }

    /**
     * Register target by route id.
     */
    public RouteTarget register(String address, RouteTarget target) {
        // Null and empty addresses are both rejected with NullPointerException, so the map never
        // holds such keys and routeTo with one returns false.
        if (TextUtils.isEmpty(address)) {
            throw new NullPointerException("Address can't be null");
        }
        synchronized (routes) {
            // A second registration for the same address replaces the first and returns it;
            // otherwise the result is null.
            return routes.put(address, target);
        }
    }

    @Override
    public boolean routeTo(Context context, String address, Bundle bundle) {
        RouteTarget target;
        synchronized (routes) {
            target = routes.get(address);
            if (target != null) {
                // The target runs while the lock is still held, so a slow target blocks
                // registrations and other routes until it returns.
                return target.routeTo(context, address, bundle);
            }
            return false;
        }
    }

    @Override
    public boolean routeTo(Context context, String address, int requestCode, Bundle bundle) {
        RouteTarget target;
        synchronized (routes) {
            target = routes.get(address);
            if (target != null) {
                return target.routeTo(context, address, requestCode, bundle);
            }
            return false;
        }
    }

    @Override
    public boolean routeTo(Fragment fragment, String address, int requestCode, Bundle bundle) {
        RouteTarget target;
        synchronized (routes) {
            target = routes.get(address);
            if (target != null) {
                return target.routeTo(fragment, address, requestCode, bundle);
            }
            return false;
        }
    }
}
