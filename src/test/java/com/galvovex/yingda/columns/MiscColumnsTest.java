/*
 * Each test opens one column through HomeRun, whose home field is the home activity, and waits on
 * background loading with waitFor. It then checks the screen against what the server returned.
 * HomeRun.nextStarted yields the intent the home screen launched, and the test builds that intent
 * into the next activity. Some tests read the server again through HttpUtils (tips, firstCount) to
 * prove that an action changed the server's data. The QR tests reach CaptureActivity's private
 * camera by reflection and push a built preview frame through the shadow camera.
 */
package com.galvovex.yingda.columns;

import static com.galvovex.yingda.library.HomeRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.activity.InnerWebView;
import com.galvovex.yingda.activity.NewsContentViewActivity;
import com.galvovex.yingda.activity.ShelfActivity;
import com.galvovex.yingda.common.HttpUtils;
import com.galvovex.yingda.common.MapUtils;
import com.galvovex.yingda.digital.DigitalNewspaper;
import com.galvovex.yingda.firstissue.BallotActivity;
import com.galvovex.yingda.firstissue.DecKnowledgeActivity;
import com.galvovex.yingda.library.HomeRun;
import com.galvovex.yingda.view.CoverFlow;
import com.galvovex.yingda.zxing.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** The newspaper, knowledge, web, mall, tip, vote and scan columns, each opened from the left menu. */
@RunWith(RobolectricTestRunner.class)
public class MiscColumnsTest {

	@Test
	public void coverFlowOpensShelfOfTappedNewspaper() throws Exception {
		HomeRun run = new HomeRun();
		run.open("CoverFlow");
		CoverFlow flow = (CoverFlow) run.home.findViewById(R.id.Gallery);
		// The adapter is set asynchronously, so the wait checks both that it exists and that all
		// three newspapers arrived.
		assertTrue(waitFor(() -> flow.getAdapter() != null && flow.getCount() == 3));
		TextView name = (TextView) run.home.findViewById(R.id.ColumnName);
		assertTrue(waitFor(() -> "青年报".equals(name.getText().toString())));
		// performItemClick(view, position, id): position 1 is the second cover, and the shelf
		// title checked below belongs to it.
		flow.performItemClick(null, 1, 1);
		Intent intent = run.nextStarted();
		assertEquals(ShelfActivity.class.getName(), intent.getComponent().getClassName());
		// The shelf is built from the launched intent, so it reads exactly the extras the cover
		// flow put in.
		Activity shelf = Robolectric.buildActivity(ShelfActivity.class, intent).setup().get();
		assertEquals("晨报", text(shelf, R.id.misc_shelf_title));
		ListView issues = (ListView) shelf.findViewById(R.id.misc_shelf_list);
		assertTrue(waitFor(() -> issues.getAdapter() != null));
		assertEquals(2, issues.getCount());
		// Each shelf row is a Map whose issueName holds the issue label.
		assertTrue(((Map<?, ?>) issues.getItemAtPosition(0)).get("issueName").toString().contains("期"));
	}

