/*
 * Fills the three compress option rows from the source video and turns a tap on one row into an
 * encode request. populate stores the source under its own bitrate in the activity cache, labels
 * each row, and tags each container with a target bitrate: the source rate, 80% of it and 50% of
 * it. A click marks that row selected, clears the other two and passes its tag to
 * encodeWithBitrate, where the original row's tag hits the cache and no encoding runs.
 */
package com.x5.te.module.compress;

import android.view.View;

import com.lansosdk.compat.CommonFileUtil;
import com.lansosdk.videoeditor.MediaInfo;
import com.x5.te.R;

class CompressOptionsPanel implements View.OnClickListener {

    final VideoCompressActivity activity;

    public final CompressItemViews original;
    public final CompressItemViews normal;
    public final CompressItemViews low;

    public CompressOptionsPanel(VideoCompressActivity activity) {
        this.activity = activity;
        original = new CompressItemViews(activity.findViewById(R.id.layout_compress_original));
        normal = new CompressItemViews(activity.findViewById(R.id.layout_compress_normal));
        low = new CompressItemViews(activity.findViewById(R.id.layout_compress_low));
    }

    /**
     * This must run before any click, because the click listeners and the tags read in
     * selectOption are set only here.
     */
    void populate(MediaInfo info) {
        int bitrate = info.vBitRate;
        activity.infoCache.put(bitrate, info);
        float filesizeMB = CommonFileUtil.fileSizeMB(info.filePath);

        // Original
        original.contentText.setText(R.string.te_vc_bits_original);
        original.descText.setText(activity.getString(R.string.app_size_suffix_mb, String.valueOf(filesizeMB)));
        original.container.setTag(Integer.valueOf(bitrate));
        // Posting defers the selection until after this method has returned, so it is applied
        // after the setSelected(false) calls below.
        original.container.post(new SelectOriginalRunnable(this));
        original.container.setOnClickListener(this);

        // Normal
        int normalBits = info.vBitRate * 8 / 10;
        normal.contentText.setText(R.string.te_vc_bits_normal);
        normal.descText.setText(formatMbLabel(filesizeMB * 8 / 10));
        normal.container.setTag(Integer.valueOf(normalBits));
        original.container.setSelected(false);
        normal.container.setOnClickListener(this);

        // Low
        int lowBits = info.vBitRate * 5 / 10;
        low.contentText.setText(R.string.te_vc_bits_low);
        low.descText.setText(formatMbLabel(filesizeMB * 5 / 10));
        low.container.setTag(Integer.valueOf(lowBits));
        original.container.setSelected(false);
        low.container.setOnClickListener(this);
    }

    private void selectOption(int viewId) {
        CompressItemViews chosen;
        if (viewId == low.container.getId()) {
            low.container.setSelected(true);
            chosen = low;
            normal.container.setSelected(false);
            original.container.setSelected(false);
        } else if (viewId == normal.container.getId()) {
            normal.container.setSelected(true);
            chosen = normal;
            low.container.setSelected(false);
            original.container.setSelected(false);
        } else {
            original.container.setSelected(true);
            chosen = original;
            low.container.setSelected(false);
            normal.container.setSelected(false);
        }
        Integer tag = (Integer) chosen.container.getTag();
        activity.encodeWithBitrate(chosen, tag);
    }

    private String formatMbLabel(float sizeMb) {
        // Rounds to two decimals: 3.14159 becomes 314.159, rounds to 314, and 314 / 100f gives
        // 3.14.
        String content = String.valueOf(Math.round(sizeMb * 100) / 100f);
        return activity.getString(R.string.te_vc_about_mb, content);
    }

    @Override
    public void onClick(View v) {
        selectOption(v.getId());
    }
}
