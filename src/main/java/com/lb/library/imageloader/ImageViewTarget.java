/*
 * Wraps an ImageView and uses its tag to tie the view to its latest request key. setImage stamps
 * the tag and then shows either the bitmap or a placeholder. showBitmap draws a result only if the
 * tag still matches, so a reused view ignores late results.
 */
package com.lb.library.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageViewTarget {

    ImageView imageView;

    public ImageViewTarget(ImageView imageView) {
        this.imageView = imageView;
    }

    public void clear() {
        if (imageView != null) {
            // An empty tag matches no request key, since every key contains "|" separators, so any
            // pending showBitmap for this view is ignored.
            imageView.setTag("");
        }
    }

    public void setImage(Bitmap bitmap, ImageRequest request) {
        if (imageView != null) {
            imageView.setTag(request.toString());
            if (bitmap == null || bitmap.isRecycled()) {
                if (request.showPlaceholder) {
                    int resId = request.placeholderResId;
                    // With no placeholder set, the fail image is used as the placeholder.
                    if (resId == 0) {
                        resId = request.failResId;
                    }
                    if (resId != 0) {
                        imageView.setImageResource(resId);
                        if (request.colorFilter != null) {
                            imageView.getDrawable().setColorFilter(request.colorFilter);
                        }
                    }
                }
            } else {
                showBitmap(bitmap, request);
            }
        }
    }

    public Object getRequestTag() {
        Object obj = null;
        if (imageView != null) {
            obj = imageView.getTag();
        }
        return obj;
    }

    public void showBitmap(Bitmap bitmap, ImageRequest ir) {
        if (imageView == null) {
            return;
        }
        if (!ir.toString().equals(imageView.getTag())) {
            return;
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // A null result shows failResId when one is set. The color filter applies to whatever
            // drawable is present.
            if (ir.failResId != 0) {
                imageView.setImageResource(ir.failResId);
            }
            if (ir.colorFilter != null && imageView.getDrawable() != null) {
                imageView.getDrawable().setColorFilter(ir.colorFilter);
            }
        }
    }

}
