/*
 * Mirrors page progress on SimpleWebView's bar, which is visible only strictly between 0 and 100:
 * 45 shows it, while 0 or 100 hides it.
 */
package com.lb.library.web;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {

    final SimpleWebView owner;

    ProgressChromeClient(SimpleWebView owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        owner.progressBar.setProgress(newProgress);
        owner.progressBar.setVisibility(((newProgress == 0 || newProgress == 100) ? View.INVISIBLE : View.VISIBLE));
    }
}
