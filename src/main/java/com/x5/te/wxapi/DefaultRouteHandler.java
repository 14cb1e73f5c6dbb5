package com.x5.te.wxapi;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import com.x5.service.router.RouteTarget;

/**
 * Route target that accepts every request. Each overload returns true without using the path,
 * request code or arguments.
 */
public class DefaultRouteHandler implements RouteTarget {
    @Override
    public boolean routeTo(Fragment from, String toPathName, int requestCode, Bundle args) {
        return true;
    }

    @Override
    public boolean routeTo(Context context, String toPathName, int requestCode, Bundle args) {
        return true;
    }

    @Override
    public boolean routeTo(Context context, String toPathName, Bundle args) {
        return true;
    }
}
