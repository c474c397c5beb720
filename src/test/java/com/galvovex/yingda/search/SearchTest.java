/*
 * Drives the search screen through Robolectric against the test news data. search types words into
 * the keyword field, presses the search button and waits until the loading mask is hidden. history
 * reads the saved keywords back from the history list, and title reads a result row's headline.
 * The first test opens the screen from the home page's more menu and checks the marked headlines,
 * the second page, a narrower search and the saved history across new screen instances. The second
 * test checks that blank words are refused, that of two overlapping searches only the later one's
 * results are shown, and the no-result view.
 */
package com.galvovex.yingda.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.yingda.R;
import com.galvovex.yingda.TestServer;
import com.galvovex.yingda.activity.SearchNewsActivity;
import com.galvovex.yingda.library.HomeRun;
import com.galvovex.yingda.view.FooterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Search from the more menu: marked results, the next page, the history, the refusals. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * The waitFor result is asserted, so a search that never hides the loading mask fails the
	 * test; once it returns, callers can read the result list straight away.
	 */
	private static void search(SearchNewsActivity screen, String words) throws Exception {
		TextView keyword = screen.findViewById(R.id.et_search_keyword);
		keyword.requestFocus();
		shadowOf(screen).setCurrentFocus(keyword); // Robolectric keeps the activity's focus apart from the views
		keyword.setText(words);
		screen.findViewById(R.id.bt_search_searchbt).performClick();
		assertTrue(HomeRun.waitFor(() -> screen.findViewById(R.id.ll_search_loading_mask).getVisibility() == View.GONE));
	}

	/**
	 * Each history row is built with getView rather than read from the shown children, and
	 * Math.max gives an empty array when the adapter has no rows at all, as after the history is
	 * cleared.
	 */
	private static String[] history(SearchNewsActivity screen) {
		ListView list = screen.findViewById(R.id.lv_search_history);
		ListAdapter rows = list.getAdapter();
		String[] texts = new String[Math.max(rows.getCount() - 1, 0)]; // the last row is the clear button
		for (int i = 0; i < texts.length; i++) {
			texts[i] = ((TextView) rows.getView(i, null, list).findViewById(R.id.search_history_tv)).getText().toString();
		}
		return texts;
	}

	@Test
	public void searchFromTheMoreMenuMarksPagesAndKeepsHistory() throws Exception {
		HomeRun run = new HomeRun();
		// Opening the right side panel and clicking its first row is the way to the search screen;
		// the intent this starts is reused below to build later instances of the screen.
		run.home.findViewById(R.id.home_slideright).performClick();
		ListView more = (ListView) run.sideShow().getRightView().getView();
		more.getAdapter().getView(0, null, more).performClick();
		Intent intent = run.nextStarted();
		SearchNewsActivity screen = Robolectric.buildActivity(SearchNewsActivity.class, intent).setup().get();
		search(screen, "青年 冬季");

		ListView results = screen.findViewById(R.id.lv_search_searchresult);
		ListAdapter rows = results.getAdapter();
		assertEquals(21, rows.getCount()); // one page of 20, then the "more" footer
		// the footer offers more again once the page is in, not the loading text
		FooterView footer = (FooterView) rows.getView(20, null, results);
		assertEquals(screen.getString(R.string.newslist_more_text), ((TextView) footer.getChildAt(1)).getText().toString());
		// The first headline holds only 青年 of the two words, so exactly one coloured span is
		// expected, and it must cover just those two characters.
		Spanned title = (Spanned) ((TextView) rows.getView(0, null, results).findViewById(R.id.decknowledge_item_title)).getText();
		assertEquals("青年创业大赛今日开幕", title.toString());
		ForegroundColorSpan[] marks = title.getSpans(0, title.length(), ForegroundColorSpan.class);
		assertEquals(1, marks.length);
		assertEquals("青年", title.subSequence(title.getSpanStart(marks[0]), title.getSpanEnd(marks[0])).toString());
		// Kept so that, once page 2 arrives, the test can check that the first page's rows stayed
		// in place.
		String last = title(results, 19);

		// reaching the bottom loads page 2 after the last kept row
		results.setSelection(rows.getCount() - 1);
		// More than 21 rows means page 2 was appended; row 19 must keep its headline, and row 20,
		// the first new row, must match one of the words and must not repeat the top row.
		assertTrue(HomeRun.waitFor(() -> results.getAdapter().getCount() > 21));
		assertEquals(last, title(results, 19));
		String next = title(results, 20);
		assertTrue(next, next.contains("青年") || next.contains("冬季"));
		assertNotEquals(title(results, 0), next);

		results.setSelection(0); // back to the top, so that no further page is asked for
		assertTrue(HomeRun.waitFor(() -> screen.findViewById(R.id.ll_search_loading_mask).getVisibility() == View.GONE));
		search(screen, "冬季");
		// Fewer than 21 rows shows that the list was replaced rather than appended to, since the
		// narrower search gives less than a full page.
		assertTrue(HomeRun.waitFor(() -> title(results, 0).contains("冬季") && results.getAdapter().getCount() < 21));
		// the history is kept, newest first, also for the next visit
		SearchNewsActivity again = Robolectric.buildActivity(SearchNewsActivity.class, intent).setup().get();
		assertEquals("[冬季, 青年 冬季]", Arrays.toString(history(again)));
		ListView list = again.findViewById(R.id.lv_search_history);
		// Row 2 follows the two history rows, so it is the clear row; clicking its button empties
		// the list, the clear row included, and a further new screen confirms that the clearing
		// was saved.
		list.getAdapter().getView(2, null, list).findViewById(R.id.search_history_btn).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, history(Robolectric.buildActivity(SearchNewsActivity.class, intent).setup().get()).length);
	}

	/**
	 * The row is built with getView, so rows that are scrolled off screen can be read too.
	 */
	private static String title(ListView results, int row) {
		return ((TextView) results.getAdapter().getView(row, null, results).findViewById(R.id.decknowledge_item_title)).getText().toString();
	}

	@Test
	public void emptyKeywordIsRefusedAndNoMatchShowsNoResult() throws Exception {
		TestServer.start();
		// Built without an intent, so the screen is opened directly rather than from the more
		// menu.
		SearchNewsActivity screen = Robolectric.buildActivity(SearchNewsActivity.class).setup().get();
		search(screen, "  ");
		assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
		assertEquals(0, history(screen).length);

		// a search started before the one before it answered shows only its own results
		List<Runnable> held = HomeRun.holdTasks();
		TextView keyword = screen.findViewById(R.id.et_search_keyword);
		// Both clicks happen while the tasks are held, so the first search has not answered when
		// the second one starts.
		for (String words : new String[] { "青年", "冬季" }) {
			keyword.setText(words);
			screen.findViewById(R.id.bt_search_searchbt).performClick();
		}
		HomeRun.runHeld(held);
		ListView results = screen.findViewById(R.id.lv_search_searchresult);
		assertTrue(HomeRun.waitFor(() -> results.getAdapter() != null));
		// Footer rows are left out of the count; every other row must come from the second
		// search's word.
		for (int row = 0; row < results.getAdapter().getCount() - results.getFooterViewsCount(); row++) {
			assertTrue(title(results, row), title(results, row).contains("冬季"));
		}
		// Removes the executor override, so the search below runs without runHeld.
		ShadowPausedAsyncTask.overrideExecutor(null);

		search(screen, "火星 月球");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_search_no_result).getVisibility());
		assertEquals(0, results.getFooterViewsCount());
		// Both overlapping searches were saved, newest first, while the blank search was not.
		assertEquals("[火星 月球, 冬季, 青年]", Arrays.toString(history(screen)));
	}
}
