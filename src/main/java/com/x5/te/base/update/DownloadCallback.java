/*
 * Receives the result of the update package download started by UpdateService, writes the response
 * body into the service's cache file and hands the outcome back to the service. Both callbacks
 * clear the service's downloading flag and then call handleDownloadedFile unless the call was
 * canceled, so a cancel from onDestroy ends the flow silently. Package validation and listener
 * delivery happen in the service; this class only moves bytes to disk.
 */
package com.x5.te.base.update;

import com.x5.library.util.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class DownloadCallback implements Callback {

    final UpdateService service;
    private final UpdateInfo info;

    DownloadCallback(UpdateService service, UpdateInfo info) {
        this.service = service;
        this.info = info;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Logger.error(UpdateService.TAG, "[Download Fail] " + info.fileDownloadUrl);
        service.downloading = false;
        // A canceled call means the service is going away, so no result is delivered.
        if (!call.isCanceled()) {
            service.handleDownloadedFile(info, null);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        Logger.debug(UpdateService.TAG, "[Download Success] " + info.fileDownloadUrl);
        service.downloading = false;
        // The file is named by the hash of the download URL, the same name downloadUpdate later
        // looks up through the stored last URL.
        File file = UpdateService.getCacheFile(service.getBaseContext(), UpdateService.hashOf(info.fileDownloadUrl));
        if (file != null) {
            // For a non-2xx response nothing is written; the file is still passed on, and
            // handleDownloadedFile rejects it unless a valid package already sits there.
            if (response.isSuccessful()) {
                if (file.exists()) {
                    file.delete();
                }
                BufferedOutputStream out = null;
                try {
                    InputStream in = response.body().byteStream();

                    out = new BufferedOutputStream(new FileOutputStream(file));

                    byte[] buf = new byte[8192];
                    int len = 0;

                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    out.flush();
                    out.close();
                    in.close();
                    Logger.debug(UpdateService.TAG, "[Save Success] " + file.getPath());
                } catch (Exception e) {
                    Logger.error(UpdateService.TAG, "[Save Fail] : " + e.getMessage());
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // Removes the partial file so it is not taken for a finished download.
                    file.delete();
                }
            }
        }
        response.close();
        if (!call.isCanceled()) {
            service.handleDownloadedFile(info, file);
        }
    }
}
