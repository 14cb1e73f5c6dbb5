package com.x5.te.module.play.adapter;

/**
 * 处理RecyclerView播放回调
 */
public interface MediaPlayController {

    /**
     * 切换音频的播放状态
     *
     * @return 1 - 开始播放当前音频，2 - 音频已暂停
     */
    int togglePlay(String url);
}
