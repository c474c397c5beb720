/*
 * One long flow from start to home: HomeRun takes the app from splash to home, and the test then
 * checks the loaded columns, the headline pager, a grid button and the left menu in that order.
 * The order matters, because each step changes the shown fragment and the side-show state that the
 * next step reads.
 */
package com.galvovex.yingda.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.yingda.R;
import com.galvovex.yingda.activity.SplashActivity;
import com.galvovex.yingda.firstissue.HomeLeftView;
import com.galvovex.yingda.firstissue.HomeSideShowActivity;
import com.galvovex.yingda.firstissue.HomeSideShowView;
import com.galvovex.yingda.library.HomeRun;
import com.galvovex.yingda.sideshow.SideImageFragment;
import com.galvovex.yingda.sideshow.SideNewsFragment;
import com.galvovex.yingda.view.HomeTopNewsViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start and home: splash -> home with the stand-in's columns and headlines, grid and left menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

	private String text(HomeSideShowActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void splashLoadsTheSiteThenHomeShowsAndOpensColumns() throws Exception {
		HomeRun run = new HomeRun();
		HomeSideShowActivity home = run.home;
		// Every loaded column also appears on the home grid, so both lists have the same size.
		assertEquals("要闻", run.readApp.columns.get(0).getColumnName());
		assertEquals(run.readApp.columns.size(), run.readApp.homeColumns.size());

		// headlines: the headline column's top 3, with dots, title and notice line
		String first = SplashActivity.dataTopList.get(0).get("title");
		assertTrue(SplashActivity.dataTopList.get(0).get("imageUrl").startsWith("http://"));
		// One dot per headline, three in all, matching the pager's three pages.
		assertEquals(3, ((LinearLayout) home.findViewById(R.id.ll_dots)).getChildCount());
		assertEquals(first, text(home, R.id.home_topTitle));
		assertEquals(first, text(home, R.id.notice));
		HomeTopNewsViewPager pager = (HomeTopNewsViewPager) home.findViewById(R.id.home_topViewPager);
		assertEquals(3, pager.getAdapter().getCount());
		// The pager turns by itself; waitFor gives false if page 1 never shows, and the assertion
		// message names that case.
		assertTrue("the pager turns", HomeRun.waitFor(() -> pager.getCurrentItem() == 1));
		assertEquals(SplashActivity.dataTopList.get(1).get("title"), text(home, R.id.home_topTitle));

		// a grid button (its id is the column id) opens the column in home_side_container
		home.findViewById(102).performClick();
		Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.home_side_container);
		assertTrue(shown instanceof SideNewsFragment);
		assertEquals("生活", text(home, R.id.home_sidetitle_bar_tv));

		// the left menu slides in; a tap replaces the column and slides it back
		HomeSideShowView sideShow = run.sideShow();
		home.findViewById(R.id.home_slideleft).performClick();
		// State 1 means the left menu is out; 0 means the home content shows.
		assertEquals(1, sideShow.getNowState());
		ListView menu = (ListView) sideShow.getLeftView().getView();
		// Menu position 3 opens the column with attachment id 104, shown in a SideImageFragment.
		menu.performItemClick(menu, 3, 3);
		assertEquals(0, sideShow.getNowState());
		shown = home.getSupportFragmentManager().findFragmentById(R.id.home_side_container);
		assertTrue(shown instanceof SideImageFragment);
		// addedFragments still holds one entry, so the menu tap replaced the grid's fragment
		// instead of stacking another on top.
		assertEquals(1, HomeSideShowActivity.addedFragments.size());
		assertEquals(104, HomeLeftView.thisAttID);
		assertEquals("图片", text(home, R.id.home_sidetitle_bar_tv));
	}
}
