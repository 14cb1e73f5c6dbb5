// Stand-in for the LanSo video editing SDK (com.lansosdk), which no registry serves:
// the callbacks of one VideoEditor job.
package com.lansosdk.videoeditor;

/**
 * Callbacks of a VideoEditor job, all on the main thread: onStart, onProgress, then onSuccess or
 * onFail.
 */
public interface VideoEditorListener {

    void onStart(VideoEditor editor);

    /**
     * Never called by this stand-in.
     */
    void onEncodeChanged(VideoEditor editor, boolean encoding);

    /**
     * @param percent 0..100
     */
    void onProgress(VideoEditor editor, int percent);

    /**
     * @param code ffmpeg's exit code, or -1 when it could not be run or its output is unreadable
     */
    void onFail(VideoEditor editor, int code);

    /**
     * @param output the output file, already prepared
     */
    void onSuccess(VideoEditor editor, MediaInfo output);
}