	@Test
	public void coverFlowOfflineShowsStoredIssues() throws Exception {
		HomeRun run = new HomeRun();
		run.open("CoverFlow");
		// A first, online open loads the issues; only after that is the network switched off.
		assertTrue(waitFor(() -> ((CoverFlow) run.home.findViewById(R.id.Gallery)).getCount() == 3));
		// A null active network makes the connectivity check report that the device is offline.
		shadowOf((ConnectivityManager) run.home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		run.open("CoverFlow");
		CoverFlow flow = (CoverFlow) run.home.findViewById(R.id.Gallery);
		// Reopening empties the gallery at once (count 0). The stored issues arrive later, hence
		// the wait.
		assertEquals(0, flow.getCount());
		assertTrue(waitFor(() -> flow.getCount() == 3));
	}

	@Test
	public void coverFlowWithoutIssuesSaysSo() throws Exception {
		HomeRun run = new HomeRun();
		// Opens the cover-flow column directly with an id for which the test expects no issues, so
		// the no-data toast path runs.
		run.sideShow().getMainView().showHomeView("CoverFlowActivity", 999, "无");
		assertTrue(waitFor(() -> "网络不给力，请退出重试".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, ((CoverFlow) run.home.findViewById(R.id.Gallery)).getCount());
	}

	@Test
	public void newCoverFlowOpensNewspaperPagesAndArticles() throws Exception {
		HomeRun run = new HomeRun();
		run.open("CoverFlowNew");
		CoverFlow flow = (CoverFlow) run.home.findViewById(R.id.Gallery);
		assertTrue(waitFor(() -> flow.getAdapter() != null && flow.getCount() == 3));
		// Position 2 is the third cover, and the intent must carry that cover's columnID and name.
		flow.performItemClick(null, 2, 2);
		Intent intent = run.nextStarted();
		assertEquals(1073, intent.getIntExtra("columnID", 0));
		assertEquals("晚报", intent.getStringExtra("columnName"));
		Activity paper = Robolectric.buildActivity(DigitalNewspaper.class, intent).setup().get();
		ViewGroup pages = (ViewGroup) paper.findViewById(R.id.misc_digital_pages);
		ListView articles = (ListView) paper.findViewById(R.id.misc_digital_list);
		// Pages and articles load together. Each page is a child TextView whose label starts with
		// the page number text.
		assertTrue(waitFor(() -> pages.getChildCount() == 2 && articles.getCount() == 2));
		assertTrue(((TextView) pages.getChildAt(0)).getText().toString().startsWith("第01版"));
		// another page shows its own articles
		Object first = articles.getItemAtPosition(0);
		// Tapping the second page must reload the list with other rows, which is checked against
		// the first row captured before the tap.
		pages.getChildAt(1).performClick();
		assertTrue(waitFor(() -> articles.getCount() == 2 && !first.equals(articles.getItemAtPosition(0))));
		articles.performItemClick(null, 1, 1);
		Intent article = shadowOf(paper).getNextStartedActivity();
		assertEquals(NewsContentViewActivity.class.getName(), article.getComponent().getClassName());
		// fileId in the row map is a String, so the int extra is turned into a string before
		// comparing.
		assertEquals(((Map<?, ?>) articles.getItemAtPosition(1)).get("fileId"), article.getIntExtra("theNewsID", 0) + "");
	}

	@Test
	public void decorationKnowledgeChildListsItsTitles() throws Exception {
		HomeRun run = new HomeRun();
		run.open("DecorationKnowledge");
		ListView list = (ListView) run.home.findViewById(R.id.decorationKnowledge_listview);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getCount() == 3));
		// Each outer row holds a GridView of child columns; row 0's grid has two.
		View row = list.getAdapter().getView(0, null, list);
		GridView grid = (GridView) row.findViewById(R.id.decorationknowledge_gv);
		assertEquals(2, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent intent = run.nextStarted();
		assertEquals(DecKnowledgeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(10811, intent.getIntExtra("thisAttID", 0));
		// The tasks gathered here run only when the test calls runHeld, which lets it check the
		// list before and after they run.
		List<Runnable> held = HomeRun.holdTasks();
		Activity child = Robolectric.buildActivity(DecKnowledgeActivity.class, intent).setup().get();
		ListView titles = (ListView) child.findViewById(R.id.deckonwledge_list);
		// a page of 20 titles (of 25) and the loading footer
		HomeRun.runHeld(held);
		// 20 titles plus one loading footer give 21 rows.
		assertTrue(waitFor(() -> titles.getAdapter() != null && titles.getCount() == 21));
		assertTrue(((TextView) titles.getAdapter().getView(0, null, titles).findViewById(R.id.decknowledge_item_title))
				.getText().length() > 0);
		// the next page, loaded at the bottom, reaches the shown list only on the main thread
		titles.setSelection(20);
		// A newly held task shows that the next page was requested.
		assertTrue(waitFor(() -> !held.isEmpty()));
		HomeRun.runHeld(held);
		// Straight after the held tasks run, the adapter still counts 21. Only after waiting does
		// it reach 25, all titles with the footer gone.
		assertEquals(21, titles.getAdapter().getCount());
		assertTrue(waitFor(() -> titles.getCount() == 25));
		// the first title opens the first article
		titles.performItemClick(null, 0, 0);
		Intent article = shadowOf(child).getNextStartedActivity();
		assertEquals(NewsContentViewActivity.class.getName(), article.getComponent().getClassName());
		// currentID is the tapped position, 0 for the first title.
		assertEquals(0, article.getIntExtra("currentID", -1));
	}

	@Test
	public void webColumnShowsItsUrl() throws Exception {
		HomeRun run = new HomeRun();
		run.open("Web");
		assertEquals("关于我们", text(run.home, R.id.misc_outweb_title));
		WebView web = (WebView) run.home.findViewById(R.id.misc_outweb_webview);
		// Only the end of the path is checked, since the host comes from the configured server.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/web/about.html"));
	}

	@Test
	public void pointsMallShowsHeaderAndProducts() throws Exception {
		HomeRun run = new HomeRun();
		run.open("FoodDrinkPlay");
		ListView list = (ListView) run.home.findViewById(R.id.misc_listview);
		assertTrue(waitFor(() -> list.getAdapter() != null));
		// header and product grid; all 8 items came in one page, so no loading footer
		assertEquals(2, list.getCount());
		View header = list.getAdapter().getView(0, null, list);
		assertTrue(((TextView) header.findViewById(R.id.misc_mall_header_title)).getText().length() > 0);
		GridView grid = (GridView) list.getAdapter().getView(1, null, list).findViewById(R.id.integralmall_gv);
		// The grid shows 6 products, although the page brought 8 items.
		assertEquals(6, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).performClick();
		// A product tap opens it in the article viewer.
		assertEquals(NewsContentViewActivity.class.getName(), run.nextStarted().getComponent().getClassName());
	}

	@Test
	public void tipIsStoredAndEmptyTipRefused() throws Exception {
		HomeRun run = new HomeRun();
		run.open("InformPage");
		EditText content = (EditText) run.home.findViewById(R.id.misc_disclose_content);
		View send = run.home.findViewById(R.id.misc_disclose_send);
		// Counts the server's tips first, so the new tip can be found at index kept, after the
		// existing ones.
		int kept = tips().size();
		// With empty content the send is refused with a toast and nothing reaches the server.
		send.performClick();
		assertEquals("请输入爆料内容", ShadowToast.getTextOfLatestToast());
		assertEquals(kept, tips().size());
		content.setText("路口积水严重");
		((EditText) run.home.findViewById(R.id.misc_disclose_contact)).setText("13800000000");
		send.performClick();
		// Sending is asynchronous; the toast only needs to start with the success text.
		assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("爆料成功")));
		// The new tip is appended, so it sits at the old size's index.
		Map<?, ?> tip = tips().get(kept);
		assertEquals("路口积水严重", tip.get("content"));
		assertEquals("13800000000", tip.get("contact"));
	}

