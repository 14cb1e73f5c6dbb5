/*
 * Loads edit history entries in the background and removes entries whose files are gone from the
 * database. It notifies an optional listener at the start and then hands it the remaining entries.
 */
package com.x5.te.user.cleanup;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.x5.te.base.database.EditHistory;
import com.x5.te.base.database.EditHistoryDao;

import java.util.ArrayList;
import java.util.List;

public class LoadHistoryTask extends AsyncTask<Void, Void, List<EditHistory>> {

  private EditHistoryDao database;

  @Nullable
  private LoadHistoryListener listener;

  public LoadHistoryTask(EditHistoryDao database) {
    this.database = database;
    // A null DAO fails here instead of later inside doInBackground.
    if (this.database == null) {
      throw new NullPointerException("EditHistoryDB is null.");
    }
  }

  public void setListener(LoadHistoryListener listener) {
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
  protected List<EditHistory> doInBackground(Void... voids) {
    return loadValidHistory();
  }

  // Returns entries whose files still exist and removes the others from the database.
  private List<EditHistory> loadValidHistory() {
    List<EditHistory> allHistory = database.getAll();
    List<EditHistory> validHistory = new ArrayList<>();
    for (EditHistory history : allHistory) {
      if (history.fileExists()) {
        validHistory.add(history);
      } else {
        // Stale entries are deleted while reading, so a later load no longer sees them, and kept
        // entries stay in getAll order.
        database.remove(history);
      }
    }
    return validHistory;
  }

  @Override protected void onPostExecute(List<EditHistory> histories) {
    deliverResult(histories);
  }

  protected void deliverResult(List<EditHistory> histories) {
    super.onPostExecute(histories);
    if (listener != null) {
      // The listener receives the list built by loadValidHistory, which may be empty.
      listener.onResult(histories);
    }
  }
}
