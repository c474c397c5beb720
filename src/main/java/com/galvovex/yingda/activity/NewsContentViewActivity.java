/*
 * Shows one article as scrolling text. onCreate builds a title-bar page with a padded ScrollView
 * that holds the title, a time-and-source line and the body. ContentTask then asks
 * getArticleContent for the article on a worker thread. On the main thread the answer fills the
 * three views, and only then is the article marked read. An answer without a title shows the
 * network error toast and leaves the views empty.
 */
package com.galvovex.yingda.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.common.HttpUtils;
import com.galvovex.yingda.common.MapUtils;
import com.galvovex.yingda.common.ReadStatusHelper;
import com.galvovex.yingda.sideshow.SideNewsListActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Map;

/**
 * An article's page: its title, time and text, fetched from the server's getArticleContent by
 * the int extra theNewsID, under the column's name (thisParentColumnName). A shown article is
 * marked read.
 */
public class NewsContentViewActivity extends Activity {
	private static final String TAG = "NewsContentViewActivity";
	private int theNewsID;
	private TextView titleView;
	private TextView timeView;
	private TextView contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		// A missing extra gives 0, and 0 is then sent as the fileId.
		theNewsID = extras.getInt("theNewsID");
		LinearLayout root = SideNewsListActivity.titledPage(this, extras.getString("thisParentColumnName", ""));
		ScrollView scrollView = new ScrollView(this);
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setPadding(24, 24, 24, 24);
		titleView = new TextView(this);
		titleView.setTextSize(20);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		timeView = new TextView(this);
		contentView = new TextView(this);
		contentView.setTextSize(16);
		page.addView(titleView);
		page.addView(timeView);
		page.addView(contentView);
		scrollView.addView(page);
		root.addView(scrollView);
		Log.i(TAG, "theNewsID===" + theNewsID);
		new ContentTask().execute();
	}

	class ContentTask extends AsyncTask<Void, Void, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			ArrayList<NameValuePair> query = new ArrayList<NameValuePair>();
			// The numeric id goes to the server as text, under the same fileId name the image set
			// uses.
			query.add(new BasicNameValuePair("fileId", String.valueOf(theNewsID)));
			return new HttpUtils().doRequestGet(ReaderApplication.columnServer + "getArticleContent", query);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// A title key marks a real article. An answer without one is treated like no answer.
			if (result == null || !result.containsKey("title")) {
				Toast.makeText(NewsContentViewActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				return;
			}
			titleView.setText(MapUtils.getString(result, "title"));
			// Time and source are joined on one line with two spaces.
			timeView.setText(MapUtils.getString(result, "publishtime") + "  " + MapUtils.getString(result, "source"));
			contentView.setText(MapUtils.getString(result, "content"));
			// The article is marked only after its content is shown, so a failed load leaves it
			// unread.
			ReadStatusHelper.markRead(NewsContentViewActivity.this, theNewsID);
		}
	}
}
