package com.x5.service.account;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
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
     * Creates the WeChat and QQ handles. The app has no WeChat or QQ app id, so none is registered.
     */
    @Override
    public void onCreate(Application application) {
        wxApi = WXAPIFactory.createWXAPI(application, null);
        tencent = Tencent.createInstance(null, application);
    }

    @Override
    public void onExit(Application application) {

    }

    @Override
    public void onStateChanged(Application application, int level) {

    }

    /**
     * The handles are set in onCreate, which runs when the application starts.
     */
    public Tencent getTencent() {
        return tencent;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }
}
