package com.x5.service;

import com.x5.service.router.RouteTarget;

/**
 * Gives access to the app's router and services.
 */

public interface AppStateCallback {

    RouteTarget getRouter();

    /**
     * Returns the service registered under the id, or null for an unknown id.
     */
    ServiceLifecycle getService(String serviceId);
}
