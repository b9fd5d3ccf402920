/*
 * Callback from ActivityTracker carrying the number of activities created but not yet destroyed,
 * sent after each create or destroy.
 */
package com.support.library;

public interface ActivityCountListener {
  /**
   * activity数量
   */
  void onCountChanged(int count);
}
