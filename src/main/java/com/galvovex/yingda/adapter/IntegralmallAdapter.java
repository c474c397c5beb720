/*
 * List adapter that stacks whole screen sections as rows: a header built from paging image views
 * and top data, a grid of items, and an optional loading footer. setAllDatas supplies the header's
 * inputs and setHasMore decides whether the footer row exists, so both should be set before the
 * list first asks for views. Every section is constructed anew on each getView call, and
 * convertView is ignored. Inner adapters provide a looping image pager and a grid-cell binder, and
 * a fade-in listener animates each image URI once.
 */
package com.galvovex.yingda.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovex.dpsstore.HTTPUtils;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.yingda.R;
import com.galvovex.yingda.common.MapUtils;
import com.galvovex.yingda.firstissue.HomeSideShowView;
import com.galvovex.yingda.view.FooterView;
import com.galvovex.yingda.view.IntegralMallHeaderView;
import com.galvovex.yingda.view.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class IntegralmallAdapter extends BaseAdapter {

	private String TAG = "IntegralmallAdapter";
	/**
	 * Static, so each constructor call replaces the image views seen by every instance; the list
	 * is passed to the header view.
	 */
	public static  List<ImageView> imageViews;
	private Activity activity;

	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;
	private HomeSideShowView myMoveView;
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	private Context mContext;
	private HashMap<String, String> dataMap = new HashMap<String, String>();
	private int columnId;
	private IntegralMallPagerAdapter topAdapter;
	private IntegralMallHeaderView headerView;

	private boolean isHasMore; //是否有更多新闻
	private String[] pagetitles;
	private int topArticleNum;
	/**
	 * Header data, empty until setAllDatas replaces it.
	 */
	private ArrayList<HashMap<String, String>> AllDatas = new ArrayList<HashMap<String, String>>();
	private GridView grieView;

	public IntegralmallAdapter(Context context,
			ArrayList<HashMap<String, String>> tempDatas,  List<ImageView> tempimageViews) {
		// The context must be an Activity, since it is cast here and later handed to NewsAdapter.
		activity = (Activity) context;
		mContext = context;
		dataList = tempDatas;
		imageViews = tempimageViews;
		imageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		ImageLoader.getInstance().denyNetworkDownloads(
				!HTTPUtils.isOnline(mContext));

	}

	/**
	 * Only stores references; nothing is rebuilt until getView builds position 0 again.
	 */
	public void setAllDatas(ArrayList<HashMap<String, String>> tempDatas,int tempColumnId,int tempTopArticleNum,String[] tempPagetitles
			) {
		AllDatas = tempDatas;
		columnId = tempColumnId;
		topArticleNum = tempTopArticleNum;
		pagetitles = tempPagetitles;

	}


	/**
	 * Pager that cycles through a fixed list of image views. Position p maps to index p % size, so
	 * with three views position 4 shows view 1; with no views it reports zero pages and adds
	 * nothing.
	 */
	private class IntegralMallPagerAdapter extends PagerAdapter {
		List<ImageView> imageViews;

		public List<ImageView> getViews() {
			return imageViews;
		}

		public void setViews(List<ImageView> views) {
			this.imageViews = views;
		}

		public IntegralMallPagerAdapter() {

		}

		public IntegralMallPagerAdapter(List<ImageView> imageViews) {
			this.imageViews = imageViews;
		}

		@Override
		public int getCount() {
			return imageViews == null ? 0 : imageViews.size();

		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View view = null;
			if (imageViews != null && imageViews.size() > 0) {
				view = imageViews.get(position % imageViews.size());
				((ViewGroup) container).addView(view);
			}
			Log.i(TAG, "instantiateItem:position:--->" + position);

			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			Log.i(TAG, "destroyItem:position:--->" + position);
			// Removes the same modulo-mapped view that instantiateItem added; because view objects
			// are reused, a view has to leave one container before ViewGroup.addView accepts it
			// again.
			if (imageViews != null && imageViews.size() > 0) {
				((ViewGroup) container).removeView(imageViews.get(position
						% imageViews.size()));
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		/**
		 * 返回POSITION_NONE，使数据更新后页面重新创建
		 */
		@Override
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

	}

	public void setHasMore(boolean tempIsHasMore) {
		isHasMore = tempIsHasMore;
	}

	@Override
	public int getCount() {
		// Two rows, header and grid, plus a third loading-footer row only when more data is
		// flagged.
		return isHasMore ? 3 : 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (position == 0) {
			// A new header is built and stored on every call for row 0 from whatever setAllDatas
			// last supplied; before that call, pagetitles is null and AllDatas is empty.
			headerView = new IntegralMallHeaderView(mContext, imageViews, pagetitles, AllDatas,
					columnId, "", columnId + "", topArticleNum);
			view = headerView;
		} else if (position == 1) {
			view = View.inflate(mContext, R.layout.integralmall_gridview, null);
			MyGridView gridView = (MyGridView) view.findViewById(R.id.integralmall_gv);
			// The grid is filled by NewsAdapter over dataList with no parent name, no banner and no
			// column type.
			NewsAdapter adapter = new NewsAdapter(activity, dataList, columnId,
					"", 0, columnId, "");
			gridView.setAdapter(adapter);
		} else {
			// Any position from 2 upward becomes a footer showing the loading text with a visible
			// progress indicator.
			FooterView mFooterView = new FooterView(mContext);
			mFooterView
					.setTextView(mContext.getString(R.string.newslist_more_loading_text));
			mFooterView.setProgressVisibility(View.VISIBLE);
			mFooterView.setGravity(Gravity.CENTER);
			mFooterView.setBackgroundResource(R.drawable.list_footer_view_bg);
			view = mFooterView;
		}
		return view;
	}

	/**
	 * Grid-cell binder over dataList: each call inflates a fresh cell, shows the hot badge only on
	 * the first item, and loads the image only when imageUrl is non-blank.
	 */
	private class IntegralMallGridViewAdapter extends BaseAdapter {



		@Override
		public int getCount() {
			return dataList==null? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(mContext, R.layout.integralmall_gridview_item, null);
			Button hotBtn = (Button) view.findViewById(R.id.integralmall_griditem_hotsign);
			if(position==0){
				hotBtn.setVisibility(View.VISIBLE);
			}else{
				hotBtn.setVisibility(View.GONE);
			}
			ImageView image = (ImageView) view.findViewById(R.id.integralmall_griditem_image);
			TextView title = (TextView) view.findViewById(R.id.integralmall_griditem_title);
			TextView integral = (TextView) view.findViewById(R.id.integralmall_griditem_integral);
			TextView surplus = (TextView) view.findViewById(R.id.integralmall_griditem_surplus);
			// Overwrites the shared dataMap field on each call.
			dataMap = dataList.get(position);
			String imageUrl = MapUtils.getString(dataMap, "imageUrl");
			if (!StringUtils.isBlank(imageUrl)) {
				imageLoader.displayImage(imageUrl, image, null,
						animateFirstListener);
			}
			return view;
		}

	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * This class-level list is separate from ImageAdapter's listener, so a URI already shown
		 * there still fades in once here.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 100);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
