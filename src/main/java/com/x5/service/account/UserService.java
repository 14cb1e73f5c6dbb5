package com.x5.service.account;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import com.x5.service.ServiceLifecycle;

/**
 * User related service.
 */
public class UserService implements ServiceLifecycle {


    //Wei Xin Open api.
    private IWXAPI wxApi;

    //qq open sdk.
    private Tencent tencent;

    //login information.
    private LoginInfo loginInfo = null;


    /**
     * Lifecycle hooks do nothing; the SDK handles are reached only through the getters below.
     */
    @Override
    public void onCreate(Application application) {

    }

    @Override
    public void onExit(Application application) {

    }

    @Override
    public void onStateChanged(Application application, int level) {

    }

    /**
     * Returns the handle as stored; callers should expect null, since the field starts unset.
     */
    public Tencent getTencent() {
        return tencent;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }
}
