/*
 * Turns drags on the range seek bar into updates for the time cut screen. While a ranger is
 * touched, the duration label follows it. When a drag ends, the first ranger's bounds are posted
 * as message 2, and onHandleMessage applies them to the kept range 200 ms later.
 */
package com.x5.te.module.cut;

import android.os.Message;

import com.x5.te.module.view.OnRangeSeekBarChangeListener;
import com.x5.te.module.view.Ranger;
import com.x5.te.module.view.XMultiSeekProgressBar;

import java.util.List;

class TimeRangeListener implements OnRangeSeekBarChangeListener {

    final VideoTimeCutActivity activity;

    TimeRangeListener(VideoTimeCutActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancels an update still waiting from an earlier drag, so drags less than 200 ms apart apply
     * only the last range.
     */
    @Override
    public void onDragStart() {
        // 拖动开始
        activity.handler.removeMessages(2);
    }

    @Override
    public void onRangesChanged(XMultiSeekProgressBar seekBarView, List<Ranger> rangerList) {

    }

    @Override
    public void onRangeTouched(Ranger touchRanger) {
        int start = activity.seekBar.rangerStartX(touchRanger);
        int end = activity.seekBar.rangerEndX(touchRanger);
        activity.showCutDuration(start, end);
    }

    @Override
    public void onDragEnd() {
        // 拖动结束
        Ranger firstRanger = activity.seekBar.getFirstRanger();
        if (firstRanger != null) {
            Message updateMsg = activity.handler.obtainMessage(2);
            updateMsg.arg1 = activity.seekBar.rangerStartX(firstRanger);
            updateMsg.arg2 = activity.seekBar.rangerEndX(firstRanger);
            // 延迟处理，减轻更新的频率
            activity.handler.sendMessageDelayed(updateMsg, 200);
        }
    }
}
