/*
 * Drives a companion loading view and a fallback image while the image loader fetches into an
 * ImageView. The view passed to each callback must be an ImageView, or the casts fail. The
 * companion view may be null, and every callback checks for that.
 */
package app.audio;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

final class ImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final View loadingView;
    final int fallbackResId;

    ImageLoadListener(View view, int i) {
        this.loadingView = view;
        this.fallbackResId = i;
    }

    /**
     * Shows the fallback resource and hides the companion view until the bitmap arrives. Failure
     * and cancellation leave this fallback in place.
     */
    @Override
    public void onLoadingStarted(String str, View view) {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }
        ((ImageView) view).setImageResource(this.fallbackResId);
    }

    @Override
    public void onLoadingComplete(String str, View view, Bitmap bitmap) {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
        }
        ((ImageView) view).setImageBitmap(bitmap);
    }

    @Override
    public void onLoadingFailed(String str, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadingCancelled(String str, View view) {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }
    }
}
