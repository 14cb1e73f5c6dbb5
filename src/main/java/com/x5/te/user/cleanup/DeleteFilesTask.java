/*
 * Empties the edit history table and then deletes the files of a given list of entries, as an
 * AsyncTask, reporting the start and overall success to an optional listener.
 */
package com.x5.te.user.cleanup;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.x5.te.base.database.EditHistory;
import com.x5.te.base.database.EditHistoryDao;

import java.io.File;
import java.util.List;

public class DeleteFilesTask extends AsyncTask<Void, Void, Boolean> {

  private EditHistoryDao database;
  private List<EditHistory> entries;

  @Nullable
  private DeleteFilesListener listener;

  public DeleteFilesTask(EditHistoryDao database, List<EditHistory> entries) {
    this.database = database;
    this.entries = entries;
    // A null DAO fails here at construction instead of later inside doInBackground.
    if (this.database == null) {
      throw new NullPointerException("EditHistoryDB is null.");
    }
  }

  public void setListener(DeleteFilesListener listener) {
    this.listener = listener;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    if (listener != null) {
      listener.onStart();
    }
  }

  @Override
  protected Boolean doInBackground(Void... voids) {
    return deleteFiles();
  }

  private Boolean deleteFiles() {
    // The whole table is cleared first, not just the given entries, so a file that then fails to
    // delete stays on disk with no entry.
    database.clear();
    boolean success = true;
    for (EditHistory entry : entries) {
      File file = new File(entry.filePath);
      // File.delete also returns false for a file that is already gone, which makes the result
      // false.
      boolean result = file.delete();
      if (!result) {
        success = false;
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
