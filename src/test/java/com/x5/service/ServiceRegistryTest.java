package com.x5.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ServiceRegistryTest {

    /** Writes each call into a shared log as "name:event". */
    private static class LoggingService implements ServiceLifecycle {
        final String name;
        final List<String> log;

        LoggingService(String name, List<String> log) {
            this.name = name;
            this.log = log;
        }

        @Override
        public void onCreate(Application application) {
            log.add(name + ":create");
        }

        @Override
        public void onExit(Application application) {
            log.add(name + ":exit");
        }

        @Override
        public void onStateChanged(Application application, int level) {
            log.add(name + ":state" + level);
        }
    }

    @Test
    public void dispatchesInRegistrationOrderAndLooksUpById() {
        List<String> log = new ArrayList<>();
        ServiceRegistry registry = new ServiceRegistry();
        LoggingService user = new LoggingService("User", log);
        registry.register("UserService", user);
        registry.register("DeviceService", new LoggingService("Device", log));

        registry.dispatchCreate(null);
        registry.dispatchStateChanged(null, 2);
        registry.dispatchExit(null);

        assertEquals("[User:create, Device:create, User:state2, Device:state2, User:exit, Device:exit]",
                log.toString());
        assertSame(user, registry.getService("UserService"));
        assertNull(registry.getService("LoginService"));
    }
}
