/*
 * Downloads one URL into a fixed target file with OkHttp. It acts as its own Callback, so enqueue
 * delivers onResponse or onFailure on a background thread. start prepares the directory and sends
 * the request, then onResponse streams the body to disk with percent progress and notifyComplete
 * hands over the file. Failures delete the partial file and report null, and cancel makes any
 * later stage discard the file silently.
 */
package com.x5.te.base.download;

import android.text.TextUtils;

import com.x5.library.net.NetworkManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidObjectException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader implements Callback {

    private File targetFile;
    /**
     * Held weakly, so the caller must keep its own reference, or the callbacks are silently
     * skipped.
     */
    private WeakReference<DownloadListener> listenerRef;
    /**
     * Volatile so that a cancel made on another thread is seen by the read loop running on
     * OkHttp's thread.
     */
    private volatile boolean cancelled = false;
    private boolean downloading = false;

    public FileDownloader(File targetFile, DownloadListener listener) {
        this.targetFile = targetFile;
        listenerRef = new WeakReference<>(listener);
    }

    public final void cancel() {
        cancelled = true;
        // The HTTP call itself keeps running. The flag is checked when data or a result arrives,
        // and at that point the file is deleted.
        downloading = false;
    }

    public final boolean isDownloading() {
        return downloading;
    }

    public final void start(String url) {
        cancelled = false;
        downloading = true;
        if (!targetFile.exists()) {
            File dir = targetFile.getParentFile();
            if (!dir.exists() && !dir.mkdirs()) {
                // Early failures go through onFailure with a null Call, so the listener sees the
                // same null result as for a network error.
                onFailure(null, new FileNotFoundException(dir.getAbsolutePath()));
                return;
            }
        }
        if (TextUtils.isEmpty(url)) {
            onFailure(null, new InvalidObjectException("Invalid url"));
            return;
        }
        OkHttpClient client = NetworkManager.getInstance().getClient();
        OkHttpClient.Builder builder = client.newBuilder();
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        OkHttpClient httpClient = builder.build();
        Call call = httpClient.newCall(new Request.Builder().url(url).build());
        call.enqueue(this);
    }

    private void notifyProgress(int progress) {
        DownloadListener listener = listenerRef.get();
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    private void notifyComplete(File downloaded) {
        // A cancel made during or after the transfer wins: the finished file is deleted and the
        // listener is not called.
        if (cancelled) {
            discardFile();
            return;
        }
        DownloadListener listener = listenerRef.get();
        if (listener != null)
            listener.onDownloaded(downloaded);
        downloading = false;
    }

    private void discardFile() {
        if (targetFile != null && targetFile.exists()) {
            targetFile.delete();
        }
        downloading = false;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (cancelled) {
            discardFile();
            return;
        }
        if (targetFile != null && targetFile.exists()) {
            targetFile.delete();
        }
        DownloadListener listener = listenerRef.get();
        if (listener != null)
            listener.onDownloaded(null);
        downloading = false;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            InputStream is = response.body().byteStream();
            long total = response.body().contentLength();
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(targetFile));
                byte[] buffer = new byte[8192];
                int len = 0;
                long current = 0;
                // Each chunk of up to 8192 bytes is checked against cancel before it is written.
                while ((len = is.read(buffer)) != -1) {
                    if (cancelled) {
                        discardFile();
                        break;
                    }
                    bos.write(buffer, 0, len);
                    current += len;
                    // contentLength is -1 when the size is unknown, so progress is reported only
                    // when the size is known. For example, 4096 of 8192 bytes gives 50. The long
                    // multiplication avoids int overflow on large files.
                    if (total > 0) {
                        notifyProgress((int)(current * 100 / total));
                    }
                }
                bos.flush();
            } catch (IOException e) {
                // onFailure runs before finally closes the stream and the response, and the return
                // skips notifyComplete.
                onFailure(call, e);
                return;
            } finally {
                if (bos != null) {
                    bos.close();
                }
                response.close();
            }
            notifyComplete(targetFile);
        } else {
            response.close();
            // A non-2xx status reaches onFailure with a null exception.
            onFailure(call, null);
        }
    }
}
