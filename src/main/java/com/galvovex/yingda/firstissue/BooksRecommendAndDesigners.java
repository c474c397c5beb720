/*
 * Shows a paged list of articles for one sub-column of a parent column, both named by the
 * launching intent. onCreate reads the intent extras, finds the matching Column among the parent's
 * sub-columns, sets up the list with a loading footer, then starts the first MyColumnVersionTask.
 * Each task has ReaderHelper generate and read back a page of 20 rows in the background and stores
 * the column version it reports. On the UI thread it appends the rows to dataList, keeps the last
 * row and its fileId as the cursor for the next page, and reloads the stored version. Reaching the
 * bottom of the list starts another task only while isHashMore is true.
 */
package com.galvovex.yingda.firstissue;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.activity.BaseActivity;
import com.galvovex.yingda.adapter.DataAdapterFactory;
import com.galvovex.yingda.adapter.NewsAdapter;
import com.galvovex.yingda.bean.Column;
import com.galvovex.yingda.common.FileUtils;
import com.galvovex.yingda.common.MapUtils;
import com.galvovex.yingda.common.ReaderHelper;
import com.galvovex.yingda.provider.ColumnHelper;
import com.galvovex.yingda.view.FooterView;
import com.galvovex.yingda.view.ListViewOfNews;

import java.util.ArrayList;
import java.util.HashMap;

public class BooksRecommendAndDesigners extends BaseActivity {

	/**
	 * Set to "book" for parent id 86199 and "designer" for 86200; any other parent id leaves it
	 * null. It is handed to NewsAdapter.
	 */
	private String bookOrDesigner;
	private Context mContext;
	private int siteID;
	private int theParentColumnId;
	private String theParentColumnName;
	// 通过父栏目id 可以获取次栏目list
	private ArrayList<Column> columns;
	// 当前要读的栏目
	private Column currentColumn;
	private int thisColumnId;
	private String thisColumnName;
	/**
	 * Sent with every page request; it starts at 0 and is re-read from the database by
	 * getVersionByColumn after each page.
	 */
	private int columnVersion = 0;
	public Activity activity;

	/**
	 * Paging cursor: both are 0 for the first request and are set from the last row of dataList in
	 * onPostExecute, then read by the next doInBackground.
	 */
	public int thisLastdocID;
	public int thisRowNumber;
	/**
	 * Written in doInBackground and read in onPostExecute and by the bottom listener to decide
	 * whether another page is requested.
	 */
	public boolean isHashMore;

	private TextView titleText;
	private Button backBtn;
	private FooterView footerView;
	private ListViewOfNews booksAndDesignersListView;
	private ArrayList<HashMap<String, String>> dataList;
	private NewsAdapter adapter;

	private ColumnHelper columnHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		activity = this;
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		columnHelper = new ColumnHelper(mContext);
		setContentView(R.layout.booksrecommend_and_designers);
		siteID = ReaderApplication.siteid;
		// Must run before the first task, which needs thisColumnId, theParentColumnId and
		// currentColumn.
		getParentColumnInfo();
		// Created before the task starts, because onPostExecute appends to it.
		dataList = new ArrayList<HashMap<String, String>>();
		initView();

