/*
 * Builds, one after another, the screens that list rows lead to, each straight from an Intent
 * through open. It checks what each shows once TestServer's data arrives. The screens are an image
 * set and its pager, a multi-choice vote that sends two options, a special, and a maintenance
 * service list. It then checks a child column configured as an outer link, and that a sibling
 * column has no link.
 */
package com.galvovex.yingda.lists;

import static com.galvovex.yingda.library.HomeRun.waitFor;
import static com.galvovex.yingda.lists.NewsListTest.find;
import static com.galvovex.yingda.lists.NewsListTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.TestServer;
import com.galvovex.yingda.activity.ImageViewActivity;
import com.galvovex.yingda.common.HttpUtils;
import com.galvovex.yingda.common.MapUtils;
import com.galvovex.yingda.common.ReaderHelper;
import com.galvovex.yingda.firstissue.BallotActivity;
import com.galvovex.yingda.firstissue.MaintainService;
import com.galvovex.yingda.firstissue.SpecialActivity;
import com.galvovex.yingda.sideshow.SideOutWebViewActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens that list items open, on the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class OpenedScreensTest {

	/**
	 * Sets the target class on the given intent, builds the activity through setup, and returns
	 * its decor view for the view searches.
	 */
	private static <T extends Activity> View open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get()
				.getWindow().getDecorView();
	}

	@Test
	public void imageSetVoteSpecialMaintainAndOuterLink() throws Exception {
		// No HomeRun is made here, so the server is started directly.
		TestServer.start();
		View images = open(ImageViewActivity.class, new Intent().putExtra("fileId", "1003"));
		ViewPager pager = (ViewPager) find(images, ViewPager.class);
		// The caption reads as index/total and a title, matching the pager's 3 pages.
		assertTrue(waitFor(() -> hasText(images, "1/3  清晨集合")));
		assertEquals(3, pager.getAdapter().getCount());

		// a vote of several choices: two options sent, the server's new counts shown
		List<Map<String, Object>> before = (List<Map<String, Object>>) new HttpUtils()
				.doRequestGet(ReaderApplication.columnServer + "getVote?voteId=2").get("options");
		View ballot = open(BallotActivity.class, new Intent().putExtra("votenodeid", 2).putExtra("votetype", 1));
		assertTrue(waitFor(() -> find(ballot, CheckBox.class) != null));
		// The options are CheckBox children of a RadioGroup, so more than one can be checked.
		RadioGroup options = (RadioGroup) find(ballot, RadioGroup.class);
		((CheckBox) options.getChildAt(0)).setChecked(true);
		((CheckBox) options.getChildAt(1)).setChecked(true);
		// The submit button is found as the view right after the options in their parent.
		ViewGroup page = (ViewGroup) options.getParent();
		((Button) page.getChildAt(page.indexOfChild(options) + 1)).performClick();
		for (int i = 0; i < 3; i++) {
			String name = MapUtils.getString(before.get(i), "name");
			int count = MapUtils.getInteger(before.get(i), "count") + (i < 2 ? 1 : 0);
			assertTrue(name, waitFor(() -> hasText(ballot, name + "  " + count + "票")));
		}

		View special = open(SpecialActivity.class, new Intent().putExtra("specialnodeid", "120"));
		assertTrue(waitFor(() -> hasText(special, "冬季安全出行 提示1")));

		View maintain = open(MaintainService.class, new Intent().putExtra("thisAttID", "1031"));
		assertTrue(waitFor(() -> hasText(maintain, "家电维修师傅 1 号")));
		assertNotNull(maintain.findViewById(R.id.fix_listview_title));

		// a child column configured as an outer link opens its page; others have none
		Application app = RuntimeEnvironment.getApplication();
		// The child columns of attachment 103 are generated and loaded first, since GetUrlById
		// reads from them.
		ReaderHelper.columnsDocGenerate(app, ReaderApplication.columnServer, ReaderApplication.siteid, 103, 0);
		ReaderHelper.getColumnsByAttId(app, ReaderApplication.siteid, 103);
		assertNull(SideOutWebViewActivity.GetUrlById("1033", app));
		String url = SideOutWebViewActivity.GetUrlById("1032", app);
		assertTrue(url, url.endsWith("/web/league.html"));
		View web = open(SideOutWebViewActivity.class, new Intent().putExtra("thisAttID", "1032"));
		// The outer-link screen must load exactly the URL that GetUrlById gave for the same id.
		assertEquals(url, shadowOf((WebView) find(web, WebView.class)).getLastLoadedUrl());
	}
}
