/*
 * Checks DateUtils.transRelativeTime against times built from now: ago formats the current time
 * minus some seconds, so each input lies a known distance in the past, or in the future when the
 * seconds are negative.
 */
package com.galvovex.yingda.common;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** The publish time as the lists show it. */
public class DateUtilsTest {

	private static String ago(long seconds, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() - seconds * 1000));
	}

	private static String ago(long seconds) {
		return ago(seconds, "yyyy-MM-dd HH:mm:ss");
	}

	@Test
	public void relativeWithinAWeekThenTheDate() {
		assertEquals("刚刚", DateUtils.transRelativeTime(ago(20)));
		// Formatting drops milliseconds, which makes the time look up to a second newer; the extra
		// 2 seconds keep the input past the 5-minute mark.
		assertEquals("5分钟前", DateUtils.transRelativeTime(ago(5 * 60 + 2)));
		assertEquals("1小时前", DateUtils.transRelativeTime(ago(3600 + 2)));
		assertEquals("23小时前", DateUtils.transRelativeTime(ago(24 * 3600 - 60)));
		// Input without seconds is accepted too; the extra minute covers the seconds that are
		// dropped.
		assertEquals("2天前", DateUtils.transRelativeTime(ago(2 * 24 * 3600 + 60, "yyyy-MM-dd HH:mm")));
		assertEquals(ago(8 * 24 * 3600, "yyyy-MM-dd"), DateUtils.transRelativeTime(ago(8 * 24 * 3600)));
	}

	@Test
	public void otherTextAndFutureTimesStayAsTheyAre() {
		String future = ago(-3600);
		assertEquals(future, DateUtils.transRelativeTime(future));
		assertEquals("昨天", DateUtils.transRelativeTime("昨天"));
		assertEquals("", DateUtils.transRelativeTime(null));
	}
}
