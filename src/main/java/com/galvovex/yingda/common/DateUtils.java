package com.galvovex.yingda.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/**
	 * A publish time ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd") as the list shows
	 * it: 刚刚 within a minute, N分钟前 within an hour, N小时前 within a day, N天前 within a week,
	 * else the date. Text that is no such time, and times in the future, come back unchanged.
	 */
	public static String transRelativeTime(String time) {
		if (time == null) {
			return "";
		}
		Date date = parse(time.trim());
		if (date == null) {
			return time;
		}
		long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (seconds < 0) {
			return time;
		} else if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 3600) {
			return seconds / 60 + "分钟前";
		} else if (seconds < 24 * 3600) {
			return seconds / 3600 + "小时前";
		} else if (seconds < 7 * 24 * 3600) {
			return seconds / (24 * 3600) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	private static Date parse(String time) {
		for (String pattern : PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
			format.setLenient(false);
			try {
				Date date = format.parse(time);
				if (format.format(date).length() == time.length()) {
					return date;
				}
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return null;
	}
}
