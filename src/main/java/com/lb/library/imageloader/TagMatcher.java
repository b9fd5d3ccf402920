package com.lb.library.imageloader;

import android.widget.ImageView;

import com.support.library.Predicate;

/**
 * Matches the view's pending fetch whose key equals its current tag string; another view's fetch of
 * the same key is left to run.
 */
class TagMatcher implements Predicate {

    final Object target;
    final ImageView view;

    @Override
    public boolean test(Object item) {
        FetchTask ht = (FetchTask) item;
        // Throws ClassCastException if the item is not a FetchTask.
        return ht.getKey().equals(target.toString()) && ht.isFor(view);
    }

    TagMatcher(Object target, ImageView view) {
        this.target = target;
        this.view = view;
    }
}
