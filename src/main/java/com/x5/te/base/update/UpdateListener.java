/*
 * Receives the start and the result of a version check; a null result means failure.
 */
package com.x5.te.base.update;

public interface UpdateListener {

    void onCheckStart();

    void onCheckResult(UpdateInfo info);
}
