/*
 * Deletes files in the edit cache directory that no saved history entry points to, as an
 * AsyncTask. The constructor resolves the directory and creates the history DAO. onPreExecute
 * reports the start, and doInBackground compares each file's absolute path with the stored paths.
 * onPostExecute then passes the result through deliverResult to the optional listener.
 */
package com.x5.te.user.cleanup;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.x5.te.base.database.EditHistory;
import com.x5.te.base.database.EditHistoryDao;
import com.x5.te.file.CacheDirs;
import com.x5.te.file.CacheNames;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CacheCleanTask extends AsyncTask<Void, Void, Boolean> {

  private final EditHistoryDao database;
  private final File cacheDir;

  @Nullable
  private CacheCleanListener listener;

  public CacheCleanTask(Context context) {
    this.database = new EditHistoryDao(context.getApplicationContext());
    this.cacheDir =
        CacheDirs.getCacheFile(context, CacheNames.editStorageKey);
  }

  public void setListener(CacheCleanListener listener) {
    this.listener = listener;
  }

  @Override protected void onPreExecute() {
    super.onPreExecute();
    if (listener != null) {
      listener.onStart();
    }
  }

  @Override protected Boolean doInBackground(Void... voids) {
    return deleteUnusedFiles();
  }

  // Deletes every file in the cache directory that no history entry refers to.
  private Boolean deleteUnusedFiles() {
    final List<EditHistory> entries = database.getAll();
    final List<String> filePathList = new ArrayList<>();
    for (EditHistory entry : entries) {
      filePathList.add(entry.filePath);
    }
    if (!cacheDir.exists()) {
      // A missing directory counts as success, since there is nothing to delete.
      return true;
    }
    final File[] files = cacheDir.listFiles();
    boolean success = true;
    for (File file : files) {
      // Paths match only as exact strings, so a stored path written differently does not protect
      // its file. A non-empty subdirectory cannot be removed by File.delete and turns the result
      // false.
      if (!filePathList.contains(file.getAbsolutePath())) {
        final boolean result = file.delete();
        if (!result) {
          success = false;
        }
      }
    }
    return success;
  }

  @Override protected void onPostExecute(Boolean success) {
    deliverResult(success);
  }

  protected void deliverResult(Boolean success) {
    super.onPostExecute(success);
    if (listener != null) {
      listener.onFinish(success);
    }
  }
}
