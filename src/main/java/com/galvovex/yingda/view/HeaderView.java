/*
 * Builds a frame half the screen width tall, holding a ViewPager and a single-line title strip
 * along its bottom. updateDataSet hands the image views to TopArticlePageAdapter and the titles to
 * showTitle, which the page listener also calls on every page change.
 */
package com.galvovex.yingda.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovex.yingda.adapter.TopArticlePageAdapter;
import com.galvovex.yingda.firstissue.HomeSideShowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The banner at the top of a NewsAdapter list: the first articles with images, one page each,
 * with the shown article's title over the bottom edge. NewsAdapter builds the image views and
 * their click handlers and hands them in through updateDataSet.
 */
public class HeaderView extends FrameLayout {
	private final TopArticlePageAdapter adapter = new TopArticlePageAdapter();
	/**
	 * Empty until updateDataSet runs, so showTitle shows an empty title before any data arrives.
	 */
	private String[] pagetitles = new String[0];
	private ViewPager viewPager;
	private TextView titleView;

	public HeaderView(Context context, List<ImageView> imageViews, String[] pagetitles,
			ArrayList<HashMap<String, String>> dataList, int thisParentColumnId, String thisParentColumnName,
			String columnId, int topArticleNum, HomeSideShowView myMoveView, List<Integer> topArticleListIndex) {
		super(context);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// AbsListView layout parameters, as the banner sits in a list; a 1080-pixel-wide screen
		// gives a 540-pixel-high banner.
		setLayoutParams(new android.widget.AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, width / 2));
		viewPager = new ViewPager(context);
		addView(viewPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, width / 2));
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		// Half-transparent black behind the white title.
		titleView.setBackgroundColor(0x88000000);
		titleView.setSingleLine(true);
		titleView.setPadding(10, 6, 10, 6);
		addView(titleView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		// With null images or titles the banner stays empty until updateDataSet is called.
		if (imageViews != null && pagetitles != null) {
			updateDataSet(imageViews, pagetitles);
		}
	}

	public void updateDataSet(List<ImageView> imageViews, String[] pagetitles) {
		adapter.setViews(imageViews);
		this.pagetitles = pagetitles;
		adapter.notifyDataSetChanged();
		showTitle(viewPager.getCurrentItem());
	}

	private void showTitle(int position) {
		// A position without a title shows an empty text rather than failing.
		titleView.setText(position < pagetitles.length ? pagetitles[position] : "");
	}
}