	@Test
	public void voteChangesServerCounts() throws Exception {
		HomeRun run = new HomeRun();
		run.open("VotePage");
		ListView list = (ListView) run.home.findViewById(R.id.misc_listview);
		assertTrue(waitFor(() -> list.getAdapter() != null));
		assertEquals(2, list.getCount());
		// Reads the first option's count from the server before voting.
		int before = firstCount();
		list.getAdapter().getView(0, null, list).performClick();
		Intent intent = run.nextStarted();
		// The vote row passes vote id 1 to the ballot screen; firstCount reads that same vote.
		assertEquals(1, intent.getIntExtra("votenodeid", 0));
		Activity ballot = Robolectric.buildActivity(BallotActivity.class, intent).setup().get();
		// The test knows no ids for the options, so it searches the whole decor view.
		ViewGroup root = (ViewGroup) ballot.getWindow().getDecorView();
		// Waits until the options are built, then checks the first CompoundButton found.
		assertTrue(waitFor(() -> find(root, CompoundButton.class) != null));
		((CompoundButton) find(root, CompoundButton.class)).setChecked(true);
		findText(root, "投票").performClick();
		assertTrue(waitFor(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast())));
		// One vote must raise the first option's count by exactly one.
		assertEquals(before + 1, firstCount());
	}

	@Test
	public void qrFrameWithUrlOpensIt() throws Exception {
		HomeRun run = new HomeRun();
		run.open("TwoCodesPage");
		// Opening the scan column launches the capture screen directly.
		Intent intent = run.nextStarted();
		// Builds the expected URL from the API base by swapping the api/ segment for the page
		// path.
		String url = ReaderApplication.columnServer.replace("api/", "web/about.html");
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		// A blank frame decodes to nothing and must start no activity.
		preview(capture, "");
		assertNull(shadowOf(capture).getNextStartedActivity());
		preview(capture, url);
		Intent opened = shadowOf(capture).getNextStartedActivity();
		assertEquals(InnerWebView.class.getName(), opened.getComponent().getClassName());
		// The scanned URL must reach the in-app web view unchanged, under the URL extra.
		assertEquals(url, opened.getStringExtra("URL"));
	}

	@Test
	public void qrFrameWithTextShowsIt() throws Exception {
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// Text that is not a URL must be shown on the capture screen rather than start an
		// activity.
		preview(capture, "会员号 20261216");
		assertNull(shadowOf(capture).getNextStartedActivity());
		assertEquals("会员号 20261216", text(capture, R.id.misc_capture_result));
	}

	/** Delivers one NV21 preview frame through the camera the screen opened: a QR code of text, or a blank frame. */
	private static void preview(CaptureActivity capture, String text) throws Exception {
		// camera is private, so reflection reads the instance the screen opened; the frame must
		// pass through that camera's callback.
		Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(capture);
		Camera.Parameters parameters = camera.getParameters();
		// The preview size fixes the frame layout the decoder reads: 320 by 240.
		parameters.setPreviewSize(320, 240);
		camera.setParameters(parameters);
		// NV21 holds a full luma plane (320*240 = 76800 bytes) plus a half-size chroma part,
		// 115200 bytes in all.
		byte[] frame = new byte[320 * 240 * 3 / 2];
		// All bytes set to 255 make the luma plane white, so a frame with no text carries no code.
		java.util.Arrays.fill(frame, (byte) 255);
		if (text.length() > 0) {
			// A 200 by 200 QR matrix encoded in UTF-8, so Chinese text survives the round trip.
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200,
					java.util.Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
			for (int y = 0; y < 200; y++) {
				for (int x = 0; x < 200; x++) {
					// Writes luma only. The module at (x, y) goes to row y+20 and column x+60,
					// which centres the code: (320-200)/2 = 60 and (240-200)/2 = 20. Dark modules
					// become 0 and light ones 255.
					frame[(y + 20) * 320 + x + 60] = (byte) (code.get(x, y) ? 0 : 255);
				}
			}
		}
		// The shadow camera hands the frame to the preview callback the screen registered.
		shadowOf(camera).invokePreviewCallback(frame);
	}

	private static List<Map<?, ?>> tips() {
		// Reads every stored tip from the server's getDiscloses list; the cast expects list to
		// hold maps.
		return (List<Map<?, ?>>) new HttpUtils().doRequestGet(ReaderApplication.columnServer + "getDiscloses").get("list");
	}

	private static int firstCount() {
		Map<String, Object> vote = new HttpUtils().doRequestGet(ReaderApplication.columnServer + "getVote?voteId=1");
		// The current server-side count of vote 1's first option.
		return MapUtils.getInteger(((List<Map<String, Object>>) vote.get("options")).get(0), "count");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search that returns the first view of the given type; it does not enter
	 * AdapterView subtrees.
	 */
	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) return view;
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static View findText(View view, String text) {
		// Matches only Buttons whose text equals the given text, and unlike find it does enter
		// AdapterViews.
		if (view instanceof android.widget.Button && text.contentEquals(((TextView) view).getText())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}
}
