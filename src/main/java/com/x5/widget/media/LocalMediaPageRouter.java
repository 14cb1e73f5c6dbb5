package com.x5.widget.media;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.x5.service.router.RouteTarget;
import com.x5.te.module.play.AudioActivity;

/**
 * The "LocalMedia" route: opens the picker for the "action" in param (Video, Image or Audio). The
 * picker answers RESULT_OK with the picked items in the "DATA" extra.
 */
public class LocalMediaPageRouter implements RouteTarget {
    @Override
    public boolean routeTo(Context context, String address, Bundle param) {
        Intent targetIntent = new Intent(context, resolveActivity(param));
        // The whole bundle is passed on as extras.
        targetIntent.putExtras(param);
        if (!(context instanceof Activity)) {
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(targetIntent);
        return true;
    }

    @Override
    public boolean routeTo(Context context, String address, int requestCode, Bundle param) {
        Intent targetIntent = new Intent(context, resolveActivity(param));
        targetIntent.putExtras(param);
        // startActivityForResult needs an Activity; other contexts start the screen in a new task
        // without a result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(targetIntent, requestCode);
        } else {
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(targetIntent);
        }
        return true;
    }

    @Override
    public boolean routeTo(Fragment fragment, String address, int requestCode, Bundle param) {
        Intent targetIntent = new Intent(fragment.getActivity(), resolveActivity(param));
        targetIntent.putExtras(param);
        fragment.startActivityForResult(targetIntent, requestCode);
        return true;
    }

    private Class resolveActivity(Bundle param) {
        // Audio has its own screen; Video and Image share the picker.
        if ("Audio".equals(param.getString("action"))) {
            return AudioActivity.class;
        }
        return MediaPickerActivity.class;
    }
}
