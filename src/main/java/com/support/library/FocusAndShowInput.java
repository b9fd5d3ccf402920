/*
 * Runnable that focuses a view, then asks the input method manager to show the soft keyboard for
 * it. Focus comes first because showSoftInput works for the focused view.
 */
package com.support.library;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class FocusAndShowInput implements Runnable {
  final View view;
  final InputMethodManager inputMethodManager;

  FocusAndShowInput(View view, InputMethodManager inputMethodManager) {
    this.view = view;
    this.inputMethodManager = inputMethodManager;
  }

  @Override public void run() {
    view.requestFocus();
    inputMethodManager.showSoftInput(view, 0);
  }
}
