/*
 * Shows a web page in a WebView whose address comes from the "Web_Url" intent extra, and backs out
 * through onBackPressed when that extra is missing or empty. onCreate looks up the title and
 * progress views before it attaches WebChromeHandler, which writes the page title and load
 * progress into them. onNewIntent runs the same loading path when the activity receives a new
 * intent.
 */
package com.x5.te.base.web;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.x5.te.R;
import com.x5.te.XActivity;

public class WebActivity extends XActivity {

    /**
     * Package-visible so WebChromeHandler can update these views directly.
     */
    TextView titleView;
    ProgressBar progressBar;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        titleView = (TextView) findViewById(R.id.tv_web_title);
        progressBar = (ProgressBar) findViewById(R.id.pb_web_progress);

        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebChromeClient(new WebChromeHandler(this));
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.getSettings().setJavaScriptEnabled(true);

        loadIntentUrl(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadIntentUrl(intent);
    }

    private void loadIntentUrl(Intent intent) {
        String url = intent.getStringExtra("Web_Url");
        if (TextUtils.isEmpty(url)) {
            onBackPressed();
            return;
        }
        webView.loadUrl(url);
    }

    /**
     * Has the public (View) signature that an XML onClick attribute requires.
     */
    public void back(View v) {
        onBackPressed();
    }
}
