/*
 * The constructor keeps the data and, only when there is at least one image to show, inflates
 * misc_mall_header and fills its pager through HeaderPagerAdapter with the first count image
 * views. Each page's image opens the article at the same position of dataList, so the images and
 * dataList must be in the same order. showTitle keeps the title under the pager in step with the
 * page.
 */
package com.galvovex.yingda.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.yingda.R;
import com.galvovex.yingda.activity.NewsContentViewActivity;
import com.galvovex.yingda.common.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The points mall's header: a carousel of the first topArticleNum articles' images with the
 * current one's title; a tap opens that article.
 */
public class IntegralMallHeaderView extends LinearLayout {
	private Context mContext;
	private List<ImageView> imageViews;
	private String[] pagetitles;
	private ArrayList<HashMap<String, String>> dataList;
	private int thisParentColumnId;
	private String thisParentColumnName;
	private String columnId;
	private TextView titleView;

	public IntegralMallHeaderView(Context context, List<ImageView> imageViews, String[] pagetitles,
			ArrayList<HashMap<String, String>> dataList, int thisParentColumnId, String thisParentColumnName,
			String columnId, int topArticleNum) {
		super(context);
		mContext = context;
		this.imageViews = imageViews;
		this.pagetitles = pagetitles;
		this.dataList = dataList;
		this.thisParentColumnId = thisParentColumnId;
		this.thisParentColumnName = thisParentColumnName;
		this.columnId = columnId;
		setOrientation(VERTICAL);
		// The carousel shows the smaller of topArticleNum and the number of images; 5 and 3 give 3
		// pages.
		int count = imageViews == null ? 0 : Math.min(topArticleNum, imageViews.size());
		// With nothing to show the view stays empty and titleView is never set, so showTitle is
		// only reached after inflating.
		if (count == 0) {
			return;
		}
		View.inflate(context, R.layout.misc_mall_header, this);
		ViewPager pager = (ViewPager) findViewById(R.id.misc_mall_header_pager);
		titleView = (TextView) findViewById(R.id.misc_mall_header_title);
		pager.setAdapter(new HeaderPagerAdapter(count));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		showTitle(0);
	}

	private void showTitle(int position) {
		// No title array, or too few titles, leaves the text empty.
		titleView.setText(pagetitles != null && position < pagetitles.length ? pagetitles[position] : "");
	}

	private void openArticle(int position) {
		HashMap<String, String> articleMap = dataList.get(position);
		Bundle bundle = new Bundle();
		bundle.putString("columnType", "integralmall");
		bundle.putString("imageUrl", articleMap.get("imageUrl"));
		// columnId is sent as a query fragment with its "&columnId=" prefix, and columnType marks
		// the screen as the points mall.
		bundle.putString("columnId", "&columnId=" + columnId);
		// totalCounter and currentID place the article among all of dataList, not only the
		// carousel.
		bundle.putInt("totalCounter", dataList.size());
		bundle.putInt("currentID", position);
		bundle.putInt("theNewsID", MapUtils.getInteger(articleMap, "fileId"));
		bundle.putInt("thisParentColumnId", thisParentColumnId);
		bundle.putString("thisParentColumnName", thisParentColumnName);
		Intent intent = new Intent(mContext, NewsContentViewActivity.class);
		intent.putExtras(bundle);
		((Activity) mContext).startActivity(intent);
	}

	private class HeaderPagerAdapter extends PagerAdapter {
		private int count;

		HeaderPagerAdapter(int count) {
			this.count = count;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = imageViews.get(position);
			// The adapter builds a new header on each bind, so the image may still sit in the old one.
			if (imageView.getParent() != null) {
				((ViewGroup) imageView.getParent()).removeView(imageView);
			}
			// The listener is set again on each bind and always opens the article at this page's
			// position.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openArticle(position);
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in imageViews for the next bind.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
