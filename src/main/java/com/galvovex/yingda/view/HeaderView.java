package com.galvovex.yingda.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private String[] pagetitles = new String[0];
	private ViewPager viewPager;
	private TextView titleView;

	public HeaderView(Context context, List<ImageView> imageViews, String[] pagetitles,
			ArrayList<HashMap<String, String>> dataList, int thisParentColumnId, String thisParentColumnName,
			String columnId, int topArticleNum, HomeSideShowView myMoveView, List<Integer> topArticleListIndex) {
		super(context);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		setLayoutParams(new android.widget.AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, width / 2));
		viewPager = new ViewPager(context);
		addView(viewPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, width / 2));
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setBackgroundColor(0x88000000);
		titleView.setSingleLine(true);
		titleView.setPadding(10, 6, 10, 6);
		addView(titleView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		viewPager.setAdapter(new BannerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		if (imageViews != null && pagetitles != null) {
			updateDataSet(imageViews, pagetitles);
		}
	}

	public void updateDataSet(List<ImageView> imageViews, String[] pagetitles) {
		this.imageViews = imageViews;
		this.pagetitles = pagetitles;
		viewPager.getAdapter().notifyDataSetChanged();
		showTitle(viewPager.getCurrentItem());
	}

	private void showTitle(int position) {
		titleView.setText(position < pagetitles.length ? pagetitles[position] : "");
	}

	private class BannerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = imageViews.get(position);
			if (imageView.getParent() != null) {
				((ViewGroup) imageView.getParent()).removeView(imageView);
			}
			container.addView(imageView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
