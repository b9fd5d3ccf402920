package com.lb.library.imageloader;

import com.support.library.Predicate;

/**
 * Matches pending fetches whose key equals the view's current tag string.
 */
class TagMatcher implements Predicate {

    final Object target;

    @Override
    public boolean test(Object item) {
        FetchTask ht = (FetchTask) item;
        // Throws ClassCastException if the item is not a FetchTask.
        return ht.getKey().equals(target.toString());
    }

    TagMatcher(Object target) {
        this.target = target;
    }
}
