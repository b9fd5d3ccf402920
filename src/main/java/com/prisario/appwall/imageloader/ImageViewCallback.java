/*
 * Shows a loaded bitmap, or a placeholder, in an ImageView held through a weak reference, so a
 * pending load does not keep the view alive. onStart tags the view with the URL, and a later
 * result is applied only while that tag still matches, which drops results for a view that has
 * been moved to another URL.
 */
package com.prisario.appwall.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import audio.ringtonemaker.ringtone.cutter.R;

import lib.util.common.CommonUtil;

import java.lang.ref.WeakReference;

public class ImageViewCallback implements LoadCallback {

    private WeakReference<ImageView> viewRef;
    private Drawable placeholder;

    public ImageViewCallback(ImageView imageView, Drawable placeholder) {
        viewRef = new WeakReference<>(imageView);
        this.placeholder = placeholder;
    }

    @Override
    public void onStart(String url) {
        ImageView imageView = viewRef.get();
        if (imageView != null) {
            imageView.setTag(R.id.appwall_load_tag_id, url);
        }
    }

    @Override
    public void onLoaded(String url, Bitmap bitmap) {
        ImageView imageView = viewRef.get();
        // If the view has since been tagged with a different URL, this stale result is ignored.
        if (imageView != null && CommonUtil.equals(url, imageView.getTag(R.id.appwall_load_tag_id))) {
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onFailed(String url) {
        ImageView imageView = viewRef.get();
        if (imageView != null && CommonUtil.equals(url, imageView.getTag(R.id.appwall_load_tag_id))) {
            imageView.setImageDrawable(placeholder);
            // setTag(null) clears the view's plain tag, not the keyed load tag set in onStart.
            imageView.setTag(null);
        }
    }

    @Override
    public void onReset(String url) {
        ImageView imageView = viewRef.get();
        if (imageView != null) {
            imageView.setImageDrawable(placeholder);
        }
    }
}
