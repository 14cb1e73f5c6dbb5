package com.x5.service;

/**
 * Answer of a permission request.
 */

public interface PermissionCallback {

    void onRequestPermissionsAllGranted(int requestCode, String[] permissions);

    /**
     * permissions holds the denied permissions only.
     */
    void onRequestPermissionsDenied(int requestCode, String[] permissions);
}
