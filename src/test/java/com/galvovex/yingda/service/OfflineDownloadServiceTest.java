/*
 * Runs the offline download service against the test server for one added column. It checks that
 * two quick starts give a single download, that the service stops itself, and that the column's
 * first page is stored locally.
 */
package com.galvovex.yingda.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.TestServer;
import com.galvovex.yingda.bean.Column;
import com.galvovex.yingda.common.FileUtils;
import com.galvovex.yingda.common.ReaderHelper;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Offline download: the columns' first pages are stored, and a start while it runs is refused. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadServiceTest {

	@Test
	public void storesFirstPagesAndRefusesASecondStartWhileRunning() throws Exception {
		TestServer.start();
		ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
		Column column = new Column();
		column.setColumnID(101);
		column.setColumnName("要闻");
		app.columns.add(column);
		OfflineDownloadService service = Robolectric.setupService(OfflineDownloadService.class);

		// The second start comes before the first one finishes, so it must be refused; a second
		// run would show a second completion toast.
		service.onStartCommand(null, 0, 1);
		service.onStartCommand(null, 0, 2);
		// Polls for up to about ten seconds for the progress to reach 100; the loop does not fail
		// by itself, and the assertions below catch a timeout.
		for (int i = 0; i < 1000 && ReaderApplication.OfflineDownProgress < 100; i++) {
			Thread.sleep(10);
		}
		Thread.sleep(300);
		// The extra wait and the looper idle let the completion toast, which is posted to the main
		// thread, be shown before the toasts are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("one download ran", 1, ShadowToast.shownToastCount());
		assertEquals("离线新闻下载完成", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(service).isStoppedBySelf());

		HashMap<String, Object> page = ReaderHelper.getColumnAtricalsMap(app, 101, 0, 20, FileUtils.getStorePlace(), 101);
		assertFalse(ReaderHelper.getColumnArticalsList(page).isEmpty());
		// OfflineDownProgress is static, so it is reset to keep later tests from seeing a finished
		// download.
		ReaderApplication.OfflineDownProgress = -1;
	}
}
