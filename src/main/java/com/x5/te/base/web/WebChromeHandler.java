/*
 * Passes WebView title and load-progress callbacks into the owning WebActivity's title text and
 * progress bar, which that activity creates before it attaches this handler.
 */
package com.x5.te.base.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeHandler extends WebChromeClient {

    final WebActivity activity;

    WebChromeHandler(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        activity.titleView.setText(title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        activity.progressBar.setProgress(newProgress);
    }
}
