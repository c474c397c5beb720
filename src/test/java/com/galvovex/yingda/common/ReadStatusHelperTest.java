/*
 * Marks article 7 as read in a fresh activity, then checks that the marked flag turns from false
 * to true and that only id 7 counts as read.
 */
package com.galvovex.yingda.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Read marks: NewsContentViewActivity marks what it shows, NewsAdapter greys only those rows. */
@RunWith(RobolectricTestRunner.class)
public class ReadStatusHelperTest {

	@Test
	public void onlyTheMarkedArticleIsRead() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(ReadStatusHelper.isReadStatusMarked(activity));
		ReadStatusHelper.markRead(activity, 7);
		assertTrue(ReadStatusHelper.isReadStatusMarked(activity));
		assertTrue(ReadStatusHelper.isRead(activity, activity, 7));
		// 70 begins with 7, so this shows that ids must match whole.
		assertFalse(ReadStatusHelper.isRead(activity, activity, 70));
	}
}
