/*
 * Maps a route request to one of this module's editing or preview activities and starts it. All
 * three routeTo variants build the same Intent in buildIntent, which picks the target class from
 * the "action" string inside params, adds a "REFER" extra naming the calling context's class,
 * copies every param, and adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. They
 * differ only in who starts the Intent and whether a result can come back, and each returns true.
 */
package com.x5.te.module;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.x5.service.router.RouteTarget;
import com.x5.te.module.bgm.VideoBGMActivity;
import com.x5.te.module.compress.VideoCompressActivity;
import com.x5.te.module.cut.VideoAreaCutActivity;
import com.x5.te.module.cut.VideoTimeCutActivity;
import com.x5.te.module.gif.VideoToGIFActivity;
import com.x5.te.module.mark.VideoMarkActivity;
import com.x5.te.module.merge.VideoMergeActivity;
import com.x5.te.module.play.ImagePreviewActivity;
import com.x5.te.module.play.VideoPreviewActivity;
import com.x5.te.module.record.ScreenRecordActivity;
import com.x5.te.module.rotate.VideoRotateActivity;

/**
 * 路由器
 */

public class ActivityRouter implements RouteTarget {

    @Override
    public boolean routeTo(Context context, String action, Bundle params) {
        // No request code is given, so no result is delivered for this start.
        Intent intent = buildIntent(context, params);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean routeTo(Context context, String action, int requestCode,
                           Bundle params) {
        Intent intent = buildIntent(context, params);
        // startActivityForResult needs an Activity. From any other context it falls back to a
        // plain start in a new task, and no result comes back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
        return true;
    }

    @Override
    public boolean routeTo(Fragment fragment, String action, int requestCode,
                           Bundle params) {
        // The host activity supplies the Intent's context, while the fragment starts it so the
        // result arrives in the fragment's onActivityResult.
        Intent intent = buildIntent(fragment.getActivity(), params);
        fragment.startActivityForResult(intent, requestCode);
        return true;
    }

    private Intent buildIntent(Context context, Bundle params) {
        // params must not be null. A missing "action" reads as "", which falls through to the
        // default branch.
        String action = params.getString("action", "");
        Class<?> clazz;
        switch (action) {
            case "Video_Compress":
                clazz = VideoCompressActivity.class;
                break;
            case "Video_Cut_Time":
                clazz = VideoTimeCutActivity.class;
                break;
            case "Video_Cut_AREA":
                clazz = VideoAreaCutActivity.class;
                break;
            case "Video_To_GIF":
                clazz = VideoToGIFActivity.class;
                break;
            case "Video_Rotate":
                clazz = VideoRotateActivity.class;
                break;
            case "Video_Merge":
                clazz = VideoMergeActivity.class;
                break;
            case "Video_Mark":
                clazz = VideoMarkActivity.class;
                break;
            case "Video_BGM":
                clazz = VideoBGMActivity.class;
                break;
            case "Preview_Video":
                clazz = VideoPreviewActivity.class;
                break;
            case "Preview_Image":
                clazz = ImagePreviewActivity.class;
                break;
            case "Screen_Record":
                clazz = ScreenRecordActivity.class;
                break;
            // Any unrecognised action, including the empty default, opens the video preview. For
            // example, "Video_Mark" maps to VideoMarkActivity, but "video_mark" lands here because
            // string matching is case-sensitive.
            default:
                clazz = VideoPreviewActivity.class;
                break;
        }
        Intent intent = new Intent(context, clazz);
        intent.putExtra("REFER", context.getClass().getSimpleName());
        // This copy runs after "REFER" is set, so a "REFER" key already in params overwrites the
        // caller's class name.
        intent.putExtras(params);
        // Android will not start an activity from a non-Activity context unless it runs in a new
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
