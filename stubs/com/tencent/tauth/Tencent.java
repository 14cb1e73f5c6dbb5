// Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves:
// the calls the app makes. There is no QQ app here, so every request fails.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The QQ API handle.
 */
public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Answers the listener's onError at once: QQ is not installed.
     */
    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1));
    }

    /**
     * Hands a QQ result to the listener; with no QQ app there is none, so it handles nothing.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        return false;
    }
}
