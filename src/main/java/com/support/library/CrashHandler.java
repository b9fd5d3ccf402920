/*
 * Default handler for uncaught exceptions. install registers it and sets an error directory under
 * external storage, but only when Logger debugging is on. On a crash it writes the stack trace to
 * a timestamped file there when possible, then always kills the process and exits.
 */
package com.support.library;

import android.os.Environment;

import java.io.File;

import app.media.util.DimenUtil;

/**
 * 程序崩溃时的异常处理类
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

  /** 写入LOG的目录 */
  private String logDir;
  /**
   * Copy of Logger.debugEnabled taken at install time; later changes to that flag are not seen.
   */
  private boolean debug;

  /** 单例模式的异常崩溃管理实例 */
  private static CrashHandler instance;

  private CrashHandler() {

  }

  /**
   * 单例模式
   *
   * @return 单例模式返回实例
   */
  public static CrashHandler getInstance() {
    if (instance == null) {
      synchronized (CrashHandler.class) {
        if (instance == null) {
          instance = new CrashHandler();
        }
      }
    }
    return instance;
  }

  /**
   * 安装异常处理类
   * @param path 生成的logDir名称
   */
  public void install(String path) {
    debug = Logger.debugEnabled;
    // Replaces any earlier default handler without keeping a reference to it, so no other handler
    // runs after this one.
    Thread.setDefaultUncaughtExceptionHandler(this);
    if (debug) {
      logDir = Environment.getExternalStorageDirectory().getAbsolutePath()
          + File.separator + path + File.separator + "error" + File.separator;
    }
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    if (debug && ex != null && logDir != null) {
      String time = DateUtil.formatDate(System.currentTimeMillis(), "yyyy_MM_dd_hh_mm_ss");
      // The name is logDir plus crash-, the formatted time and .txt. createFile with true replaces
      // an existing file of that name and creates missing parent directories.
      String fileName = logDir + "crash-" + time + ".txt";
      String crashLog = DimenUtil.getStackTrace(ex);
      if (crashLog != null && !"".equals(crashLog.trim())) {
        FileUtil.createFile(fileName, true);
        DimenUtil.writeToFile(crashLog, new File(fileName));
      }
    }
    // 杀死该进程
    android.os.Process.killProcess(android.os.Process.myPid());
    // 退出虚拟机
    System.exit(0);
  }
}
