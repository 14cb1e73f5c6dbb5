/*
 * Contract for anything that opens a page for a string address, from a Context or a Fragment, with
 * or without a request code; true means the request was handled.
 */
package com.x5.service.router;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

/**
 * Target for route can handle forward request.
 */

public interface RouteTarget {

    public boolean routeTo(Context context, String address, Bundle bundle);

    public boolean routeTo(Context context, String address, int requestCode, Bundle bundle);

    public boolean routeTo(Fragment fragment, String address, int requestCode, Bundle bundle);
}
