/*
 * Receives the stages of one image load, each keyed by the URL being loaded.
 */
package com.prisario.appwall.imageloader;

import android.graphics.Bitmap;

public interface LoadCallback {

    void onStart(String url);

    void onLoaded(String url, Bitmap bitmap);

    void onFailed(String url);

    void onReset(String url);
}
