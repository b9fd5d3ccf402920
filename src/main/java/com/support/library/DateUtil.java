/*
 * Formats millisecond durations as two-digit colon-separated text and formats timestamps through
 * one shared SimpleDateFormat.
 */
package com.support.library;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	private static SimpleDateFormat formatter = new SimpleDateFormat();

	/**
	 * Up to 1 ms gives "00:00" and under a second gives "00:01"; otherwise 125000 ms is 125 s, the
	 * first field is 125/60 = 2 and the second is 125%60 = 5, so the result is "02:05".
	 */
	public static String formatDuration(long duration) {
		if (duration <= 1)
			return "00:00";
		if (duration < 1000)
			return "00:01";
		long h = (duration / 1000) / 60;
		long m = (duration / 1000) % 60;
		StringBuilder sb = new StringBuilder();
		if (h < 10) {
			sb.append('0');
		}
		sb.append(h);
		sb.append(':');
		if (m < 10) {
			sb.append('0');
		}
		sb.append(m);
		return sb.toString();
	}

	/**
	 * A null pattern falls back to a full date-time pattern; the shared formatter is given the
	 * pattern again on every call.
	 */
	public static String formatDate(long time, String pattern) {
		if (pattern == null) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		formatter.applyPattern(pattern);
		return formatter.format(new Date(time));
	}

}
