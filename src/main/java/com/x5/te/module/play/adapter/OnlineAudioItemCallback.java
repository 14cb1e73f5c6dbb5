/*
 * Receives taps on online audio rows, and togglePlay from MediaPlayController.
 */
package com.x5.te.module.play.adapter;

import com.x5.te.base.database.OnlineAudioInfo;

/**
 * 处理RecyclerView item点击事件
 */
public interface OnlineAudioItemCallback extends MediaPlayController {

    void onItemClick(OnlineAudioInfo info);

}
