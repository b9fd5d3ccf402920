/*
 * Drives SimpleWebView's visibility from page-load events. A page that starts loading hides the
 * error layout and shows the WebView, and a finished page hides the progress bar. A load error
 * hides the progress bar and, when showErrorState is on, replaces the WebView with the error
 * layout.
 */
package com.lb.library.web;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import audio.ringtonemaker.ringtone.cutter.R;

class PageLoadClient extends WebViewClient {
    final SimpleWebView owner;

    PageLoadClient(SimpleWebView owner) {
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        owner.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        owner.stateLayout.setVisibility(View.GONE);
        owner.webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        owner.progressBar.setVisibility(View.INVISIBLE);
        if (owner.showErrorState) {
            owner.stateLayout.setVisibility(View.VISIBLE);
            owner.webView.setVisibility(View.GONE);
            // Shows the owner's own errorMessage if one is set, or else the default load-failed
            // string.
            if (owner.errorMessage != null) {
                owner.stateTip.setText(owner.errorMessage);
            } else {
                owner.stateTip.setText(R.string.common_web_load_failed);
            }
        }
    }
}
