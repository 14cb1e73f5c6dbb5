/*
 * Receives DeleteFilesTask's start and whether every listed file was deleted.
 */
package com.x5.te.user.cleanup;

public interface DeleteFilesListener {
  void onStart();
  void onFinish(boolean success);
}
