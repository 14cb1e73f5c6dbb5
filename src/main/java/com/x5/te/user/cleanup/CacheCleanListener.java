/*
 * Receives CacheCleanTask's start and whether all unused files were deleted.
 */
package com.x5.te.user.cleanup;

public interface CacheCleanListener {
  void onStart();
  void onFinish(boolean success);
}
