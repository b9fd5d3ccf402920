/*
 * Wraps android Log so that error, info and exception messages are written only while the static
 * debugEnabled flag is true; exceptions are first turned into a stack-trace string.
 */
package com.support.library;

import android.os.Environment;
import android.util.Log;

import core.common.util.DimenUtil;

public class Logger {

    public static boolean debugEnabled;

    /**
     * Evaluated once at class load by checking for a marker file under external storage; the
     * logging methods do not read it.
     */
    public static final boolean isInCompany = FileUtil
			.fileExists(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/.prisario/.isInCompany");

    public static void logError(String tag, String msg) {
		if (debugEnabled) {
			Log.e(tag, msg);
		}
	}

	public static void logInfo(String tag, String msg) {
		if (debugEnabled) {
			Log.i(tag, msg);
		}
	}

	public static void logException(String tag, Throwable throwable) {
		if (debugEnabled) {
			Log.e(tag, DimenUtil.getStackTraceString(throwable));
		}
	}
}
