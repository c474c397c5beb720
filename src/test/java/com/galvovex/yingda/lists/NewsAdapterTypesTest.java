/*
 * Builds NewsAdapter directly on a bare Activity with hand-made rows of several articleTypes. For
 * each row it checks what getView shows and which Intent a click starts, read from the activity's
 * shadow. An empty type with an image becomes the banner header, and an empty type whose
 * contentUrl is outside the article API becomes a web link. Type 61 is expected to open an image
 * set, 67 a special, 68 a vote, 64 a video and 66 a coupon's article. A second test rebinds a
 * converted view for a type 65 row without an image and checks that the earlier picture is gone.
 */
package com.galvovex.yingda.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.yingda.R;
import com.galvovex.yingda.activity.ImageViewActivity;
import com.galvovex.yingda.activity.InnerWebView;
import com.galvovex.yingda.activity.NewsContentViewActivity;
import com.galvovex.yingda.adapter.NewsAdapter;
import com.galvovex.yingda.firstissue.BallotActivity;
import com.galvovex.yingda.firstissue.SpecialActivity;
import com.galvovex.yingda.view.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** NewsAdapter's rows by articleType: what each shows and which screen a tap opens. */
@RunWith(RobolectricTestRunner.class)
public class NewsAdapterTypesTest {

	/**
	 * Every row gets the same keys with an empty imageUrl, so only rows given an image afterwards
	 * can become the banner.
	 */
	private static HashMap<String, String> row(String fileId, String type, String title, String contentUrl, String ext) {
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("fileId", fileId);
		row.put("articleType", type);
		row.put("title", title);
		row.put("attAbstract", "abstract " + fileId);
		row.put("contentUrl", contentUrl);
		row.put("extproperty", ext);
		row.put("imageUrl", "");
		row.put("publishtime", "2026-12-01 10:00");
		return row;
	}

	@Test
	public void eachRowTypeShowsItsDataAndOpensItsScreen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Article rows point at the article API by fileId, and the adapter is expected to pass
		// that fileId on as the int theNewsID.
		String article = "http://127.0.0.1:8765/api/getArticleContent?fileId=";
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> banner = row("1", "", "banner one", article + "1", "");
		banner.put("imageUrl", "b1.png?c=1");
		rows.add(banner);
		rows.add(row("2", "", "plain two", article + "2", ""));
		HashMap<String, String> images = row("3", "61", "image set three", article + "3", "");
		// The image set's three photos are given as a JSON array string.
		images.put("threePhotosUrl", "[\"a.png\",\"b.png\",\"c.png\"]");
		rows.add(images);
		rows.add(row("4", "", "link four", "http://example.org/page.html", ""));
		rows.add(row("5", "67", "special five", article + "5", "{\"specialnodeid\":\"120\"}"));
		// The vote ids are strings in extproperty's JSON, but the intent is expected to carry them
		// as ints, 7 and 1.
		rows.add(row("6", "68", "vote six", article + "6", "{\"votenodeid\":\"7\",\"votetype\":\"1\"}"));
		HashMap<String, String> video = row("8", "64", "video eight", "http://example.org/v.html", "");
		video.put("videoUrl", "http://example.org/v.mp4");
		rows.add(video);
		rows.add(row("9", "66", "coupon nine", article + "9", ""));
		NewsAdapter adapter = new NewsAdapter(activity, rows, 101, "要闻", 1, 101, "NewsList");
		ListView parent = new ListView(activity);
		// the banner takes the first row with an image; the other rows follow in order
		assertEquals(8, adapter.getCount());
		View bannerRow = adapter.getView(0, null, parent);
		assertTrue(bannerRow instanceof HeaderView);

		// Row 0 is the banner, so positions 1 to 7 are the other seven rows in insertion order and
		// match their list indexes.
		Intent opened = tap(activity, adapter, parent, 1, "plain two");
		assertEquals(NewsContentViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, opened.getIntExtra("theNewsID", 0));

		opened = tap(activity, adapter, parent, 2, "image set three");
		assertEquals(ImageViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("3", opened.getStringExtra("fileId"));

		opened = tap(activity, adapter, parent, 3, "link four");
		assertEquals(InnerWebView.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://example.org/page.html", opened.getStringExtra("URL"));

		opened = tap(activity, adapter, parent, 4, "special five");
		assertEquals(SpecialActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("120", opened.getStringExtra("specialnodeid"));

		opened = tap(activity, adapter, parent, 5, "vote six");
		assertEquals(BallotActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(7, opened.getIntExtra("votenodeid", 0));
		assertEquals(1, opened.getIntExtra("votetype", 0));

		opened = tap(activity, adapter, parent, 6, "video eight");
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://example.org/v.mp4", opened.getData().toString());
		assertEquals("video/*", opened.getType());

		// a coupon with an article behind it opens that article
		opened = tap(activity, adapter, parent, 7, "coupon nine");
		assertEquals(NewsContentViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(9, opened.getIntExtra("theNewsID", 0));

		// new data of another size maps its rows from the new list
		ArrayList<HashMap<String, String>> other = new ArrayList<HashMap<String, String>>();
		other.add(row("20", "", "plain twenty", article + "20", ""));
		other.add(row("21", "", "plain twenty-one", article + "21", ""));
		// Neither new row has an image, so no banner row is added: the count is exactly 2 and
		// position 0 is fileId 20.
		adapter.setData(other);
		assertEquals(2, adapter.getCount());
		assertEquals(20, tap(activity, adapter, parent, 0, "plain twenty").getIntExtra("theNewsID", 0));
	}

	@Test
	public void storeRowWithoutImageDropsTheRecycledPicture() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> pictured = row("1", "65", "store one", "", "");
		pictured.put("imageUrl", "s1.png");
		rows.add(pictured);
		rows.add(row("2", "65", "store two", "", ""));
		// Store rows use the shorter constructor and have an empty contentUrl.
		NewsAdapter adapter = new NewsAdapter(activity, rows, 101, "商家", 101);
		ListView parent = new ListView(activity);
		View view = adapter.getView(0, null, parent);
		ImageView image = view.findViewById(R.id.food_item_image);
		// A 4x4 bitmap is set by hand, so the check below does not depend on any image being
		// loaded.
		BitmapDrawable picture = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		image.setImageDrawable(picture); // as the loader shows store one's picture
		// Position 1 is bound into the same view as convertView, the way a scrolling list recycles
		// rows.
		assertTrue(hasText(adapter.getView(1, view, parent), "store two"));
		assertNotSame(picture, image.getDrawable());
	}

	/** Binds row position, checks that it shows title, taps it and gives the intent it started. */
	private Intent tap(Activity activity, NewsAdapter adapter, ListView parent, int position, String title) {
		// A null convertView means each tap binds a fresh row.
		View view = adapter.getView(position, null, parent);
		assertTrue(title + " shown", hasText(view, title));
		view.performClick();
		// getNextStartedActivity removes the intent, so the next tap sees only its own.
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * A depth-first search for a TextView whose text equals the given text exactly.
	 */
	private static boolean hasText(View view, String text) {
		if (view instanceof TextView) {
			return text.equals(((TextView) view).getText().toString());
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (hasText(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
