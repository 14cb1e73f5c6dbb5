/*
 * Shows a spinner that cannot be cancelled while a background task copies one file into a
 * directory, then dismisses itself and passes the result to the listener. The copy starts in
 * onCreate, before any view exists. The task holds the dialog and calls onSaved on the main thread
 * when it ends.
 */
package com.x5.widget.share;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.x5.service.ShowableDialog;
import com.x5.widget.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies "media_path" to "save_dir_path"/"save_file_name" off the main thread while it shows a
 * spinner, then closes and reports the written file, or null when the copy failed.
 */
public class MediaSaveDialog extends DialogFragment implements ShowableDialog {

    private OnSaveListener onSaveListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog_Float);
        // Back cannot close the spinner while the copy runs.
        setCancelable(false);
        Bundle args = getArguments();
        // The arguments must be set before creation, and their order matters: doInBackground reads
        // the directory, the file name, then the source path by index.
        new SaveTask(this).execute(args.getString("save_dir_path"),
                args.getString("save_file_name"), args.getString("media_path"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wdg_progress, container, false);
        view.findViewById(R.id.rl_progress_h).setVisibility(View.GONE);
        return view;
    }

    public void setOnSaveListener(OnSaveListener onSaveListener) {
        this.onSaveListener = onSaveListener;
    }

    @Override
    public void show(FragmentManager manager) {
        show(manager, "MediaSaveDialog");
    }

    final void onSaved(File resultFile) {
        // Allowing state loss lets the dialog close even if the copy ends after the host has saved
        // its state; the listener is called after dismissal.
        dismissAllowingStateLoss();
        if (onSaveListener != null) {
            onSaveListener.onSaveResult(resultFile);
        }
    }

    public interface OnSaveListener {
        /**
         * @param resultFile the written file, or null when saving failed
         */
        void onSaveResult(File resultFile);
    }

    static class SaveTask extends AsyncTask<String, Void, File> {

        private final MediaSaveDialog dialog;

        SaveTask(MediaSaveDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        protected File doInBackground(String... params) {
            File dir = new File(params[0]);
            File target = new File(dir, params[1]);
            // The result of mkdirs is ignored; a directory that could not be made shows up as an
            // IOException when the target is opened, which gives null.
            dir.mkdirs();
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(params[2]);
                // An existing file with that name is overwritten.
                out = new FileOutputStream(target);
                // Copies in 8 KB chunks; a 20000-byte file is read as 8192, 8192 and 3616 bytes.
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                // The finally block still runs after this return, so both streams are closed
                // before the file is reported.
                return target;
            } catch (IOException e) {
                // Any open, read or write failure reports null; a partly written target file is
                // left in place.
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(File resultFile) {
            // Runs on the main thread, so the listener is called there.
            dialog.onSaved(resultFile);
        }
    }
}
