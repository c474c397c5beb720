/*
 * onCreate reads the arguments, and onCreateView builds a frame with a ListViewOfNews and a
 * centred spinner and then starts FirstPageTask. Every page goes through loadPage, which
 * subclasses override, and then addPage, which appends to dataList, moves the paging cursor
 * (thisLastdocID, thisRowNumber) and adds or removes the footer according to hasMore. The first
 * page builds a new adapter, while later pages come from getNextData and refresh the existing one.
 * The isLoading and isHashMore flags stop a bottom reach and a footer tap from starting
 * overlapping loads. State changes only in onPreExecute and onPostExecute, on the UI thread.
 */
package com.galvovex.yingda.sideshow;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.activity.LoginActivity;
import com.galvovex.yingda.adapter.DataAdapterFactory;
import com.galvovex.yingda.adapter.NewsAdapter;
import com.galvovex.yingda.bean.Column;
import com.galvovex.yingda.common.FileUtils;
import com.galvovex.yingda.common.PListTypeXmlParser;
import com.galvovex.yingda.common.ReaderHelper;
import com.galvovex.yingda.firstissue.HomeSideShowActivity;
import com.galvovex.yingda.firstissue.HomeSideShowView;
import com.galvovex.yingda.view.FooterView;
import com.galvovex.yingda.view.ListViewOfNews;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The article list of one column (arguments thisAttID, theParentColumnName, myMoveView and, for
 * a child column, theParentColumnID): NewsAdapter rows, 20 a page, the next page when the list
 * reaches its bottom or the footer is tapped.
 */
public class SideNewsFragment extends Fragment {
	private static final String TAG = "SideNewsFragment";
	/** true while a column's article list is the shown side view. */
	public static boolean isNewsView = false;
	/**
	 * Package-visible, so the vote and image fragments fetch pages of the same size.
	 */
	static final int PAGE_SIZE = 20;

	protected Activity activity;
	protected Context mContext;
	protected ReaderApplication readApp;
	protected HomeSideShowView myMoveView;
	protected int thisColumnID = 0;
	protected int theParentColumnId = 0;
	protected String theParentColumnName = "";
	/** Set by MaintainService: rows in the maintenance layout. */
	protected boolean fromMaintain = false;

