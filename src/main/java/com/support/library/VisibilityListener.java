/*
 * Callback from ActivityTracker with the number of started, not yet stopped activities.
 */
package com.support.library;

public interface VisibilityListener {
  /**
   * 可见的activity数量
   */
  void onVisibilityChanged(int visible);
}
