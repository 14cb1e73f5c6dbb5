package com.x5.service;

import android.app.Application;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the app's services by id and forwards lifecycle events to them.
 */

public class ServiceRegistry {

    /**
     * Keeps the registration order, which is the order of every dispatch.
     */
    private final Map<String, ServiceLifecycle> services = new LinkedHashMap<>();

    /**
     * Register service by id; registering again replaces it.
     */
    public void register(String serviceId, ServiceLifecycle service) {
        services.put(serviceId, service);
    }

    public void dispatchCreate(Application application) {
        for (ServiceLifecycle service : services.values()) {
            service.onCreate(application);
        }
    }

    public void dispatchStateChanged(Application application, int level) {
        for (ServiceLifecycle service : services.values()) {
            service.onStateChanged(application, level);
        }
    }

    public void dispatchExit(Application application) {
        for (ServiceLifecycle service : services.values()) {
            service.onExit(application);
        }
    }

    /**
     * Returns null for an id never registered.
     */
    public ServiceLifecycle getService(String serviceId) {
        return services.get(serviceId);
    }
}