	protected ListViewOfNews listView;
	protected FooterView footerView;
	protected View progressView;
	protected NewsAdapter adapter;
	/**
	 * The adapter is built on this list; later pages are appended to it, and a first-page load
	 * clears it.
	 */
	protected ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	/**
	 * Set only from the hasMore value of the last page loaded; false stops getNextData.
	 */
	protected boolean isHashMore = false;
	protected boolean isLoading = false;
	/**
	 * The paging cursor: the fileId of the last loaded article and the index of the last row, both
	 * 0 before the first page.
	 */
	int thisLastdocID = 0;
	int thisRowNumber = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		mContext = activity;
		readApp = (ReaderApplication) activity.getApplication();
		Bundle args = getArguments();
		myMoveView = (HomeSideShowView) args.getParcelable("myMoveView");
		thisColumnID = args.getInt("thisAttID", 0);
		// a top-level column keeps its pages under its own id, as the offline download stores them
		theParentColumnId = args.getInt("theParentColumnID", thisColumnID);
		theParentColumnName = args.getString("theParentColumnName", "");
		// Without the argument, rows use the ordinary layout.
		fromMaintain = args.getBoolean("fromMaintain", false);
		HomeSideShowActivity.isMainView = false;
		isNewsView = true;
		Log.i(TAG, "onCreate===thisAttID===" + thisColumnID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(mContext);
		// covers the home content that lies under the side container
		view.setBackgroundResource(R.color.white);
		// A clickable view consumes the taps that fall on the frame's empty areas, so they do not
		// pass to the views beneath it.
		view.setClickable(true);
		listView = new ListViewOfNews(mContext);
		view.addView(listView);
		ProgressBar progress = new ProgressBar(mContext);
		view.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		progressView = progress;
		footerView = new FooterView(mContext);
		footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getNextData();
			}
		});
		// The bottom listener and the footer both call getNextData, whose guards drop any call
		// made while a load runs or when no page is left.
		listView.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {
			@Override
			public void onGetBottom() {
				getNextData();
			}
		});
		new FirstPageTask().execute();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// an article opened from the list shows as read on return
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/** Fetches one page from the server (when online) and reads it back from the local store. */
	protected HashMap<String, Object> loadPage(int lastFileId, int rowNumber) {
		// When online, the page is first fetched into the store, with the user's credentials if
		// logged in. The store is then always read, so the list shows stored pages when offline.
		// The fetch uses both cursor values, but the read uses only lastFileId.
		if (InfoHelper.checkNetWork(mContext)) {
			if (LoginActivity.isLogin) {
				ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, thisColumnID, 0,
						lastFileId, rowNumber, PAGE_SIZE, theParentColumnId, LoginActivity.userName,
						LoginActivity.passWord, ReaderApplication.appID, ReaderApplication.CustomerId);
			} else {
				ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, thisColumnID, 0,
						lastFileId, rowNumber, PAGE_SIZE, theParentColumnId);
			}
		}
		return ReaderHelper.getColumnAtricalsMap(mContext, thisColumnID, lastFileId, PAGE_SIZE,
				FileUtils.getStorePlace(), theParentColumnId);
	}

	/** The column's own entry, for its number of banner articles. */
	private Column findColumn() {
		// Searches the top-level columns and, for a child column, its parent's children too; the
		// first id match wins, and no match leaves topNum at 0.
		ArrayList<Column> columns = new ArrayList<Column>();
		if (readApp.columns != null) {
			columns.addAll(readApp.columns);
		}
		if (theParentColumnId != thisColumnID) {
			ArrayList<Column> children = ReaderHelper.getColumnsByAttId(mContext, ReaderApplication.siteid, theParentColumnId);
			if (children != null) {
				columns.addAll(children);
			}
		}
		for (Column column : columns) {
			if (column.getColumnID() == thisColumnID) {
				return column;
			}
		}
		return null;
	}

	/** Appends a page's articles and moves the paging cursor to its last one. */
	protected void addPage(HashMap<String, Object> map) {
		// Boolean.valueOf(String) is true only for "true" in any case, so a missing key, a null
		// map or any other value means no more pages and removes the footer.
		isHashMore = map != null && map.containsKey("hasMore") && Boolean.valueOf(String.valueOf(map.get("hasMore")));
		ArrayList<HashMap<String, String>> page = map == null ? null : ReaderHelper.getColumnArticalsList(map);
		if (page != null && page.size() > 0) {
			dataList.addAll(page);
			thisRowNumber = dataList.size() - 1;
			// After a first page of 20 rows, for example, thisRowNumber is 19 and thisLastdocID is
			// the fileId of the 20th row; the next load starts from these values.
			thisLastdocID = Integer.parseInt(page.get(page.size() - 1).get("fileId"));
		}
		// The counts are published even when the page was empty, so they always match dataList.
		DataAdapterFactory.setDataList(activity, dataList, thisColumnID);
		DataAdapterFactory.setCurrentCounter(activity, dataList.size());
		readApp.currentCounter = dataList.size();
		if (!isHashMore) {
			listView.removeFooterView(footerView);
		} else if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footerView);
		}
	}

	protected NewsAdapter makeAdapter() {
		Column column = findColumn();
		int topNum = column == null ? 0 : column.getColumnTopNum();
		// A null type becomes "", and the column's top count comes from findColumn.
		String columnType = PListTypeXmlParser.GetValueById(thisColumnID + "", "ColumnType", mContext,
				readApp.map_map_Id_Url);
		NewsAdapter newsAdapter = new NewsAdapter(activity, dataList, thisColumnID, theParentColumnName, topNum,
				thisColumnID, columnType == null ? "" : columnType);
		newsAdapter.setMyMoveView(myMoveView);
		newsAdapter.setFromMaintain(fromMaintain);
		return newsAdapter;
	}

	/** Loads the first page into a new adapter. */
	class FirstPageTask extends AsyncTask<Void, Void, HashMap<String, Object>> {
		@Override
		protected void onPreExecute() {
			// isLoading is set before the load starts, so getNextData does nothing until this page
			// is in. The cursor is also reset, so the load starts from the top.
			isLoading = true;
			progressView.setVisibility(View.VISIBLE);
			readApp.thisColumnID = thisColumnID;
			thisLastdocID = 0;
			thisRowNumber = 0;
		}

		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			return loadPage(0, 0);
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> map) {
			// If the activity is finishing, the task returns without touching the views.
			if (activity == null || activity.isFinishing()) {
				return;
			}
			isLoading = false;
			progressView.setVisibility(View.GONE);
			// Clearing before addPage makes a reload, such as a filtered one, replace the list
			// rather than append to it.
			dataList.clear();
			addPage(map);
			if (dataList.isEmpty()) {
				Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			}
			// Each first page gets a new adapter, so its column data and top count are looked up
			// afresh.
			adapter = makeAdapter();
			listView.setAdapter(adapter);
		}
	}

	/** Loads the page after the last shown article, when there is one. */
	protected void getNextData() {
		// No adapter means the first page is not in yet, and paging waits for it.
		if (!isHashMore || isLoading || adapter == null) {
			return;
		}
		isLoading = true;
		footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));
		footerView.setProgressVisibility(View.VISIBLE);
		// The cursor is copied here, so the background load uses the values from the moment of the
		// call.
		final int lastFileId = thisLastdocID;
		final int rowNumber = thisRowNumber;
		new AsyncTask<Void, Void, HashMap<String, Object>>() {
			@Override
			protected HashMap<String, Object> doInBackground(Void... params) {
				return loadPage(lastFileId, rowNumber);
			}

			@Override
			protected void onPostExecute(HashMap<String, Object> map) {
				isLoading = false;
				footerView.setTextView(mContext.getString(R.string.newslist_more_text));
				footerView.setProgressVisibility(View.GONE);
				addPage(map);
				// Both run after addPage has appended to dataList, the list the adapter was built
				// with.
				adapter.InitTopListIndex();
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}
}
