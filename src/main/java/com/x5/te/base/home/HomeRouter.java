package com.x5.te.base.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.x5.service.router.RouteTarget;
import com.x5.te.base.MainActivity;

/**
 * Route "Home": opens MainActivity with the bundle as extras. A MainActivity already in the task
 * is brought back to the top, and the screens above it are closed, instead of stacking a second one.
 */
public class HomeRouter implements RouteTarget {

    @Override
    public boolean routeTo(Context context, String address, Bundle bundle) {
        context.startActivity(buildIntent(context, bundle));
        return true;
    }

    @Override
    public boolean routeTo(Context context, String address, int requestCode, Bundle bundle) {
        Intent intent = buildIntent(context, bundle);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
        return true;
    }

    @Override
    public boolean routeTo(Fragment fragment, String address, int requestCode, Bundle bundle) {
        fragment.startActivityForResult(buildIntent(fragment.getActivity(), bundle), requestCode);
        return true;
    }

    private Intent buildIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
