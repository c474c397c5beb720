/*
 * Lists articles of one column as a paged list of titles and opens the tapped article in
 * NewsContentViewActivity. onCreate reads the column ids and name from the intent, finds the
 * matching Column among the parent's sub-columns, builds the list with a loading footer, and
 * starts the first MyColumnVersionTask. Each task has ReaderHelper generate and read back a page
 * of 20 rows in the background, stores the reported column version, and on the UI thread appends
 * the rows to dataList. It then records the last row and its fileId as the cursor for the next
 * page. The inner DecKnowledgeListAdapter draws each row's "title" from the same dataList that the
 * click handler reads by position.
 */
package com.galvovex.yingda.firstissue;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.activity.BaseActivity;
import com.galvovex.yingda.activity.NewsContentViewActivity;
import com.galvovex.yingda.adapter.DataAdapterFactory;
import com.galvovex.yingda.bean.Column;
import com.galvovex.yingda.common.FileUtils;
import com.galvovex.yingda.common.MapUtils;
import com.galvovex.yingda.common.ReaderHelper;
import com.galvovex.yingda.provider.ColumnHelper;
import com.galvovex.yingda.view.FooterView;
import com.galvovex.yingda.view.ListViewOfNews;

import java.util.ArrayList;
import java.util.HashMap;

public class DecKnowledgeActivity extends BaseActivity {

