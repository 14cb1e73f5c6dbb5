package com.x5.te.wxapi;

import android.os.Bundle;
import android.view.View;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.x5.te.XActivity;

/**
 * Host screen for WeChat callbacks. It shows only an empty view and closes itself once a send
 * result arrives.
 */
public class WXEntryActivity extends XActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
        // WeChat's answer comes in the intent that started this screen; onResp receives it.
        getUserService().getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // type 2: response to a message sent to WeChat
        if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == resp.getType()) {
            finish();
        } else {
            // Every other response type is handled by XActivity.
            super.onResp(resp);
        }
    }
}
