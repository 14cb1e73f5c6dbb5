package com.x5.te.wxapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.x5.te.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** A send-message answer from WeChat reaches onResp and closes the screen; another kind does not. */
    @Test
    public void sendMessageAnswerClosesTheScreen() {
        assertTrue(AppHost.start(WXEntryActivity.class, fromWeChat(new SendMessageToWX.Resp())).isFinishing());
        assertFalse(AppHost.start(WXEntryActivity.class, fromWeChat(new SendAuth.Resp())).isFinishing());
    }

    /**
     * The intent WeChat starts the screen with: the answer's bundle and the extras the SDK's
     * handleIntent checks (WeChat's token, its package and the SDK's checksum over them).
     */
    private static Intent fromWeChat(BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        return new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(null, 0, "com.tencent.mm"));
    }
}
