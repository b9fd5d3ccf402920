/*
 * Runnable that only asks the input method manager to show the soft keyboard for a view, without
 * requesting focus. Its constructor takes the manager before the view.
 */
package com.support.library;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowSoftInputTask implements Runnable {
  final View view;
  final InputMethodManager inputMethodManager;

  ShowSoftInputTask(InputMethodManager inputMethodManager, View view) {
    this.view = view;
    this.inputMethodManager = inputMethodManager;
  }

  @Override public void run() {
    inputMethodManager.showSoftInput(view, 0);
  }
}
