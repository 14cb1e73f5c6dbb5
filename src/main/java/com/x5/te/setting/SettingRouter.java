/*
 * Route target that opens a screen chosen by the action string in the param bundle and copies the
 * whole bundle into the intent extras. The three routeTo variants differ in how they start it:
 * plainly, for a result from a Context, or for a result from a Fragment. The target string is not
 * read, and each variant returns true.
 */
package com.x5.te.setting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.x5.service.router.RouteTarget;
import com.x5.te.user.HistoryActivity;
import com.x5.te.user.MarkManagerActivity;

public class SettingRouter implements RouteTarget {
    @Override
    public boolean routeTo(Context context, String target, Bundle param) {
        Intent targetIntent = new Intent(context, resolveActivity(param));
        targetIntent.putExtras(param);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(targetIntent);
        return true;
    }

    @Override
    public boolean routeTo(Context context, String target, int requestCode, Bundle param) {
        Intent targetIntent = new Intent(context, resolveActivity(param));
        targetIntent.putExtras(param);
        // startActivityForResult needs an Activity; other contexts start the screen in a new task
        // without a result, and requestCode is dropped.
        if(context instanceof Activity){
            ((Activity) context).startActivityForResult(targetIntent, requestCode);
        }else{
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(targetIntent);
        }
        return true;
    }

    @Override
    public boolean routeTo(Fragment fragment, String target, int requestCode, Bundle param) {
        Intent targetIntent = new Intent(fragment.getActivity(), resolveActivity(param));
        targetIntent.putExtras(param);
        // Started through the fragment, so the result comes back to its onActivityResult.
        fragment.startActivityForResult(targetIntent, requestCode);
        return true;
    }

    /**
     * "History" and "Mark_Manager" pick their screens; a missing key reads as the default "" and,
     * like any other value, falls back to AboutUsActivity.
     */
    private Class resolveActivity(Bundle param){
        String action = param.getString("action", "");
        if("History".equals(action)){
            return HistoryActivity.class;
        }else if("Mark_Manager".equals(action)){
            return MarkManagerActivity.class;
        }
        return AboutUsActivity.class;
    }
}
