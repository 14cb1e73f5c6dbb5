/*
 * Receives the start and the outcome of an update download; a null file means failure.
 */
package com.x5.te.base.update;

import java.io.File;

public interface DownloadListener {

    void onDownloadStart();

    void onDownloadResult(UpdateInfo info, File file);
}
