/*
 * Runs the home rules against a real HomeRun and against a splash pointed at a closed local port.
 * splashWithServerDown swaps the static columnServer and waits for either a toast or a launched
 * activity, and each caller asserts which one came. The first test depends on static state
 * carrying over: after a successful HomeRun, a second offline splash must still move on to home
 * with the same headlines and column count.
 */
package com.galvovex.yingda.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.activity.NewsContentViewActivity;
import com.galvovex.yingda.activity.SplashActivity;
import com.galvovex.yingda.firstissue.HomeSideShowActivity;
import com.galvovex.yingda.library.HomeRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Splash without the server, the headline tap and going back from a column. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

	private SplashActivity splashWithServerDown() throws Exception {
		ReaderApplication.columnServer = "http://127.0.0.1:9/api/"; // nothing listens there
		// Clears earlier toasts, so the wait below reacts only to this splash.
		ShadowToast.reset();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The wait's result is ignored; the caller's assertions tell which outcome arrived.
		HomeRun.waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(splash).peekNextStartedActivity() != null);
		return splash;
	}

	@Test
	public void serverDownSaysSoUnlessColumnsWereStored() throws Exception {
		SplashActivity splash = splashWithServerDown();
		assertEquals(splash.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		// With no columns stored, the splash stays where it is and opens nothing.
		assertNull(shadowOf(splash).getNextStartedActivity());

		// Restores the working server so HomeRun can load the site before the second offline
		// start.
		ReaderApplication.columnServer = splash.getString(R.string.server_url) + "api/";
		HomeRun run = new HomeRun();
		String headline = SplashActivity.dataTopList.get(0).get("title");
		splash = splashWithServerDown();
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeSideShowActivity.class.getName(), home.getComponent().getClassName());
		// The headline read offline matches the one loaded online.
		assertEquals(headline, SplashActivity.dataTopList.get(0).get("title"));
		assertEquals(run.readApp.columns.size(), ((ReaderApplication) splash.getApplication()).columns.size());
	}

	private void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Raw down and up events 50 ms apart at one point let the pager's own touch handling
		// decide what the tap does.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
	}

	@Test
	public void headlineTapOpensItsArticleUnlessAMenuIsOpen() throws Exception {
		HomeRun run = new HomeRun();
		View pager = run.home.findViewById(R.id.home_topViewPager);
		// Moves the side show off its home state, so a menu is open when the first tap arrives.
		run.sideShow().moveToLeft(false);
		tap(pager);
		// The first tap only closes the menu (state back to 0) and opens no article.
		assertEquals(0, run.sideShow().getNowState());
		assertNull(shadowOf(run.home).getNextStartedActivity());
		tap(pager);
		Intent article = run.nextStarted();
		assertEquals(NewsContentViewActivity.class.getName(), article.getComponent().getClassName());
		// The second tap opens the first headline; its fileId is parsed to int because the intent
		// carries an int.
		assertEquals(Integer.parseInt(SplashActivity.dataTopList.get(0).get("fileId")), article.getIntExtra("theNewsID", 0));
	}

	@Test
	public void backFromAColumnReturnsToTheHomeContent() throws Exception {
		HomeRun run = new HomeRun();
		// 102 is a grid button's view id, which equals its column id.
		run.home.findViewById(102).performClick();
		run.home.onBackPressed();
		// Back from a column relaunches the home activity and finishes the current one.
		assertEquals(HomeSideShowActivity.class.getName(), run.nextStarted().getComponent().getClassName());
		assertTrue(run.home.isFinishing());
	}
}
