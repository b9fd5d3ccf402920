/*
 * Receives search text on each edit and on submit; SearchView ignores the boolean results.
 */
package com.prisario.ringtonecutter.view;

public interface SearchListener {
    boolean onSearchChanged(String keyword);

    boolean onSearchSubmitted(String keyword);
}
