/*
 * Bridge to a native library loaded when the class initializes. A load failure is ignored at that
 * point. initialize then kills the process if its native call cannot be linked.
 */
package com.support.library;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

public class AndroidUtil {
  static {
    try {
      System.loadLibrary("android_util");
    } catch (UnsatisfiedLinkError e) {
      // ignored
    }
  }

  public static void initialize(Context context, int mode) {
    try {
      initInternal(context, mode);
    } catch (UnsatisfiedLinkError e) {
      Process.killProcess(Process.myPid());
    }
  }

  public static native void initInternal(Context context, int mode);

  public static native void start(Context context, Class cacheDir);

  public static native void end(Activity activity);
}
