/*
 * Adds tap detection to a ViewPager: dispatchTouchEvent remembers where a touch went down and,
 * when it lifts within the touch slop, calls openItem, while still passing every event to the
 * pager so that swipes keep working. openItem reads its data from setDataList, setMyMoveView and
 * setClickPosition, which must be called first; without data or a context a tap does nothing.
 */
package com.galvovex.yingda.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.galvovex.yingda.activity.ImageViewActivity;
import com.galvovex.yingda.activity.InnerWebView;
import com.galvovex.yingda.activity.NewsContentViewActivity;
import com.galvovex.yingda.common.MapUtils;
import com.galvovex.yingda.firstissue.HomeSideShowView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The headline pager of the home screen. A tap (a touch that does not move) opens the headline
 * on the current page, the way HomeMainView's notice line opens its item.
 */
public class HomeTopNewsViewPager extends ViewPager {
	private static final String TAG = "HomeTopNewsViewPager";
	private Context context;
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	private int theParentColumnId;
	private String theParentColumnName;
	private String columnId;
	private HomeSideShowView myMoveView;
	/**
	 * Set by the caller; openItem takes it modulo the list size.
	 */
	private int clickPosition = 0;
	private float downX, downY;

	public HomeTopNewsViewPager(Context context) {
		super(context);
	}

	public HomeTopNewsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * context must be an Activity, as openItem casts it to start the next screen.
	 */
	public void setDataList(Context context, ArrayList<HashMap<String, String>> dataList, int theParentColumnId, String theParentColumnName, String columnId) {
		this.context = context;
		this.dataList = dataList;
		this.theParentColumnId = theParentColumnId;
		this.theParentColumnName = theParentColumnName;
		this.columnId = columnId;
	}

	public void setMyMoveView(HomeSideShowView myMoveView) {
		this.myMoveView = myMoveView;
	}

	public void setClickPosition(int clickPosition) {
		this.clickPosition = clickPosition;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// The platform's distance, in pixels, that a touch may wander and still count as a
			// tap.
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop) {
				openItem();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * In states 1 and 2 a tap only returns to the main view. Otherwise articleType "61" opens
	 * the image set, a contentUrl containing "getArticleContent" the article, any other URL the
	 * in-app web view.
	 */
	private void openItem() {
		if (dataList == null || dataList.size() == 0 || context == null) return;
		// A non-zero state of the side-show view means it is moved off the main view; the tap then
		// moves it back instead of opening the headline.
		if (myMoveView != null && myMoveView.getNowState() != 0) {
			myMoveView.moveToMain(true);
			return;
		}
		// With clickPosition 7 and 5 headlines, headline 2 opens.
		int currentID = clickPosition % dataList.size();
		HashMap<String, String> thisMap = dataList.get(currentID);
		Log.i(TAG, "open headline " + currentID + ": " + MapUtils.getString(thisMap, "title"));
		Activity activity = (Activity) context;
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		String contentUrl = MapUtils.getString(thisMap, "contentUrl");
		// The three branches pass different extras: the image set gets share and collect data, the
		// article its position and total among the headlines, the web view only the URL.
		if ("61".equals(MapUtils.getString(thisMap, "articleType"))) {
			bundle.putString("shareUrl", MapUtils.getString(thisMap, "shareUrl"));
			bundle.putBoolean("isCollect", false);
			bundle.putString("fileId", MapUtils.getString(thisMap, "fileId"));
			bundle.putInt("theParentColumnId", theParentColumnId);
			bundle.putString("columnId", columnId);
			bundle.putString("theParentColumnName", theParentColumnName);
			intent.setClass(activity, ImageViewActivity.class);
		} else if (contentUrl.contains("getArticleContent")) {
			bundle.putString("imageUrl", MapUtils.getString(thisMap, "imageUrl"));
			bundle.putString("columnId", columnId);
			bundle.putInt("totalCounter", dataList.size());
			bundle.putInt("currentID", currentID);
			// The article screen gets the fileId as an integer, while the image set gets it as a
			// string.
			bundle.putInt("theNewsID", MapUtils.getInteger(thisMap, "fileId"));
			bundle.putInt("thisParentColumnId", theParentColumnId);
			bundle.putString("thisParentColumnName", theParentColumnName);
			intent.setClass(activity, NewsContentViewActivity.class);
		} else {
			// The URL is set as its own extra; the bundle stays empty in this branch, so putExtras
			// adds nothing.
			intent.putExtra("URL", contentUrl);
			intent.setClass(activity, InnerWebView.class);
		}
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