		new MyColumnVersionTask().execute();
	}

	private void getParentColumnInfo() {
		// The launching intent must carry extras; missing int keys read as 0 and missing string
		// keys as null.
		Bundle bundle = getIntent().getExtras();
		theParentColumnId = bundle.getInt("theParentColumnId");
		thisColumnId = bundle.getInt("thisAttID");
		theParentColumnName = bundle.getString("theParentColumnName");
		thisColumnName = bundle.getString("thisAttName");
		switch (theParentColumnId) {
		case 86199:
			bookOrDesigner = "book";
			break;
		case 86200:
			bookOrDesigner = "designer";
			break;
		}
		columns = ReaderHelper.getColumnsByAttId(mContext, siteID,
				theParentColumnId);
		// If no sub-column has thisColumnId, currentColumn stays null and both version methods
		// skip their database work.
		for (Column cloumn : columns) {
			if (cloumn.getColumnID() == thisColumnId) {
				currentColumn=cloumn;
				break;
			}
		}
	}

	private void initView() {
		titleText = (TextView) findViewById(R.id.title_view_title);
		// The title view is hidden, so the text set later in this method is not shown.
		titleText.setVisibility(View.GONE);
		backBtn = (Button) findViewById(R.id.title_btn_back);
		footerView = new FooterView(mContext);
		footerView
				.setTextView(mContext.getString(R.string.newslist_more_loading_text));
		footerView.setGravity(Gravity.CENTER);
		booksAndDesignersListView = (ListViewOfNews) findViewById(R.id.books_and_designers_listview);
		booksAndDesignersListView.addFooterView(footerView);
		booksAndDesignersListView
				.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {
					@Override
					public void onGetBottom() {
						if (isHashMore) {
							footerView.setVisibility(View.VISIBLE);
							footerView
									.setProgressVisibility(View.VISIBLE);
							// A new task object is needed for each page, since an AsyncTask
							// instance can be executed only once.
							new MyColumnVersionTask().execute();
						}
					}
				});

		titleText.setText(thisColumnName);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * 异步加载栏目数据
	 */
	private class MyColumnVersionTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Carries the page read in doInBackground over to onPostExecute; null when the read
		 * failed.
		 */
		private HashMap<String, Object> map;

		@Override
		protected Void doInBackground(Void... arg0) {
			// 调用接口,构造lastdocID对应的数据,插入数据库;
			ReaderHelper.columnTextFilesDocGenerate(mContext,
					ReaderApplication.columnServer, thisColumnId,
					columnVersion, thisLastdocID, thisRowNumber, 20,theParentColumnId);
			// 查询数据库 获得map
			map = ReaderHelper.getColumnAtricalsMap(
					mContext, thisColumnId, thisLastdocID, 20,
					FileUtils.getStorePlace(),theParentColumnId);

			// 更新栏目信息
			if (map != null) {
				// Storing 0 when the map is null means the next getVersionByColumn reads back 0
				// for this column.
				updateColumnVersion(currentColumn, MapUtils.getInteger(map, "version"));
			} else {
				//第一次，点击进入图书和设计师栏目的时候，有可能没网或者在读取数据的时候出错
				updateColumnVersion(currentColumn, 0);
			}

			// 读取是否分页
			if (map != null && map.containsKey("hasMore"))
				isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
			else
				isHashMore = false;

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// 读取稿件列表
			ArrayList<HashMap<String, String>> arr = ReaderHelper
					.getColumnArticalsList(map);
			// 读取数据
			DataAdapterFactory.setDataList(activity, arr, thisColumnId);
			// Rows are appended, so dataList holds every page loaded so far.
			dataList.addAll(DataAdapterFactory.getDataList(activity, thisColumnId));
			// 设定计数
			DataAdapterFactory.setCurrentCounter(activity, dataList.size());
			readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
			// 记录最后一个newsID和行号到下一页的参数中
			if (dataList != null && readApp.currentCounter > 0) {
				// Example: after a first page of 20 rows the counter is 20, thisRowNumber becomes
				// 19, and the fileId of dataList.get(19) becomes the lastdocID sent with the next
				// request.
				thisRowNumber = readApp.currentCounter - 1;
				HashMap<String, String> lastItem = dataList.get(thisRowNumber);
				if (lastItem != null && lastItem.containsKey("fileId")) {
					thisLastdocID = Integer.parseInt(lastItem.get("fileId")
							.toString());
				}
			}
			// The adapter is built on the first page only; later pages just refresh it.
			if (adapter == null) {
				adapter = new NewsAdapter(activity, dataList, theParentColumnId, theParentColumnName, thisColumnId, bookOrDesigner);
				booksAndDesignersListView.setAdapter(adapter);
			} else {
				adapter.setData(dataList);
				adapter.notifyDataSetChanged();
			}
			// Once the footer is removed, isHashMore is false and bottom events start no more
			// tasks.
			if (!isHashMore)
				booksAndDesignersListView.removeFooterView(footerView);
			// 取出栏目版本
			getVersionByColumn(currentColumn);
		}
	}

	/**
	 * 根据栏目取其版本
	 */
	public synchronized void getVersionByColumn(Column column) {
		// Sets columnVersion from the stored row, or 0 when none exists. Like updateColumnVersion
		// it is synchronized on the activity, so the background write and this UI-thread read do
		// not use columnHelper at the same time.
		if (column != null) {
			columnHelper.open();
			Column c = columnHelper.select(column);
			if (c != null)
				columnVersion = c.getColumnVersion();
			else
				columnVersion = 0;
			columnHelper.close();
		}
	}

	/**
	 * 根据栏目更新version
	 */
	public synchronized void updateColumnVersion(Column column, int version) {
		// Writes the version for this column, inserting a row when needed; called from the
		// background thread.
		if (column != null) {
			columnHelper.open();
			columnHelper.updateOrCreate(column, version);
			columnHelper.close();
		}
	}
	
}
