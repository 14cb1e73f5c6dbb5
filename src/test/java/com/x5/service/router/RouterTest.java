/*
 * Unit tests for Router that need no Robolectric. A RecordingTarget registered under an address
 * records each call it gets. This shows that a routed call reaches it with its arguments, and that
 * an address with no target returns false for both the Context and Fragment overloads. Null
 * contexts and bundles work because the recording target never touches them.
 */
package com.x5.service.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import org.junit.Test;

public class RouterTest {

    /** Records the last request it was handed. */
    private static class RecordingTarget implements RouteTarget {
        String address;
        /**
         * -1 marks that no request code has been passed yet.
         */
        int requestCode = -1;

        @Override
        public boolean routeTo(Context context, String address, Bundle bundle) {
            this.address = address;
            return true;
        }

        @Override
        public boolean routeTo(Context context, String address, int requestCode, Bundle bundle) {
            this.address = address;
            this.requestCode = requestCode;
            return true;
        }

        @Override
        public boolean routeTo(Fragment fragment, String address, int requestCode, Bundle bundle) {
            this.address = address;
            this.requestCode = requestCode;
            return true;
        }
    }

    @Test
    public void registeredAddressReachesItsTargetAndUnknownOneReturnsFalse() {
        Router router = new Router();
        RecordingTarget target = new RecordingTarget();
        router.register("Web", target);

        assertTrue(router.routeTo((Context) null, "Web", 7, null));
        assertEquals("Web", target.address);
        assertEquals(7, target.requestCode);
        // The casts select which overload receives the null first argument.
        assertFalse(router.routeTo((Context) null, "Home", null));
        assertFalse(router.routeTo((Fragment) null, "Home", 1, null));
    }

    /**
     * Registering an empty address is expected to throw NullPointerException.
     */
    @Test(expected = NullPointerException.class)
    public void emptyAddressIsRefused() {
        new Router().register("", new RecordingTarget());
    }
}
