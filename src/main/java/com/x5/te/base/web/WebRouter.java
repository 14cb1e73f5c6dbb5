/*
 * Opens WebActivity for route requests, copying the request bundle into the intent extras so a
 * "Web_Url" entry reaches the page loader. The type argument is ignored, and every overload
 * returns true.
 */
package com.x5.te.base.web;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.x5.service.router.RouteTarget;

public class WebRouter implements RouteTarget {
    @Override
    public boolean routeTo(Context context, String type, Bundle data) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtras(data);
        // Android requires a new task when an activity is started from a non-activity context such
        // as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean routeTo(Context context, String type, int requestCode, Bundle data) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtras(data);
        // Only an activity can receive a result, so for any other context the request code is
        // dropped and a plain start is used.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return true;
    }

    @Override
    public boolean routeTo(Fragment fragment, String type, int requestCode, Bundle data) {
        Intent intent = new Intent(fragment.getActivity(), WebActivity.class);
        intent.putExtras(data);
        fragment.startActivityForResult(intent, requestCode);
        return true;
    }
}
