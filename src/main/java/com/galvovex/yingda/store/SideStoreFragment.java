/*
 * Shows a column's articles as a points mall, fetched 20 at a time. onCreateView sets up the list
 * and calls loadPage, which fetches on a worker thread and posts the result to handler. The
 * handler appends the articles and moves the paging cursor; on the first page it builds
 * IntegralmallAdapter, on later pages it refreshes it. The scroll listener calls loadPage again
 * only while isHashMore is true and isLoading is false, so one request runs at a time.
 */
package com.galvovex.yingda.store;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.adapter.IntegralmallAdapter;
import com.galvovex.yingda.common.FileUtils;
import com.galvovex.yingda.common.MapUtils;
import com.galvovex.yingda.common.ReaderHelper;
import com.galvovex.yingda.firstissue.HomeSideShowActivity;
import com.galvovex.yingda.sideshow.SideNewsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 积分商城: the column's articles as the points mall. The first thisColumnTopNum articles make the
 * header carousel, the rest the product grid; more pages load as the list's footer shows.
 */
public class SideStoreFragment extends Fragment {
	private String TAG = "SideStoreFragment";
	private Activity activity;
	private ReaderApplication readApp;
	private ListView listView;
	private IntegralmallAdapter adapter;
	private int thisAttID;
	private int thisColumnTopNum;
	/**
	 * Paging cursor: the fileId of the last article received, 0 before the first page.
	 */
	private int thisLastdocID = 0;
	/**
	 * Count of articles received so far, sent with the next request; after two full pages it is
	 * 40.
	 */
	private int thisRowNumber = 0;
	private boolean isHashMore = false;
	private boolean isLoading = false;
	/**
	 * Every article received, carousel ones included, while gridDatas holds only those after the
	 * carousel.
	 */
	private ArrayList<HashMap<String, String>> allDatas = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> gridDatas = new ArrayList<HashMap<String, String>>();

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		readApp = (ReaderApplication) activity.getApplication();
		HomeSideShowActivity.isMainView = false;
		HomeSideShowActivity.isDestory = false;
		SideNewsFragment.isNewsView = false;
		Bundle args = getArguments();
		thisAttID = args.getInt("thisAttID");
		thisColumnTopNum = args.getInt("thisColumnTopNum");
		Log.i(TAG, "thisAttID===" + thisAttID + ",currentIndex===" + args.getInt("currentIndex"));
		View view = inflater.inflate(R.layout.misc_list, container, false);
		listView = (ListView) view.findViewById(R.id.misc_listview);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The loading footer is the last row: once it shows, the next page is fetched.
				if (isHashMore && !isLoading && totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadPage();
				}
			}
		});
		// First page. loadPage sets isLoading before its thread starts, so a scroll cannot start a
		// second request meanwhile.
		loadPage();
		return view;
	}

	private void loadPage() {
		isLoading = true;
		new Thread() {
			public void run() {
				// Builds the column's page files for the cursor first, then reads them back into a
				// map of articles and the hasMore flag.
				ReaderHelper.columnTextFilesDocGenerate(activity, ReaderApplication.columnServer, thisAttID, 0,
						thisLastdocID, thisRowNumber, 20, thisAttID);
				HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(activity, thisAttID, thisLastdocID, 20,
						FileUtils.getStorePlace(), thisAttID);
				// Hands the map, possibly null, to handler, so the list and adapter change on the
				// thread that created the fragment.
				handler.obtainMessage(0, map).sendToTarget();
			}
		}.start();
	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			isLoading = false;
			HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
			// String.valueOf matches both a Boolean true and the text "true"; a null map gives
			// false.
			isHashMore = map != null && "true".equals(String.valueOf(map.get("hasMore")));
			ArrayList<HashMap<String, String>> list = ReaderHelper.getColumnArticalsList(map);
			// An empty page ends paging: before any adapter exists a toast is shown, otherwise the
			// footer's more state is turned off.
			if (list == null || list.size() == 0) {
				isHashMore = false;
				if (adapter == null) {
					Toast.makeText(activity, "网络不给力，请退出重试", Toast.LENGTH_SHORT).show();
				} else {
					adapter.setHasMore(false);
					adapter.notifyDataSetChanged();
				}
				return;
			}
			allDatas.addAll(list);
			thisRowNumber = allDatas.size();
			// The last article's fileId becomes the cursor for the next request.
			thisLastdocID = MapUtils.getInteger(list.get(list.size() - 1), "fileId");
			if (adapter == null) {
				// The carousel takes at most as many articles as the page has: with
				// thisColumnTopNum 3 and 20 articles, 3 go to the carousel and 17 to the grid;
				// with 2 articles, both go to the carousel and the grid starts empty.
				int topNum = Math.min(thisColumnTopNum, list.size());
				List<ImageView> imageViews = new ArrayList<ImageView>();
				String[] pagetitles = new String[topNum];
				for (int i = 0; i < topNum; i++) {
					pagetitles[i] = MapUtils.getString(list.get(i), "title");
					imageViews.add(topImageView(MapUtils.getString(list.get(i), "imageUrl")));
				}
				gridDatas.addAll(list.subList(topNum, list.size()));
				adapter = new IntegralmallAdapter(activity, gridDatas, imageViews);
				adapter.setAllDatas(allDatas, thisAttID, topNum, pagetitles);
				adapter.setHasMore(isHashMore);
				listView.setAdapter(adapter);
			} else {
				// Later pages go wholly into the grid; only the first page feeds the carousel.
				gridDatas.addAll(list);
				adapter.setHasMore(isHashMore);
				adapter.notifyDataSetChanged();
			}
		}
	};

	private ImageView topImageView(String imageUrl) {
		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The default image stays when imageUrl is blank, and shows until ImageLoader finishes.
		imageView.setImageResource(R.drawable.list_image_default);
		if (!StringUtils.isBlank(imageUrl)) {
			// A URL with no "http" anywhere in it is taken as relative to readApp.pubServer.
			if (imageUrl.indexOf("http") < 0) {
				imageUrl = readApp.pubServer + imageUrl;
			}
			ImageLoader.getInstance().displayImage(imageUrl, imageView);
		}
		return imageView;
	}
}
