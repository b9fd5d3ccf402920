/*
 * Container that inflates a WebView, a progress bar and an error-state layout, configures the
 * WebView's settings and installs the two clients that switch between them. Its view fields and
 * error options are package-private, so PageLoadClient and ProgressChromeClient update them
 * directly.
 */
package com.lb.library.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

public class SimpleWebView extends FrameLayout {
    TextView stateTip;
    ProgressBar progressBar;
    WebView webView;
    View stateLayout;

    /**
     * When true, load errors swap the WebView for the state layout; errorMessage, when non-null,
     * replaces the default error text.
     */
    boolean showErrorState = true;
    String errorMessage;


    private int layoutWidth = -1;
    private int layoutHeight = -1;

    @SuppressLint("SetJavaScriptEnabled")
    public SimpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must contain all four ids looked up below; inflate attaches its views to this
        // container.
        inflate(context, R.layout.common_simple_web_view, this);
        progressBar = findViewById(R.id.common_web_progressbar);
        stateLayout = findViewById(R.id.common_web_state_layout);
        stateTip = findViewById(R.id.common_web_state_tip);
        webView = findViewById(R.id.common_web_view);
        WebSettings settings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(0);
        }
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // App cache limit in bytes: 9437184 is 9 × 1024 × 1024.
        settings.setAppCacheMaxSize(9437184L);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.setWebViewClient(new PageLoadClient(this));
    }

}
