/*
 * Callbacks from FileDownloader: percent progress, then the downloaded file, or null on failure.
 */
package com.x5.te.base.download;

import java.io.File;

public interface DownloadListener {

    void onProgress(int percent);

    void onDownloaded(File downloaded);
}
