/*
 * Builds the "more" menu once, in the constructor: three fixed rows (search, which opens
 * SearchNewsActivity, then clear cache and offline download, which carry no intent) followed by
 * one row per entry of home_website_links. All rows go to DigitalMoreAdapater together with the
 * list itself, and getView hands the list to the side view.
 */
package com.galvovex.yingda.firstissue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import com.galvovex.yingda.R;
import com.galvovex.yingda.activity.InnerWebView;
import com.galvovex.yingda.activity.SearchNewsActivity;
import com.galvovex.yingda.adapter.DigitalMoreAdapater;
import com.galvovex.yingda.bean.IntentObject;

import java.util.ArrayList;

/**
 * The right menu, "more": search, clear cache, offline download and the website links, as
 * DigitalMoreAdapater rows.
 */
public class HomeRightView {
	/** Set once the cache is cleared: going back to the main page then restarts the home screen. */
	public static boolean isClear = false;
	private ListView listView;

	public HomeRightView(Activity activity, HomeSideShowView myMoveView) {
		listView = new ListView(activity);
		listView.setBackgroundColor(Color.rgb(0x2b, 0x2f, 0x36));
		ArrayList<IntentObject> intentList = new ArrayList<IntentObject>();
		intentList.add(new IntentObject("search", activity.getString(R.string.home_more_search), "",
				R.drawable.home_more_search, new Intent(activity, SearchNewsActivity.class)));
		intentList.add(new IntentObject("deleteCache", activity.getString(R.string.home_more_clear), "",
				R.drawable.home_more_clear, null));
		intentList.add(new IntentObject("offline", activity.getString(R.string.home_more_offline), "",
				R.drawable.home_more_offline, null));
		String server = activity.getString(R.string.server_url);
		for (String link : activity.getResources().getStringArray(R.array.home_website_links)) {
			// Each entry reads "name|URL|icon": parts[0] titles the row, parts[1] is the page
			// InnerWebView opens and parts[2] is the icon.
			String[] parts = link.split("\\|");
			// An icon path that does not start with http is put after server_url, e.g. "img/a.png"
			// becomes server_url followed by "img/a.png".
			String icon = parts[2].startsWith("http") ? parts[2] : server + parts[2];
			Intent intent = new Intent(activity, InnerWebView.class);
			intent.putExtra("URL", parts[1]);
			intentList.add(new IntentObject("websiteLinks", parts[0], icon, R.drawable.more_web, intent));
		}
		listView.setAdapter(new DigitalMoreAdapater(activity, activity, listView, intentList));
	}

	public View getView() {
		return listView;
	}
}
