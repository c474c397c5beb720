/*
 * Drives the more-menu adapter inside a bare Robolectric activity. setUp builds two rows, and each
 * test taps a row by building its view and clicking it. The clear-cache test checks that a
 * cancelled dialog deletes nothing, then confirms the dialog and pumps the main looper until a
 * toast appears. The offline test steers the adapter through the static
 * ReaderApplication.OfflineDownProgress and sets it back afterwards, because static values outlive
 * a single test.
 */
package com.galvovex.yingda.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.bean.IntentObject;
import com.galvovex.yingda.firstissue.HomeRightView;
import com.galvovex.yingda.service.OfflineDownloadService;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The more menu's clear-cache and offline rows, as DigitalMoreAdapater runs them. */
@RunWith(RobolectricTestRunner.class)
public class DigitalMoreAdapaterTest {

	private Activity activity;
	private DigitalMoreAdapater adapter;
	private ListView listView;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so it can show dialogs and
		// toasts.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		listView = new ListView(activity);
		ArrayList<IntentObject> rows = new ArrayList<IntentObject>();
		// Row order matters: tapRow(0) is clear cache and tapRow(1) is offline download, following
		// this list.
		rows.add(new IntentObject("deleteCache", "清除缓存", null, R.drawable.home_more_clear, null));
		rows.add(new IntentObject("offline", "离线下载", null, R.drawable.home_more_offline, null));
		adapter = new DigitalMoreAdapater(activity, activity, listView, rows);
		// isClear is static and carries over between tests, so it is reset here. The last
		// assertion of the clear-cache test then shows that the delete itself set it.
		HomeRightView.isClear = false;
	}

	private void tapRow(int position) {
		// A fresh row view is built on each tap (null convertView), so the click comes from the
		// listener getView attaches, not from the ListView's item click.
		adapter.getView(position, null, listView).performClick();
	}

	@Test
	public void clearCacheAsksFirstThenDeletesOffTheMainThread() throws Exception {
		// The file sits two directories below the cache dir, so the test can check that the
		// directories go as well as the file.
		File image = new File(activity.getCacheDir(), "images/1_2/a.png");
		image.getParentFile().mkdirs();
		assertTrue(image.createNewFile());

		tapRow(0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Gives a background delete time to run, so a delete wrongly started by the negative
		// button would show up as a missing file.
		Thread.sleep(200);
		assertTrue("cancelled: the files stay", image.exists());

		tapRow(0);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Polls up to 500 times at 10 ms each, about 5 seconds, and idles the main looper on each
		// turn so a toast posted from the background work gets shown. It stops as soon as any
		// toast exists.
		for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(image.exists());
		assertFalse(image.getParentFile().exists());
		assertTrue("home restarts on return", HomeRightView.isClear);
	}

	@Test
	public void offlineRowStartsTheServiceOnlyWhenNoneRuns() {
		// 40 stands for a download in progress: the tap must start no service and must show a
		// toast instead.
		ReaderApplication.OfflineDownProgress = 40;
		tapRow(1);
		assertNull(shadowOf(activity).getNextStartedService());
		assertEquals("离线新闻已经在下载中", ShadowToast.getTextOfLatestToast());

		// 100 counts as finished, so this tap has to start OfflineDownloadService.
		ReaderApplication.OfflineDownProgress = 100;
		tapRow(1);
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(OfflineDownloadService.class.getName(), started.getComponent().getClassName());
		// Puts the static back to -1 so later tests do not inherit this test's value.
		ReaderApplication.OfflineDownProgress = -1;
	}
}
