package com.galvovex.yingda.local;

import static com.galvovex.yingda.library.HomeRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.galvovex.yingda.R;
import com.galvovex.yingda.bean.Column;
import com.galvovex.yingda.common.ReaderHelper;
import com.galvovex.yingda.firstissue.BooksRecommendAndDesigners;
import com.galvovex.yingda.firstissue.MaintainService;
import com.galvovex.yingda.library.HomeRun;
import com.galvovex.yingda.sideshow.SideListColumnPageLocalAdapter;
import com.galvovex.yingda.sideshow.SideLocalGridAdapter;
import com.galvovex.yingda.sideshow.SideNewsListActivity;
import com.galvovex.yingda.sideshow.SideOutWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalServiceTest {

	/** The grid of child columns; each child opens the screen its kind asks for. */
	@Test
	public void gridShowsChildrenAndEachOpensItsScreen() throws Exception {
		HomeRun run = new HomeRun();
		Column parent = run.open("SquaredPage");
		GridView grid = showing(run, 3);
		ArrayList<Column> children = ReaderHelper.getColumnsByAttId(run.home, 1, parent.getColumnID());
		for (int i = 0; i < children.size(); i++) {
			Column child = children.get(i);
			assertEquals(child.getColumnName(), ((android.widget.TextView) grid.getChildAt(3 + i).findViewById(R.id.title_item)).getText());
			grid.performItemClick(null, 3 + i, i);
			Intent intent = run.nextStarted();
			Class<?> expected = "Web".equals(run.type(child.getColumnID())) ? SideOutWebViewActivity.class
					: "维修服务".equals(child.getColumnName()) ? MaintainService.class : SideNewsListActivity.class;
			assertEquals(child.getColumnName(), expected.getName(), intent.getComponent().getClassName());
			assertEquals(child.getColumnID() + "", intent.getStringExtra("thisAttID"));
		}
	}

	/**
	 * The book parents: 86199 is a list (ListPage) that leaves out its first child, 86200 a grid of
	 * 4 (SquaredPage4); in both the first cell after the header row opens the book / designer list
	 * of the column that it shows.
	 */
	@Test
	public void bookParentsListAndGridOfFourOpenTheBookList() throws Exception {
		HomeRun run = new HomeRun();
		String[] types = { "ListPage", "SquaredPage4" };
		int[] columns = { 1, 4 };
		for (int k = 0; k < types.length; k++) {
			Column parent = run.open(types[k]);
			GridView grid = showing(run, columns[k]);
			Object adapter = ((android.widget.WrapperListAdapter) grid.getAdapter()).getWrappedAdapter();
			assertEquals(k == 0 ? SideListColumnPageLocalAdapter.class : SideLocalGridAdapter.class, adapter.getClass());
			grid.performItemClick(null, columns[k], 0);
			Intent intent = run.nextStarted();
			assertEquals(BooksRecommendAndDesigners.class.getName(), intent.getComponent().getClassName());
			assertEquals(parent.getColumnID(), intent.getIntExtra("theParentColumnId", 0));
			String shown = ((android.widget.TextView) grid.getChildAt(columns[k]).findViewById(R.id.title_item)).getText().toString();
			assertEquals(shown, intent.getStringExtra("thisAttName"));
			assertEquals(ReaderHelper.getColumnsByAttId(run.home, 1, parent.getColumnID()).stream()
					.filter(c -> c.getColumnName().equals(shown)).findFirst().get().getColumnID(), intent.getIntExtra("thisAttID", 0));
		}
	}

	/** A designer list that a tap opens loads its next page at the bottom: 22 designers, no footer. */
	@Test
	public void designerListPagesPastTwentyAtTheBottom() throws Exception {
		HomeRun run = new HomeRun();
		run.open("SquaredPage4");
		showing(run, 4).performItemClick(null, 4, 0);
		Intent started = run.nextStarted();
		List<Runnable> held = HomeRun.holdTasks();
		BooksRecommendAndDesigners books = Robolectric.buildActivity(BooksRecommendAndDesigners.class, started).setup().get();
		ListView list = books.findViewById(R.id.books_and_designers_listview);
		HomeRun.runHeld(held);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 21));
		list.setSelection(20);
		assertTrue(waitFor(() -> !held.isEmpty()));
		HomeRun.runHeld(held);
		// the fetched page reaches the shown list only on the main thread
		assertEquals(21, list.getAdapter().getCount());
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 22));
		assertEquals("室内设计师 第22位", ((HashMap<?, ?>) list.getAdapter().getItem(21)).get("title"));
	}

	/** Waits for the local service grid with this many columns and its children. */
	static GridView showing(HomeRun run, int numColumns) throws Exception {
		GridView grid = (GridView) run.home.findViewById(R.id.main_local_gridview);
		assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > numColumns
				&& grid.getChildCount() > numColumns));
		assertEquals(numColumns, grid.getNumColumns());
		return grid;
	}
}
