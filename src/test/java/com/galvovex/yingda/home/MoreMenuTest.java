/*
 * Opens the right-hand menu with the home screen's right button, then checks its four row titles
 * in order. It also checks that the search row and the last row each start their screens, and that
 * the last row passes its link in the URL extra. With the static HomeRightView.isClear set, the
 * same button returns the side view to state 0. Home then starts a fresh HomeSideShowActivity and
 * finishes itself.
 */
package com.galvovex.yingda.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.yingda.R;
import com.galvovex.yingda.activity.InnerWebView;
import com.galvovex.yingda.activity.SearchNewsActivity;
import com.galvovex.yingda.firstissue.HomeRightView;
import com.galvovex.yingda.firstissue.HomeSideShowActivity;
import com.galvovex.yingda.library.HomeRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The right menu: the more rows, and the home restart once the cache was cleared. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {

	@Test
	public void rightMenuOpensItsRowsAndRestartsHomeAfterAClear() throws Exception {
		HomeRun run = new HomeRun();
		run.home.findViewById(R.id.home_slideright).performClick();
		// After this press getNowState gives 2; after the second press below it gives 0.
		assertEquals(2, run.sideShow().getNowState());
		ListView more = (ListView) run.sideShow().getRightView().getView();
		ListAdapter rows = more.getAdapter();
		String[] titles = {"搜索", "清除缓存", "离线下载", "英达官网"};
		assertEquals(titles.length, rows.getCount());
		for (int i = 0; i < titles.length; i++) {
			// Each row is bound with no recycled view, so its title comes only from the adapter's
			// data for that position.
			TextView title = (TextView) rows.getView(i, null, more).findViewById(R.id.more_list_item_text);
			assertEquals(titles[i], title.getText().toString());
		}
		rows.getView(0, null, more).performClick();
		assertEquals(SearchNewsActivity.class.getName(), run.nextStarted().getComponent().getClassName());
		rows.getView(3, null, more).performClick();
		Intent link = run.nextStarted();
		assertEquals(InnerWebView.class.getName(), link.getComponent().getClassName());
		assertEquals("https://www.example.com/", link.getStringExtra("URL"));

		// CacheDeleteThread sets isClear after a confirmed clear: back on the main page, home restarts
		HomeRightView.isClear = true;
		run.home.findViewById(R.id.home_slideright).performClick();
		assertEquals(0, run.sideShow().getNowState());
		assertEquals(HomeSideShowActivity.class.getName(), run.nextStarted().getComponent().getClassName());
		// Home finishing after it starts its own class is what makes this a restart and not a
		// second copy on the stack.
		assertTrue(run.home.isFinishing());
	}
}
