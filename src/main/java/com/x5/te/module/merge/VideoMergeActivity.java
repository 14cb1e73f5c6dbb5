/*
 * Gathers a list of clips, lets the user reorder or remove them, plays them one after another and
 * merges them into one video. The adapter owns the list, and every change comes back through
 * onItemsChanged. That method deletes any earlier merge result, shows or hides the add button and
 * moves playback on. index tracks the clip now playing, and playNext wraps it round the list.
 * next() previews a single clip, rejects clips of differing sizes, and otherwise merges once,
 * reusing mergedInfo until the list changes.
 */
package com.x5.te.module.merge;

import android.content.ContentValues;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.lansosdk.videoeditor.MediaInfo;
import com.x5.library.util.ToastUtil;
import com.x5.te.R;
import com.x5.te.module.VideoEditActivity;
import com.x5.te.module.merge.adapter.MergeAdapter;
import com.x5.te.module.merge.adapter.MergeTouchHelper;
import com.x5.widget.dialog.XProgressDialog;
import com.x5.widget.media.model.LocalVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoMergeActivity extends VideoEditActivity {
    /**
     * Created on the first merge and reused for later ones; MergeEditorListener shows, updates and
     * dismisses it.
     */
    XProgressDialog progressDialog;
    MergeAdapter adapter;
    // result of the last merge, reused until the selection changes
    MediaInfo mergedInfo;
    /**
     * Position of the clip now playing; -1 means none, so the next playNext starts at the first
     * clip.
     */
    private int index = -1;

    @Override
    protected boolean restoreState(Bundle bundle) {
        setContentView(R.layout.activity_video_merge);
        bindSurfaceView((SurfaceView) findViewById(R.id.surface_play), null);
        RecyclerView rvMerge = (RecyclerView) findViewById(R.id.rv_video_merge);
        rvMerge.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false));
        // Five columns: each thumbnail takes a fifth of the list's width, the same count at which
        // onItemsChanged hides the add button.
        adapter = new MergeAdapter(5);
        // Set before any clip is added, so the add below already reaches onItemsChanged.
        adapter.setListener(new ActivityMergeListener(this));
        rvMerge.setAdapter(adapter);
        MergeTouchHelper touchHelper = new MergeTouchHelper(getBaseContext(), new MergeTouchBridge(this));
        ItemTouchHelper itemHelper = new ItemTouchHelper(touchHelper);
        itemHelper.attachToRecyclerView(rvMerge);
        // A path that fails prepare adds nothing, and selectVideo(5) is not called either; the
        // list then stays empty.
        String path = getIntent().getStringExtra("MEDIA_Path");
        if (!TextUtils.isEmpty(path)) {
            MediaInfo mediaInfo = new MediaInfo(path);
            if (mediaInfo.prepare()) {
                adapter.add(mediaInfo);
            }
        } else {
            selectVideo(5);
        }
        return true;
    }


    public void add(View v) {
        selectMoreVideos();
    }

    /**
     * Hands the clips already chosen to selectVideos as LocalVideo records, together with 5.
     */
    private void selectMoreVideos() {
        List<MediaInfo> items = adapter.getItems();
        selectVideos(5, toLocalVideos(items));
    }

    /**
     * Builds each LocalVideo from ContentValues keyed by the MediaStore path and duration columns,
     * filled from the prepared clip.
     */
    private ArrayList<LocalVideo> toLocalVideos(List<MediaInfo> items) {
        ArrayList<LocalVideo> videos = new ArrayList<>();
        for (MediaInfo item : items) {
            ContentValues videoInfo = new ContentValues();
            videoInfo.put(MediaStore.Video.Media.DATA, item.filePath);
            videoInfo.put(MediaStore.Video.VideoColumns.DURATION, item.getDuration());
            videos.add(new LocalVideo(videoInfo));
        }
        return videos;
    }

    @Override
    @Deprecated
    protected void onMediaLoaded(MediaInfo mediaInfo) {
    }

    @Override
    protected void onPlayerCreated(MediaPlayer mp) {
        super.onPlayerCreated(mp);
        mp.setOnCompletionListener(new PlaybackCompletionListener(this));
        // Playback starts as soon as the player exists, not when an item is clicked, and from
        // the first clip: the list may have been filled (and index moved) while there was no
        // player to play it.
        index = -1;
        playNext();
    }

    /**
     * Plays the clip after index, wrapping to the first; an empty list resets index and stops
     * playback. After a removal index may point past the end: with index 3 and two clips left it
     * becomes 4 % 2 = 0.
     */
    final void playNext() {
        int itemCount = adapter.getItemCount();
        if (itemCount > 0) {
            // Prefix increment, then wrap. With three clips, index -1 becomes 0, index 1 becomes 2
            // and index 2 becomes 0.
            index = ++index % itemCount;
            openMedia(adapter.getItem(index));
        } else {
            index = -1;
            stopPlayback();
        }
    }

    @Override
    protected void onPlayerPrepared(MediaPlayer mp) {
        // Looping stays off so the player reports completion, which PlaybackCompletionListener
        // turns into playNext.
        mp.setLooping(false);
    }

    /**
     * Adds the picked videos that are new and can be prepared in one addItems call, so the list
     * reports a single change.
     */
    @Override
    protected void onSelectVideoSuccess(ArrayList<LocalVideo> list) {
        ArrayList<MediaInfo> mediaInfos = new ArrayList<>();
        int invalidCount = 0;
        for (LocalVideo video : list) {
            // Paths already in the list are skipped silently; they are neither added nor counted
            // as invalid.
            if (adapter.containsPath(video.filePath)) {
                continue;
            }
            MediaInfo item = new MediaInfo(video.filePath);
            if (item.prepare()) {
                mediaInfos.add(item);
            } else {
                invalidCount++;
            }
        }
        // One toast, however many videos failed to prepare.
        if (invalidCount > 0) {
            ToastUtil.show(getBaseContext(), R.string.te_vm_select_invalid);
        }
        // With nothing new, addItems is not called, so no change is reported and the merge result
        // and playback stay as they are.
        if (!mediaInfos.isEmpty()) {
            adapter.addItems(mediaInfos);
        }
    }

    /**
     * Checks run in order: empty list, single clip, differing sizes, then a merge or reuse of the
     * previous merge.
     */
    @Override
    public void next(View v) {
        List<MediaInfo> items = adapter.getItems();
        if (items.isEmpty()) {
            ToastUtil.show(getBaseContext(), R.string.te_vm_select_empty);
            return;
        } else if (items.size() == 1) {
            previewVideo(items.get(0));
            return;
        } else if (!isSameSize(items)) {
            ToastUtil.show(getBaseContext(), R.string.te_vm_select_size_different);
            return;
        } else {
            // mergedInfo is cleared on every list change, so a non-null value matches the current
            // clips in their current order.
            if (mergedInfo == null) {
                startMerge(items);
            } else {
                previewVideo(mergedInfo);
            }
        }
    }

    private void startMerge(List<MediaInfo> items) {
        // A null file means no output location could be made, so the merge is not started.
        File output = createOutputFile("mp4");
        if (output == null) {
            showMessage(getString(R.string.te_error_edit_fail));
            return;
        } else {
            if (progressDialog == null) {
                progressDialog = new XProgressDialog();
                progressDialog.setOnCancelListener(new DialogCancelListener(this));
            }
            // A fresh editor listener for each run carries this run's output file, so a failure
            // deletes the right file.
            mergeVideos(items, output.getAbsolutePath(), new MergeEditorListener(this, output));
        }
    }

    /**
     * Compares every clip's width and height with those of the first clip, with -1 marking that no
     * reference size is taken yet. For 1280x720, 1280x720, 720x1280 it returns false at the third
     * clip; an empty or single-clip list returns true.
     */
    private boolean isSameSize(List<MediaInfo> items) {
        int targetWidth = -1;
        int targetHeight = -1;
        for (MediaInfo item : items) {
            if (targetWidth < 0 || targetHeight < 0) {
                targetWidth = item.getWidth();
                targetHeight = item.getHeight();
                continue;
            }
            if (targetWidth != item.getWidth() || targetHeight != item.getHeight()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes the merged video from storage and clears mergedInfo, so the next call to next()
     * merges again.
     */
    private void deleteMergedFile() {
        if (mergedInfo != null) {
            File mergedFile = new File(mergedInfo.filePath);
            mergedFile.delete();
            mergedInfo = null;
        }
    }

    /**
     * Called on a tap: moving index to the tapped clip makes playback continue from there when
     * that clip finishes. indexOf gives -1 for a clip not in the list, so playNext would then
     * start at the first clip.
     */
    final void selectVideo(MediaInfo item) {
        index = adapter.indexOf(item);
        openMedia(item);
    }

    final void onItemsChanged(List<MediaInfo> items) {
        // the previous merge result no longer matches the selection
        deleteMergedFile();
        if (items.size() == 5) {
            findViewById(R.id.iv_add).setVisibility(View.GONE);
        } else {
            findViewById(R.id.iv_add).setVisibility(View.VISIBLE);
        }
        // Every change, a drag swap included, moves playback on to the next clip.
        playNext();
    }
}
