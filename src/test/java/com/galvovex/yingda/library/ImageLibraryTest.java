/*
 * Exercises the image columns of the left menu against TestServer data. The first test covers an
 * ImageGrid column's grid and the ImageViewActivity it starts. The others use an ImageLibrary
 * column, whose tabs are sub-columns held in the static SideNewsMorePageFragment.columns and
 * fragmentList at the same indexes as the tab bar's children. The tests select a tab, wait for its
 * page to fill, and count loaded items with shown. They filter through ScreeningActivity with
 * screen, which pauses and resumes home, and then wait for the page's count to change.
 */
package com.galvovex.yingda.library;

import static com.galvovex.yingda.library.HomeRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.activity.ImageViewActivity;
import com.galvovex.yingda.activity.LoginActivity;
import com.galvovex.yingda.activity.ScreeningActivity;
import com.galvovex.yingda.adapter.DataAdapterFactory;
import com.galvovex.yingda.bean.Column;
import com.galvovex.yingda.common.FileUtils;
import com.galvovex.yingda.sideshow.SideNewsCurrentColumnFragment;
import com.galvovex.yingda.sideshow.SideNewsCurrentColumnGridFragment;
import com.galvovex.yingda.sideshow.SideNewsCurrentColumnImageFlowPageFragment;
import com.galvovex.yingda.sideshow.SideNewsMorePageFragment;
import com.galvovex.yingda.view.PullToRefreshGridView;
import com.galvovex.yingda.view.ViewSpotTabBarView;
import com.galvovex.yingda.view.staggergv.StaggeredGridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ImageLibraryTest {

	@Test
	public void imageGridColumnShowsItsSetsAndOpensOne() throws Exception {
		HomeRun run = new HomeRun();
		Column column = run.open("ImageGrid");
		GridView grid = (GridView) run.home.findViewById(R.id.side_image_grid);
		// Waits for laid-out children as well as the adapter, because performItemClick below
		// passes getChildAt(1), which is null until layout.
		assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 3));
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent intent = run.nextStarted();
		assertEquals(ImageViewActivity.class.getName(), intent.getComponent().getClassName());
		// The column id arrives with the "&columnId=" prefix, ready to append to a query, so
		// equality needs that exact form.
		assertEquals("&columnId=" + column.getColumnID(), intent.getStringExtra("columnId"));
		assertTrue(intent.getStringExtra("fileId").length() > 0);
	}

	/** Tabs of sub-columns, a page class per tab type, screening by one keyword, then "全部". */
	@Test
	public void libraryTabsShowTheirItemsAndScreeningFilters() throws Exception {
		HomeRun run = new HomeRun();
		run.open("ImageLibrary");
		// More than two fragments means the tab pages have been built, and only then are columns
		// and fragmentList complete.
		assertTrue(waitFor(() -> SideNewsMorePageFragment.fragmentList.size() > 2));
		ArrayList<Column> tabs = SideNewsMorePageFragment.columns;
		int gridTab = -1;
		for (int i = 0; i < tabs.size(); i++) {
			String type = run.type(tabs.get(i).getColumnID());
			// Maps each tab's configured type to its expected page class: Image2ViewPage to the
			// grid fragment, ImageFlowPage to the flow fragment, and any other type to the plain
			// column fragment.
			Class<?> page = "Image2ViewPage".equals(type) ? SideNewsCurrentColumnGridFragment.class
					: "ImageFlowPage".equals(type) ? SideNewsCurrentColumnImageFlowPageFragment.class
					: SideNewsCurrentColumnFragment.class;
			assertEquals(page, SideNewsMorePageFragment.fragmentList.get(i).getClass());
			if (gridTab < 0 && "Image2ViewPage".equals(type)) gridTab = i;
		}
		// The tab bar view's first child holds one child per tab, so child i selects tab i.
		ViewGroup tabBar = (ViewGroup) ((ViewSpotTabBarView) run.home.findViewById(R.id.main_column)).getChildAt(0);
		tabBar.getChildAt(gridTab).performClick();
		int columnId = tabs.get(gridTab).getColumnID();
		Fragment page = SideNewsMorePageFragment.fragmentList.get(gridTab);
		// A fresh grid page holds 20 items, which is the first page of the column.
		assertTrue(waitFor(() -> page.getView() != null && shown(page) == 20));
		// Copied so the check after screening is undone compares against this first load, not
		// against whatever list getDataList returns later.
		ArrayList<HashMap<String, String>> all = new ArrayList<HashMap<String, String>>(DataAdapterFactory.getDataList(run.home, columnId));

		// Item 1 of keyword group 1 should narrow the page to between 1 and 19 items, each with a
		// keyWord containing that keyword. Item 0 is then picked to show all 20 again.
		String keyword = screen(run, 1);
		assertTrue(waitFor(() -> shown(page) > 0 && shown(page) < 20));
		for (HashMap<String, String> row : DataAdapterFactory.getDataList(run.home, columnId)) {
			assertTrue(row.get("keyWord").contains(keyword));
		}
		screen(run, 0);
		assertTrue(waitFor(() -> shown(page) == 20));
		assertEquals(all, DataAdapterFactory.getDataList(run.home, columnId));
	}

	/** Signed in, a reload of the grid tab keeps a stored page of the column's own version. */
	@Test
	public void signedInGridReloadKeepsTheCurrentStoredPage() throws Exception {
		HomeRun run = new HomeRun();
		run.open("ImageLibrary");
		assertTrue(waitFor(() -> SideNewsMorePageFragment.fragmentList.size() > 2));
		int tab = 0;
		while (!(SideNewsMorePageFragment.fragmentList.get(tab) instanceof SideNewsCurrentColumnGridFragment)) tab++;
		Fragment page = SideNewsMorePageFragment.fragmentList.get(tab);
		((ViewGroup) ((ViewSpotTabBarView) run.home.findViewById(R.id.main_column)).getChildAt(0)).getChildAt(tab).performClick();
		assertTrue(waitFor(() -> page.getView() != null && shown(page) == 20));
		// The stored first page of the column is articles_<columnId>_0.json under the store place.
		// Cutting its list to the first entry leaves a mark that only a page read from this file
		// can show.
		String path = FileUtils.getStorePlace() + "articles_" + SideNewsMorePageFragment.columns.get(tab).getColumnID() + "_0.json";
		JSONObject stored = new JSONObject(FileUtils.readFile(path));
		stored.put("list", new JSONArray().put(stored.getJSONArray("list").get(0)));
		FileUtils.writeFile(path, stored.toString());
		// With isLogin true and isManualFlush false, the reload is expected to use the stored
		// page, so one item shows instead of 20.
		LoginActivity.isLogin = true;
		ReaderApplication.isManualFlush = false;
		// The finally block puts the static isLogin back even when the wait fails, so later tests
		// start signed out.
		try {
			screen(run, 0);
			assertTrue(waitFor(() -> shown(page) == 1));
		} finally {
			LoginActivity.isLogin = false;
		}
	}

	/** The grid page: the last item loads the next page, a pull at the top reloads the first. */
	@Test
	public void gridPagePagesAndRefreshes() throws Exception {
		HomeRun run = new HomeRun();
		run.open("ImageLibrary");
		assertTrue(waitFor(() -> SideNewsMorePageFragment.fragmentList.size() > 2));
		Fragment page = null;
		// Keeps the last grid fragment found; the copy into grid below gives the lambdas an
		// effectively final variable.
		for (Fragment f : SideNewsMorePageFragment.fragmentList) {
			if (f instanceof SideNewsCurrentColumnGridFragment) page = f;
		}
		Fragment grid = page;
		assertTrue(waitFor(() -> grid.getView() != null && shown(grid) == 20));
		PullToRefreshGridView pull = (PullToRefreshGridView) grid.getView().findViewById(R.id.main_newsgrid);
		// Position 19 is the last item of the first page, and selecting it should load the next
		// page, so the count passes 20.
		pull.getRefreshableView().setSelection(19);
		assertTrue(waitFor(() -> shown(grid) > 20));
		// The pull is only taken from the top, so the test waits until position 0 is really the
		// first visible one.
		pull.getRefreshableView().setSelection(0);
		assertTrue(waitFor(() -> pull.getRefreshableView().getFirstVisiblePosition() == 0));
		// One gesture shares downTime t: a down at y 10, then 13 moves every 30 px from 30 to 390,
		// then an up at 400 after 500 ms. That is a drag long enough to start a refresh.
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 30; y <= 400; y += 30) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 400, 0));
		// A refresh reloads only the first page, so the count falls back to 20.
		assertTrue(waitFor(() -> shown(grid) == 20));
	}

	/** The image-flow page puts its items in columns of unequal heights; a tap opens the set. */
	@Test
	public void flowPageOpensTheTappedSet() throws Exception {
		HomeRun run = new HomeRun();
		run.open("ImageLibrary");
		assertTrue(waitFor(() -> SideNewsMorePageFragment.fragmentList.size() > 2));
		int tab = -1;
		// Keeps the last flow fragment; if there is none, tab stays -1 and get(-1) throws.
		for (int i = 0; i < SideNewsMorePageFragment.fragmentList.size(); i++) {
			if (SideNewsMorePageFragment.fragmentList.get(i) instanceof SideNewsCurrentColumnImageFlowPageFragment) tab = i;
		}
		Fragment page = SideNewsMorePageFragment.fragmentList.get(tab);
		ViewGroup tabBar = (ViewGroup) ((ViewSpotTabBarView) run.home.findViewById(R.id.main_column)).getChildAt(0);
		tabBar.getChildAt(tab).performClick();
		assertTrue(waitFor(() -> page.getView() != null && shown(page) > 2));
		StaggeredGridView flow = (StaggeredGridView) page.getView().findViewById(R.id.main_newsgrid);
		// The items sit in the staggered grid's child 1, the same view that shown counts.
		ViewGroup items = (ViewGroup) flow.getChildAt(1);
		// The second item lying to the right of the first shows that the items are placed in
		// side-by-side columns.
		assertTrue(items.getChildAt(1).getLeft() > items.getChildAt(0).getLeft());
		items.getChildAt(2).performClick();
		Intent intent = run.nextStarted();
		assertEquals(ImageViewActivity.class.getName(), intent.getComponent().getClassName());
		int columnId = SideNewsMorePageFragment.columns.get(tab).getColumnID();
		// The started intent must carry the fileId of data row 2, which is the tapped third item.
		assertEquals(DataAdapterFactory.getDataList(run.home, columnId).get(2).get("fileId"), intent.getStringExtra("fileId"));
	}

	/** Rows a page shows (0 until it has an adapter); the flow page's items stand in its row 1. */
	static int shown(Fragment page) {
		View list = page.getView().findViewById(R.id.main_newsgrid);
		// For a grid page the count is the inner GridView adapter's, so it covers every loaded
		// item, not just the visible ones.
		if (list instanceof PullToRefreshGridView) {
			android.widget.Adapter adapter = ((PullToRefreshGridView) list).getRefreshableView().getAdapter();
			return adapter == null ? 0 : adapter.getCount();
		}
		StaggeredGridView flow = (StaggeredGridView) list;
		// For the flow page the adapter must hold more than its headers and footers before child 1
		// is read as the item row; otherwise the result is 0.
		boolean hasRow = flow.getAdapter() != null
				&& flow.getAdapter().getCount() > flow.getHeaderViewsCount() + flow.getFooterViewsCount();
		return hasRow && flow.getChildCount() > 1 ? ((ViewGroup) flow.getChildAt(1)).getChildCount() : 0;
	}

	/** Opens the screening from the home screen's right button, picks item 'pick' of group 1, OK. */
	static String screen(HomeRun run, int pick) throws Exception {
		// While an ImageLibrary column shows, this right button starts ScreeningActivity, which
		// nextStarted returns.
		run.home.findViewById(R.id.home_slideright).performClick();
		Intent intent = run.nextStarted();
		ScreeningActivity screening = Robolectric.buildActivity(ScreeningActivity.class, intent).setup().get();
		GridView group1 = (GridView) screening.findViewById(R.id.gv_screen_keyword1);
		// The keyword is read from the adapter before the click, so the caller can check rows
		// against it.
		String keyword = (String) group1.getAdapter().getItem(pick);
		group1.performItemClick(null, pick, pick);
		screening.findViewById(R.id.btn_screen_ok).performClick();
		assertTrue(screening.isFinishing());
		// The screening screen is built apart from home and home gets no real result. Pausing and
		// resuming home acts as the return to it, and the page's reload is what the callers wait
		// for.
		run.controller.pause().resume();
		return keyword;
	}
}
