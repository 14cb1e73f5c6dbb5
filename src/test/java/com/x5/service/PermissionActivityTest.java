/*
 * Tests the permission flow of PermissionActivity under Robolectric. Permissions the app already
 * holds are answered at once. For the rest the system is asked, and the result is later split into
 * granted and denied. Answers reach either the activity's hooks or a PermissionCallback passed
 * with the request. Both write into one static log, so each test asserts the whole answer sequence
 * as one string.
 */
package com.x5.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.x5.service.router.RouteTarget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Grant results in the same order as the permissions array passed to
     * onRequestPermissionsResult: read granted, write denied.
     */
    private static final int[] READ_GRANTED_WRITE_DENIED =
            {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};

    /** Both the hooks and the callback write their answers into the same log. */
    private static final List<String> log = new ArrayList<>();

    /**
     * Returns null for routing and services, which these tests never use, and logs both hooks.
     */
    public static class TestActivity extends PermissionActivity {

        @Override
        public RouteTarget getRouter() {
            return null;
        }

        @Override
        public ServiceLifecycle getService(String serviceId) {
            return null;
        }

        @Override
        protected void onRequestPermissionsAllGranted(int requestCode, String[] permissions) {
            log.add("hook granted " + requestCode + Arrays.toString(permissions));
        }

        @Override
        protected void onRequestPermissionsDenied(int requestCode, String[] permissions) {
            log.add("hook denied " + requestCode + Arrays.toString(permissions));
        }
    }

    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onRequestPermissionsAllGranted(int requestCode, String[] permissions) {
            log.add("callback granted " + requestCode + Arrays.toString(permissions));
        }

        @Override
        public void onRequestPermissionsDenied(int requestCode, String[] permissions) {
            log.add("callback denied " + requestCode + Arrays.toString(permissions));
        }
    };

    private TestActivity activity;

    @Before
    public void setUp() {
        log.clear();
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    @Test
    public void heldPermissionsAreAnsweredAtOnceWithoutAsking() {
        // Both permissions are held before the request, so the system should not be asked.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(READ, WRITE);

        activity.requestPermissions(65280, READ, WRITE);

        assertEquals("[hook granted 65280[" + READ + ", " + WRITE + "]]", log.toString());
        // A null last requested permission shows that no system request was made.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void callbackRequestGetsTheDeniedListAndNeverReachesTheHooks() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(READ);

        activity.requestPermissions(65280, callback, READ, WRITE);
        // Only WRITE is missing, so the system is asked under the same request code.
        assertEquals(65280, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Results are fed in by hand as the system would return them; only the denied WRITE must
        // reach the callback.
        activity.onRequestPermissionsResult(65280, new String[]{READ, WRITE}, READ_GRANTED_WRITE_DENIED);

        assertEquals("[callback denied 65280[" + WRITE + "]]", log.toString());
    }

    @Test
    public void requestWithoutCallbackGetsTheDeniedListInTheHook() {
        activity.requestPermissions(65280, callback, READ);
        // A later request under the same code without callback replaces the pending callback.
        activity.requestPermissions(65280, READ, WRITE);
        // Only the hook is expected to get the denial and the earlier callback nothing, so the log
        // holds a single line.
        activity.onRequestPermissionsResult(65280, new String[]{READ, WRITE}, READ_GRANTED_WRITE_DENIED);

        assertEquals("[hook denied 65280[" + WRITE + "]]", log.toString());
    }
}