	private int theParentColumnId;
	/**
	 * Replaced in getData by the intent's "thisAttName", which is null if the key is absent.
	 */
	private String thisColumnName = "";
	private Button backBtn;
	private ImageButton searchBtn;
	private TextView titleText;
	/**
	 * Sent with every page request; starts at 0 and is re-read from the database after each page.
	 */
	private int columnVersion = 0;
	private ListViewOfNews decknowledgeListView;
	private int siteID;
	private int thisColumnId;
	private Column currentColumn;
	public ArrayList<HashMap<String, String>> dataList;
	// 通过父栏目id 可以获取次栏目list
	private ArrayList<Column> columns;
	/**
	 * Paging cursor: 0 for the first page, then set from the last row of dataList in onPostExecute
	 * and sent with the next request.
	 */
	public int thisLastdocID;
	public int thisRowNumber;
	public DecKnowledgeListAdapter adapter;
	private FooterView footerView;
	/**
	 * Written in doInBackground, read in onPostExecute and by the bottom listener.
	 */
	private boolean isHashMore;
	private ColumnHelper columnHelper;
	public Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		activity = this;
		readApp = new ReaderApplication();
		columnHelper = new ColumnHelper(mContext);
		siteID = ReaderApplication.siteid;
		// Must exist before the first task finishes, since onPostExecute appends to it and the
		// adapter keeps this same list.
		dataList = new ArrayList<HashMap<String, String>>();
		setContentView(R.layout.decknowledge_activity);
		// Runs before initView so the title gets the column name, and before the task, which needs
		// the ids and currentColumn.
		getData();
		initView();
		new MyColumnVersionTask().execute();

	}

	private void initView() {
		backBtn = (Button) findViewById(R.id.title_btn_back);
		searchBtn = (ImageButton) findViewById(R.id.title_searchbtn);
		titleText = (TextView) findViewById(R.id.title_view_title);
		footerView = new FooterView(mContext);
		footerView
				.setTextView(mContext.getString(R.string.newslist_more_loading_text));
		footerView.setGravity(Gravity.CENTER);
		decknowledgeListView = (ListViewOfNews) findViewById(R.id.deckonwledge_list);
		decknowledgeListView.addFooterView(footerView);
		decknowledgeListView
				.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {
					@Override
					public void onGetBottom() {
						if (isHashMore) {
							footerView.setVisibility(View.VISIBLE);
							footerView.setProgressVisibility(View.VISIBLE);
							// Each page needs a new task object, because an AsyncTask instance
							// runs only once.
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
		decknowledgeListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Taps on the footer are ignored. getItem returns null, so the row data is
						// read from dataList directly.
						if (view instanceof FooterView) return;
						// The click position is used directly as the dataList index.
						HashMap<String, String> articleMap = dataList
								.get(position);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("columnType", "decknowledge");
						bundle.putString("imageUrl",
								articleMap.get("imageUrl"));
						// The id is sent as a query fragment; for column 12 the value is
						// "&columnId=12".
						bundle.putString("columnId", "&columnId="
								+ thisColumnId);
						// The list size and the tapped position tell the content screen where this
						// article sits among those loaded.
						bundle.putInt("totalCounter", dataList.size());
						bundle.putInt("currentID", position);
						// The article id comes from the row's "fileId" value.
						bundle.putInt("theNewsID",
								MapUtils.getInteger(articleMap, "fileId"));
						bundle.putInt("thisParentColumnId",
								theParentColumnId);
						// The content screen's parent-name extra receives this column's own name.
						bundle.putString("thisParentColumnName",
								thisColumnName);
						System.out.println(bundle);
						intent.putExtras(bundle);
						intent.setClass(activity, NewsContentViewActivity.class);
						// Opened for a result with request code 201.
						activity.startActivityForResult(intent, 201);
					}
				});
	}

	private void getData() {
		Bundle bundle = getIntent().getExtras();
		// Defaults to 0 when the extra is missing; other missing int extras also read as 0.
		theParentColumnId = bundle.getInt("theParentColumnId", 0);
		thisColumnId = bundle.getInt("thisAttID");
		thisColumnName = bundle.getString("thisAttName");
		columns = ReaderHelper.getColumnsByAttId(mContext, siteID,
				theParentColumnId);
		// If no sub-column matches thisColumnId, currentColumn stays null and the version methods
		// do nothing.
		for (Column cloumn : columns) {
			if (cloumn.getColumnID() == thisColumnId) {
				currentColumn = cloumn;
				break;
			}
		}

	}

	/**
	 * 异步加载栏目数据
	 */
	private class MyColumnVersionTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Hands the page from doInBackground to onPostExecute; null when the read failed.
		 */
		private HashMap<String, Object> map;

		@Override
		protected Void doInBackground(Void... arg0) {
			// 调用接口,构造lastdocID对应的数据,插入数据库;
			ReaderHelper.columnTextFilesDocGenerate(mContext,
					ReaderApplication.columnServer, thisColumnId,
					columnVersion, thisLastdocID, thisRowNumber, 20,
					theParentColumnId);
			// 查询数据库 获得map
			map = ReaderHelper.getColumnAtricalsMap(
					mContext, thisColumnId, thisLastdocID, 20,
					FileUtils.getStorePlace(), theParentColumnId);
			// 更新栏目信息
			if (map != null) {
				// A null map stores version 0 instead, so the next request is sent with version 0.
				updateColumnVersion(currentColumn,
						MapUtils.getInteger(map, "version"));
			} else {
				// 没网或者在读取数据的时候出错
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
			// Each page is appended, so dataList accumulates all loaded pages.
			dataList.addAll(DataAdapterFactory.getDataList(activity, thisColumnId));
			// 设定计数
			DataAdapterFactory.setCurrentCounter(activity, dataList.size());
			readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
			// 记录最后一个newsID和行号到下一页的参数中
			if (dataList != null && readApp.currentCounter > 0) {
				// Example: with 40 rows loaded the counter is 40, thisRowNumber becomes 39, and
				// that row's fileId becomes the next lastdocID.
				thisRowNumber = readApp.currentCounter - 1;
				HashMap<String, String> lastItem = dataList.get(thisRowNumber);
				if (lastItem != null && lastItem.containsKey("fileId")) {
					thisLastdocID = Integer.parseInt(lastItem.get("fileId")
							.toString());
				}
			}
			// The adapter is created once and keeps the same dataList instance appended to above.
			if (adapter == null) {
				adapter = new DecKnowledgeListAdapter(dataList);
				decknowledgeListView.setAdapter(adapter);
			} else {
				// dataList is the same list the adapter already holds, so this mainly triggers a
				// redraw.
				adapter.setData(dataList);
				adapter.notifyDataSetChanged();
			}
			// After the last page the footer is removed, and bottom events no longer start tasks.
			if (!isHashMore)
				decknowledgeListView.removeFooterView(footerView);
			// 取出栏目版本
			getVersionByColumn(currentColumn);
		}
	}

	/**
	 * 根据栏目取其版本
	 */
	public synchronized void getVersionByColumn(Column column) {
		// Sets columnVersion from the stored row, or 0 if there is none; synchronized with
		// updateColumnVersion so the UI-thread read and the background write do not use
		// columnHelper at the same time.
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
		// Inserts or updates the stored version for this column; called from the background
		// thread.
		if (column != null) {
			columnHelper.open();
			columnHelper.updateOrCreate(column, version);
			columnHelper.close();
		}
	}

	/**
	 * 适配器—数据适配
	 */
	public class DecKnowledgeListAdapter extends BaseAdapter {
		/**
		 * Refers to the activity's list itself, so rows appended there are shown after
		 * notifyDataSetChanged.
		 */
		private ArrayList<HashMap<String, String>> dataList;

		public DecKnowledgeListAdapter(
				ArrayList<HashMap<String, String>> dataList) {
			super();
			this.dataList = dataList;
		}

		public void setData(ArrayList<HashMap<String, String>> dataList) {
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			// Counts data rows only; the footer is added by the ListView outside this adapter.
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the id passed to click listeners carries no meaning.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row view already carries its ViewHolder in the tag, so the title view is
			// looked up only once for each inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View
						.inflate(mContext, R.layout.decknowledge_item, null);
				holder.newsTitle = (TextView) convertView
						.findViewById(R.id.decknowledge_item_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Shows the row's "title" value; a row without that key shows empty text.
			holder.newsTitle.setText(dataList.get(position).get("title"));
			return convertView;
		}

	}

	/**
	 * Caches the title view of an inflated row so getView avoids repeated findViewById calls.
	 */
	private class ViewHolder {
		TextView newsTitle;
	}
}
