package app.audio;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * Listener for one image load; the four callbacks toggle an optional loading view and fill the
 * ImageView, so the view passed in must be an ImageView.
 */
final class ImageLoadListener implements f.d.a.b.a0.a {
    final View loadingView;
    final int fallbackResId;

    ImageLoadListener(View view, int i) {
        this.loadingView = view;
        this.fallbackResId = i;
    }

    @Override
    public void a(String str, View view) {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(8);
        }
        ((ImageView) view).setImageResource(this.fallbackResId);
    }

    @Override
    public void a(String str, View view, Bitmap bitmap) {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(0);
        }
        ((ImageView) view).setImageBitmap(bitmap);
    }

    @Override
    public void a(String str, View view, f.d.a.b.v.c_2 reason) {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(8);
        }
    }

    @Override
    public void b(String str, View view) {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(8);
        }
    }
}
