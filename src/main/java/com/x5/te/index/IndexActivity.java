/*
 * Launch screen that either asks for protocol consent or opens Home after a one-second delay.
 * consumeFirstLaunch on the application decides which branch runs. On the consent path, analytics
 * authorization is switched off first, and ProtocolResultListener then either finishes this
 * activity or opens Home.
 */
package com.x5.te.index;

import android.content.res.AssetManager;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.x5.te.R;
import com.x5.te.XActivity;
import com.x5.te.XApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IndexActivity extends XActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        if (((XApplication)getApplication()).consumeFirstLaunch()) {
            showProtocolDialog();
        } else {
            // OpenHomeTask calls openHome after 1000 ms through the inherited handler.
            handler.postDelayed(new OpenHomeTask(this), 1000L);
        }
    }

    private void showProtocolDialog() {
        // Analytics stays unauthorized until the user agrees in ProtocolResultListener.
        StatService.setAuthorizedState(getBaseContext(), false);
        ProtocolDialog dialog = new ProtocolDialog();

        Bundle args = new Bundle();
        args.putString("title", getString(R.string.app_protocol_title));
        args.putString("content", loadProtocolText());
        args.putString("left_button", getString(R.string.app_protocol_forbidden));
        args.putString("right_button", getString(R.string.app_protocol_agree));
        dialog.setArguments(args);
        dialog.setOnSelectedListener(new ProtocolResultListener(this));

        showDialog(dialog);
    }

    /**
     * Reads the protocol asset fully in 8 KB chunks and decodes it with the platform default
     * charset. If any IOException occurs, the initial text is returned unchanged, so the dialog
     * shows no content.
     */
    private String loadProtocolText() {
        String protocolText = "";
        //载入内容
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            AssetManager assetMgr = getAssets();
            in = assetMgr.open("protocol/protocol");
            out = new ByteArrayOutputStream();
            int len = -1;
            byte[] buffer = new byte[1024 * 8];
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            protocolText = new String(out.toByteArray());
        } catch (IOException e) {
        } finally {
            // Both streams are closed even after a failure, and errors from close are ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return protocolText;
    }

    /**
     * Shared by the delayed start path and the agree button.
     */
    final void openHome() {
        navigateAndFinish("Home");
    }
}
