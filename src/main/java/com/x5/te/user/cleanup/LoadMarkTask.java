/*
 * Loads marks in the background, deleting from the database each mark whose file is gone. It
 * notifies an optional listener at the start and then hands it the marks that remain.
 */
package com.x5.te.user.cleanup;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.x5.te.base.database.Mark;
import com.x5.te.base.database.MarkDao;

import java.util.ArrayList;
import java.util.List;

public class LoadMarkTask extends AsyncTask<Void, Void, List<Mark>> {

  private MarkDao markDatabase;

  @Nullable
  private LoadMarkListener listener;

  public LoadMarkTask(MarkDao database) {
    this.markDatabase = database;
    // A null DAO is rejected at construction.
    if (this.markDatabase == null) {
      throw new NullPointerException("MarkDB is null.");
    }
  }

  public void setListener(LoadMarkListener listener) {
    this.listener = listener;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    if (listener != null) {
      listener.onStart();
    }
  }

  @Override protected List<Mark> doInBackground(Void... voids) {
    return loadValidMarks();
  }

  // Returns marks whose files still exist and removes the others from the database.
  private List<Mark> loadValidMarks() {
    List<Mark> allMarks = markDatabase.getAll();
    List<Mark> validMarks = new ArrayList<>();
    for (Mark mark : allMarks) {
      if (mark.fileExists()) {
        validMarks.add(mark);
      } else {
        // Deleting during the read means the next load starts from the cleaned table, and
        // surviving marks keep getAll order.
        markDatabase.remove(mark);
      }
    }
    return validMarks;
  }

  @Override protected void onPostExecute(List<Mark> marks) {
    deliverResult(marks);
  }

  protected void deliverResult(List<Mark> data) {
    super.onPostExecute(data);
    if (listener != null) {
      // The list given here is the new one built in loadValidMarks and may be empty.
      listener.onResult(data);
    }
  }
}
