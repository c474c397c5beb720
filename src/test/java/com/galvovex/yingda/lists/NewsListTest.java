/*
 * Opens column 101 as a NewsList through the main view's showHomeView and checks the first page,
 * with its banner row and a footer. Selecting the last row loads the second page, and a row click
 * starts NewsContentViewActivity, after which the article is marked read. find and hasText are
 * depth-first view searches that OpenedScreensTest also uses.
 */
package com.galvovex.yingda.lists;

import static com.galvovex.yingda.library.HomeRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvovex.yingda.R;
import com.galvovex.yingda.activity.NewsContentViewActivity;
import com.galvovex.yingda.adapter.NewsAdapter;
import com.galvovex.yingda.common.ReadStatusHelper;
import com.galvovex.yingda.library.HomeRun;
import com.galvovex.yingda.sideshow.SideNewsFragment;
import com.galvovex.yingda.view.ListViewOfNews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A NewsList column opened from home: its rows, the next page at the bottom, an article opened and marked read. */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

	@Test
	public void columnListPagesAndOpensArticleMarkedRead() throws Exception {
		HomeRun run = new HomeRun();
		run.sideShow().getMainView().showHomeView("NewsListActivity", 101, "要闻");
		ViewGroup container = (ViewGroup) run.home.findViewById(R.id.home_side_container);
		assertTrue(SideNewsFragment.isNewsView);
		ListViewOfNews list = (ListViewOfNews) find(container, ListViewOfNews.class);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getCount() > 0));
		// The list wraps NewsAdapter in a HeaderViewListAdapter because of its footer, so the
		// counts below come from the wrapped adapter.
		NewsAdapter adapter = (NewsAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// 20 of the column's 29 articles, 3 with images in the banner row: 1 + 17 rows and the footer
		assertEquals(18, adapter.getCount());
		// The footer stays while more pages remain and is gone once the last page is in.
		assertEquals(1, list.getFooterViewsCount());
		View row = adapter.getView(2, null, list);
		assertTrue(hasText(row, "社区青年志愿服务 第1期"));
		// scrolling to the end loads the second page, the last one
		list.setSelection(list.getCount() - 1);
		// 29 articles less 3 in the banner leaves 26 rows, plus the banner row gives 27.
		assertTrue(waitFor(() -> adapter.getCount() == 27));
		assertEquals(0, list.getFooterViewsCount());
		assertTrue(hasText(adapter.getView(26, null, list), "社区青年志愿服务 第25期"));

		// This is the view bound before paging; its click still opens article 1101.
		row.performClick();
		Intent intent = run.nextStarted();
		assertEquals(NewsContentViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1101, intent.getIntExtra("theNewsID", 0));
		NewsContentViewActivity page = Robolectric.buildActivity(NewsContentViewActivity.class, intent).setup().get();
		assertTrue(waitFor(() -> hasText(page.getWindow().getDecorView(), "社区青年志愿服务 第1期")));
		// Opening the article is what marks it read, so the check follows the content page's load.
		assertTrue(ReadStatusHelper.isRead(run.home, run.home, 1101));
		// back in the list the article's title shows greyed as read
		TextView title = (TextView) adapter.getView(2, null, list).findViewById(R.id.news_item_title);
		assertEquals(Color.parseColor("#a7a7a7"), title.getCurrentTextColor());
	}

	/**
	 * Returns the first view of the type, searching depth-first, or null if there is none.
	 */
	static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static boolean hasText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
