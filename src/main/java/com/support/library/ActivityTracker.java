/*
 * Process-wide singleton that follows activity lifecycles once init registers it with the
 * Application. It keeps two counts. One is the list of created, not yet destroyed activities,
 * reported to count listeners after each create and destroy. The other is a started-minus-stopped
 * counter, reported to visibility listeners. finishAllActivities uses the same list to finish each
 * tracked activity, and setDebug gates the per-callback logging.
 */
package com.support.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * activity 生命周期管理
 *
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
  private static final String TAG = "ActivityLifecycle";
  private Application application;
  private boolean debugEnabled = false;
  /**
   * Guarded by its own monitor for additions, removals and the snapshot taken in
   * finishAllActivities.
   */
  private final List activities = new ArrayList();
  /**
   * Starts and stops overlap during a transition: A starts (1) and launches B, which starts (2),
   * then A stops (1). The counter reaches 0 only when no activity is started.
   */
  private final AtomicInteger startedCount = new AtomicInteger(0);
  private final List countListeners = new ArrayList(1);
  private final List visibilityListeners = new ArrayList(1);
  private static ActivityTracker instance;

  private ActivityTracker() {
  }

  /**
   * Creates the instance lazily and locks only while it is still null.
   */
  public static ActivityTracker getInstance() {
    if (instance == null) {
      synchronized (ActivityTracker.class) {
        if (instance == null) {
          instance = new ActivityTracker();
        }
      }
    }
    return instance;
  }

  /**
   * Duplicate registrations are ignored, so each listener is notified once per change.
   */
  public void addCountListener(ActivityCountListener listener) {
    if (!countListeners.contains(listener)) {
      countListeners.add(listener);
    }
  }

  /**
   * Matches the exact runtime class, so instances of subclasses stay registered. Null entries are
   * skipped.
   */
  public void removeCountListenersOf(Class clazz) {
    Iterator iterator = countListeners.iterator();
    while (iterator.hasNext()) {
      Object listener = iterator.next(); 
      if (listener != null && listener.getClass() == clazz) {
        iterator.remove();
      }
    }
  }

  public void removeCountListenersOfExact(Class clazz) {
    Iterator iterator = countListeners.iterator();
    while (iterator.hasNext()) {
      Object listener = iterator.next();
      Class aClass = listener.getClass();
      if (aClass == clazz) {
        iterator.remove();
      }
    }
  }


  /**
   * An exception from one listener is logged and the loop moves on, so later listeners are still
   * notified.
   */
  private void notifyCountListeners(int count) {
    if (!countListeners.isEmpty()) {
      Iterator iterator = countListeners.iterator();
      while (iterator.hasNext()) {
        try {
          ActivityCountListener listener = (ActivityCountListener) iterator.next();
          listener.onCountChanged(count);
        } catch (Exception e) {
          Log.w(TAG, e.getMessage());
        }
      }
    }
  }

  private void notifyVisibilityListeners(int visibleCount) {
    if (!visibilityListeners.isEmpty()) {
      Iterator iterator = visibilityListeners.iterator();
      while (iterator.hasNext()) {
        try {
          VisibilityListener listener = (VisibilityListener) iterator.next();
          listener.onVisibilityChanged(visibleCount);
        } catch (Exception e) {
          Log.w(TAG, e.getMessage());
        }
      }
    }
  }

  /**
   * 结束所有的activity
   */
  public void finishAllActivities() {
    List remaining;
    synchronized (activities) {
      // The snapshot is taken under the lock so the loop below can call finish without holding it
      // while the live list changes.
      remaining = new LinkedList(activities);
    }
    while (!remaining.isEmpty()) {
      // A LinkedList makes removing the head cheap.
      Activity activity = (Activity) remaining.remove(0);
      if (activity != null) {
        try {
          activity.finish();
        } catch (Exception e) {
          Logger.logException(TAG, e);
        }
      }
    }
    if (debugEnabled) {
      Log.d(TAG, "finishAllActivities");
    }
  }

  public void init(final Application application) {
    // Fast path without the lock for a repeat call with the same application. The check is
    // repeated inside the lock so two racing calls register the callbacks once.
    if (this.application != null && this.application == application) {
      return;
    }
    synchronized (this) {
      if (this.application != null && this.application == application) {
        return;
      }
      this.application = application;
      application.registerActivityLifecycleCallbacks(this);
      if (debugEnabled) {
        Log.d(TAG, "initialize()");
      }
    }
  }

  /**
   * 日志输出
   */
  public void setDebug(boolean debug) {
    this.debugEnabled = debug;
  }

  /**
   * Null until init has run.
   */
  public Application getApplication() {
    return application;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    synchronized (activities) {
      activities.add(activity);
    }
    // Listeners receive the list size after the add, for example 1 for the first activity.
    notifyCountListeners(activities.size());
    if (debugEnabled) {
      Log.d(TAG, "onActivityCreated:" + activity.getClass().getName()
          + " savedInstanceState " + (savedInstanceState == null ? "is null" : "is not null"));
    }
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    synchronized (activities) {
      activities.remove(activity);
    }
    notifyCountListeners(activities.size());
    if (debugEnabled) {
      Log.d(TAG, "onActivityDestroyed:" + activity.getClass().getName());
    }
  }

  @Override
  public void onActivityPaused(Activity activity) {
    if (debugEnabled) {
      Log.d(TAG, "onActivityPaused:" + activity.getClass().getName());
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {
    if (debugEnabled) {
      Log.d(TAG, "onActivityResumed:" + activity.getClass().getName());
    }

  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    if (debugEnabled) {
      Log.d(TAG, "onActivitySaveInstanceState:" + activity.getClass().getName());
    }
  }

  @Override
  public void onActivityStarted(Activity activity) {
    int count = startedCount.incrementAndGet();
    notifyVisibilityListeners(count);
    if (debugEnabled) {
      Log.d(TAG, "onActivityStarted:" + activity.getClass().getName());
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    int count = startedCount.decrementAndGet();
    notifyVisibilityListeners(count);
    if (debugEnabled) {
      Log.d(TAG, "onActivityStopped:" + activity.getClass().getName());
    }
  }
}
