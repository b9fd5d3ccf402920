/*
 * Tests how SimpleWebView switches its views. During a page load the progress bar shows the
 * engine's progress and hides when the page finishes, while the web view stays visible and the
 * state layout is gone. A load error hides the web view and shows the state layout with the
 * load-failed text. Robolectric's WebView does not load pages, so each test calls the view's
 * registered WebViewClient and WebChromeClient directly.
 */
package com.lb.library.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SimpleWebViewTest {

    @Test
    public void loadsLocalPageAndHidesProgressAtItsEnd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null attribute set builds the view in code, with its default layout.
        SimpleWebView view = new SimpleWebView(activity, null);
        File page = new File(activity.getCacheDir(), "page.html");
        Files.writeString(page.toPath(), "<html><body>Hello</body></html>");
        String url = "file://" + page.getAbsolutePath();
        view.webView.loadUrl(url);
        // The shadow only records the URL, which shows that loadUrl reached the WebView unchanged.
        assertEquals(url, shadowOf(view.webView).getLastLoadedUrl());

        // Robolectric's WebView renders nothing, so the engine's callbacks are driven here.
        WebViewClient client = shadowOf(view.webView).getWebViewClient();
        WebChromeClient chrome = shadowOf(view.webView).getWebChromeClient();
        client.onPageStarted(view.webView, url, null);
        // Progress 40 must show the bar and set it to exactly that value.
        chrome.onProgressChanged(view.webView, 40);
        assertEquals(View.VISIBLE, view.progressBar.getVisibility());
        assertEquals(40, view.progressBar.getProgress());
        chrome.onProgressChanged(view.webView, 100);
        // The order is progress 100 first, then page finished, and after it the bar must be
        // INVISIBLE, keeping its space, not GONE.
        client.onPageFinished(view.webView, url);
        assertEquals(View.INVISIBLE, view.progressBar.getVisibility());
        assertEquals(View.VISIBLE, view.webView.getVisibility());
        assertEquals(View.GONE, view.stateLayout.getVisibility());
    }

    @Test
    public void loadErrorShowsTheFailedState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleWebView view = new SimpleWebView(activity, null);
        // Only the client's error callback is called; no page was loaded before it, so the failed
        // state must come from this callback alone.
        shadowOf(view.webView).getWebViewClient().onReceivedError(view.webView, -2, "offline", "file:///none.html");
        assertEquals(View.VISIBLE, view.stateLayout.getVisibility());
        assertEquals(View.GONE, view.webView.getVisibility());
        // The expected text comes from the app's own resources, so the view must use that string,
        // not a literal.
        assertEquals(activity.getString(audio.ringtonemaker.ringtone.cutter.R.string.common_web_load_failed),
                view.stateTip.getText().toString());
    }
}
