package com.galvovex.yingda.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.TestServer;
import com.galvovex.yingda.bean.Column;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

/** The data layer's rules against the stand-in server: paging, offline read-back, versions. */
@RunWith(RobolectricTestRunner.class)
public class ReaderHelperTest {

	private Context ctx;
	private String server;
	/** A server that answers nothing useful (404), as when it is gone. */
	private String dead;

	@Before
	public void setUp() {
		TestServer.start();
		ctx = RuntimeEnvironment.getApplication();
		server = ReaderApplication.columnServer;
		dead = server + "gone/";
		ReaderApplication.isManualFlush = false;
	}

	@After
	public void tearDown() {
		ReaderApplication.isManualFlush = false;
	}

	/** Page 1 holds 20 rows and hasMore; the page after its last fileId holds the rest, no overlap. */
	@Test
	public void pagesFollowTheLastFileIdUntilNoMore() {
		assertEquals(1, ReaderHelper.columnTextFilesDocGenerate(ctx, server, 101, 0, 0, 0, 20, 0));
		HashMap<String, Object> first = ReaderHelper.getColumnAtricalsMap(ctx, 101, 0, 20, FileUtils.getStorePlace(), 0);
		ArrayList<HashMap<String, String>> rows = ReaderHelper.getColumnArticalsList(first);
		assertEquals(20, rows.size());
		assertEquals(Boolean.TRUE, first.get("hasMore"));
		assertEquals(2, first.get("version"));
		int last = Integer.parseInt(rows.get(19).get("fileId"));

		ReaderHelper.columnTextFilesDocGenerate(ctx, server, 101, 2, last, 19, 20, 0, "test", "123456", 1, "");
		HashMap<String, Object> second = ReaderHelper.getColumnAtricalsMap(ctx, 101, last, 20, FileUtils.getStorePlace(), 0);
		assertEquals(9, ReaderHelper.getColumnArticalsCount(second));
		assertEquals(Boolean.FALSE, second.get("hasMore"));
		assertTrue(Integer.parseInt(ReaderHelper.getColumnArticalsList(second).get(0).get("fileId")) > last);
		assertEquals(null, ReaderHelper.getColumnAtricalsMap(ctx, 101, 99999, 20, FileUtils.getStorePlace(), 0));
	}

	/** Stored columns (and their types for GetValueById) still read back when the server is gone. */
	@Test
	public void columnsReadBackOfflineWithTheirSettings() {
		assertEquals(0, ReaderHelper.columnsDocGenerate(ctx, server, 1, 105, 0));
		assertEquals(-1, ReaderHelper.columnsDocGenerate(ctx, dead, 1, 105, 2));
		ArrayList<Column> tabs = ReaderHelper.getColumnsByAttId(ctx, 1, 105);
		assertEquals(3, tabs.size());
		assertEquals(1051, tabs.get(0).getColumnID());
		HashMap<String, HashMap<String, String>> map = ((ReaderApplication) ctx).map_map_Id_Url;
		assertEquals("Image2ViewPage", PListTypeXmlParser.GetValueById("1051", "ColumnType", ctx, map));
		assertEquals("", PListTypeXmlParser.GetValueById("424242", "ColumnType", ctx, map));
		assertTrue(ReaderHelper.getColumnsByAttId(ctx, 1, 424242).isEmpty());
	}

	/** A list is stored when its version changed; the same version with a stored copy gives 1. */
	@Test
	public void columnListVersions() {
		assertEquals(0, ReaderHelper.getColumnVersionByType(ctx, 1, 103));
		assertEquals(-1, ReaderHelper.getServiceColumnVer(ctx, 1, 103));
		assertEquals(0, ReaderHelper.columnsDocGenerate(ctx, server, 1, 103, 0));
		assertEquals(2, ReaderHelper.getColumnVersionByType(ctx, 1, 103));
		assertEquals(2, ReaderHelper.getServiceColumnVer(ctx, 1, 103));
		assertEquals(1, ReaderHelper.columnsDocGenerate(ctx, server, 1, 103, 2));
		assertEquals(5, ReaderHelper.getServiceColumns(ctx, 1, 103).size());
	}

	/** A stored page of the asked version is kept without the server unless a flush is asked for. */
	@Test
	public void articlePageVersionAndManualFlush() {
		assertEquals(0, ReaderHelper.columnTextFilesDocGenerate(ctx, server, 102, 1, 0, 0, 20, 0));
		assertEquals(0, ReaderHelper.columnTextFilesDocGenerate(ctx, dead, 102, 1, 0, 0, 20, 0));
		assertEquals(-1, ReaderHelper.columnTextFilesDocGenerate(ctx, dead, 102, 7, 0, 0, 20, 0));
		ReaderApplication.isManualFlush = true;
		assertEquals(-1, ReaderHelper.columnTextFilesDocGenerate(ctx, dead, 102, 1, 0, 0, 20, 0));
		assertEquals(1, ReaderHelper.columnTextFilesDocGenerate(ctx, server, 102, 7, 0, 0, 20, 0));
	}
}
