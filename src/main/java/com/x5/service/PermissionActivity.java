package com.x5.service;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Base activity that asks for runtime permissions and shows dialogs.
 */

public abstract class PermissionActivity extends Activity implements AppStateCallback {

    // Callbacks of pending requests, by request code.
    private final SparseArray<PermissionCallback> permissionCallbacks = new SparseArray<>();

    /**
     * True when every permission is granted.
     */
    public boolean hasPermission(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The answer goes to onRequestPermissionsAllGranted / onRequestPermissionsDenied.
     */
    public void requestPermissions(int requestCode, String... permissions) {
        requestPermissions(requestCode, null, permissions);
    }

    /**
     * The answer goes to callback alone; a null callback means the activity's own hooks.
     * Permissions already held are answered at once, without asking.
     */
    protected void requestPermissions(int requestCode, PermissionCallback callback, String... permissions) {
        if (hasPermission(permissions)) {
            if (callback != null) {
                callback.onRequestPermissionsAllGranted(requestCode, permissions);
            } else {
                onRequestPermissionsAllGranted(requestCode, permissions);
            }
            return;
        }
        permissionCallbacks.put(requestCode, callback);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = permissionCallbacks.get(requestCode);
        permissionCallbacks.remove(requestCode);
        // Empty arrays mean the request was interrupted, which counts as a cancel.
        if (grantResults.length == 0) {
            return;
        }
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            if (callback != null) {
                callback.onRequestPermissionsAllGranted(requestCode, permissions);
            } else {
                onRequestPermissionsAllGranted(requestCode, permissions);
            }
        } else {
            String[] deniedPermissions = denied.toArray(new String[denied.size()]);
            if (callback != null) {
                callback.onRequestPermissionsDenied(requestCode, deniedPermissions);
            } else {
                onRequestPermissionsDenied(requestCode, deniedPermissions);
            }
        }
    }

    /**
     * Every permission of a request without callback is granted; the default does nothing.
     */
    protected void onRequestPermissionsAllGranted(int requestCode, String[] permissions) {

    }

    /**
     * Some permissions of a request without callback are denied; permissions holds those.
     */
    protected void onRequestPermissionsDenied(int requestCode, String[] permissions) {

    }

    protected void showDialog(ShowableDialog dialog) {
        dialog.show(getFragmentManager());
    }
}
