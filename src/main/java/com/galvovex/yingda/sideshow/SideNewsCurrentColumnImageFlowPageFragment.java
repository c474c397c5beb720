/*
 * Shows one child column's articles in a staggered grid, with a first-page load, pull-to-refresh,
 * paging at the bottom, keyword screening and an image-viewer detail screen. onCreate reads the
 * arguments through getColumnInfo. onCreateView then inflates the layout, wires the grid through
 * initView and initListView, and finds currentColumn before MyGridDataAsyncTask loads the first
 * page. The three loaders (MyGridDataAsyncTask, getNextData's thread and NewsListViewPagerRefresh)
 * share dataLists, the paging cursor (thisLastdocID, thisRowNumber), isHashMore, isScreen and
 * columnVersion with the UI callbacks. Article lists are also stored per column in
 * DataAdapterFactory, and column versions in the database through columnHelper.
 */
package com.galvovex.yingda.sideshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.Toast;

import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.activity.AndroidReader;
import com.galvovex.yingda.activity.ImageViewActivity;
import com.galvovex.yingda.activity.LoginActivity;
import com.galvovex.yingda.adapter.DataAdapterFactory;
import com.galvovex.yingda.adapter.FlowImageAdapter;
import com.galvovex.yingda.adapter.GridImageAdapter;
import com.galvovex.yingda.adapter.NewsAdapter;
import com.galvovex.yingda.bean.Column;
import com.galvovex.yingda.common.FileUtils;
import com.galvovex.yingda.common.MapUtils;
import com.galvovex.yingda.common.PListTypeXmlParser;
import com.galvovex.yingda.common.ReaderHelper;
import com.galvovex.yingda.firstissue.HomeSideShowActivity;
import com.galvovex.yingda.firstissue.HomeSideShowView;
import com.galvovex.yingda.firstissue.slidingmenu.BaseSlidingFragmentActivity;
import com.galvovex.yingda.provider.ColumnHelper;
import com.galvovex.yingda.view.FooterView;
import com.galvovex.yingda.view.TabBarView;
import com.galvovex.yingda.view.staggergv.StaggeredGridView;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class SideNewsCurrentColumnImageFlowPageFragment extends Fragment {

	protected Context mContext=null;
	protected Activity activity=null;//当前的activity
	private SharedPreferences readerMsg = null;
	private static final String TAG = "SideNewsCurrentColumnImageFlowPageFragment";

	/**
	 * Copied from ReaderApplication.siteid in onCreate and passed to every column-tree query and
	 * column download.
	 */
	private int siteID = 0;// 当前栏目树ID
	/**
	 * Read from the "thisAttID" argument, defaulting to 0. It picks currentColumn out of the
	 * parent's columns and is the column id that bottom paging requests.
	 */
	private int thisColumnID = 0;// 当前点击进来的子栏目ID
	String thisColumnName = "";
	protected String activityType="";//页面类型
	
	protected int theParentColumnId = 0;// 父栏目ID
	private String theParentColumnName = "";// 父栏目名称
	// 标记最后一篇新闻索引
	int thisLastdocID = 0;
	/**
	 * Paging cursor: thisRowNumber is the loaded item count minus one and thisLastdocID is the
	 * "fileId" of the last item. With 20 items loaded, thisRowNumber is 19 and thisLastdocID is
	 * the fileId at index 19. Both are reset to 0 when a first page starts loading.
	 */
	int thisRowNumber = 0;
	/**
	 * Copied from the current column's top number and passed only to NewsAdapter.
	 */
	int thisColumnTopNum;
	private StaggeredGridView dataView = null;
	private FooterView footerView = null;// 底部View
	public BaseAdapter adapter = null;

	View progressView = null;// loading的界面控件
	
	public boolean isNewsView;//判断是否为新闻页

	public ArrayList<Column> columns = new ArrayList<Column>();

	private ColumnHelper columnHelper = null;// 栏目数据库操作类

	protected Column currentColumn = null;// 当前栏目
	/**
	 * Filled from the database by getVersionByColumn after each first-page load, and sent with
	 * download requests. A column with no stored row gives 0.
	 */
	int columnVersion = 0;// 每个子栏目的版本号

	/**
	 * The "hasMore" value is parsed with String.valueOf then Boolean, so only text equal to "true"
	 * ignoring case gives true. A null map or a missing key gives false.
	 */
	boolean isHashMore;// 设置是否有下一页
	/** Set while a next page is being fetched, so that it is asked for once. */
	private boolean isLoadingMore;

	private Toast oToast = null;
	private int scrollIndex = 0;


	/**
	 * Replaced with the DataAdapterFactory list on a full load and appended to in place when
	 * paging. Item clicks index it with position minus one.
	 */
	private ArrayList<HashMap<String, String>> dataLists = new ArrayList<HashMap<String, String>>();

	protected ReaderApplication readApp = null;

	private int oldVersion = 0;
	private int newVersion = -1;
	
	/**
	 * Both keywords come from a result with code SCREENING_GETKEYWORD_SUCCESS. isScreen is true
	 * when at least one of them is non-blank, and pull-to-refresh sets it back to false.
	 */
	private String screeningKeyword1 = null;
	private String screeningKeyword2 = null;
	private final static int SCREENING_GETKEYWORD_SUCCESS = 101;
	private boolean isScreen;//是否是筛选列表
	/**
	 * Set to the list size just before a page of more items is appended.
	 */
	private int oldIndex;//上次加载的位置
	private HorizontalScrollView mHorizontalScrollView;
	private HomeSideShowView myMoveView;
	private Handler mUpdateViewHandler;
	/**
	 * Looked up for thisColumnID in getColumnInfo. It alone decides which adapter getColumnAdapter
	 * builds.
	 */
	private String columnType;
	private Parcelable state;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		mContext=getActivity();
		activity=getActivity();
		// The application object must be a ReaderApplication; it holds the shared counters and the
		// column id/name that the loaders publish.
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		readerMsg = activity.getSharedPreferences("readerMsg",
				Context.MODE_PRIVATE);
		// 广告页面继续显示
		readApp.isAdContiune = true;
		Log.i(TAG, "NewsListActivity===onCreate");
		siteID = ReaderApplication.siteid;
		// getArguments() must not be null here, and getColumnInfo reads the same bundle.
		myMoveView = (HomeSideShowView) this.getArguments().getParcelable("myMoveView");
		((BaseSlidingFragmentActivity) this.activity).getSlidingMenu()
				.setTouchModeAbove(0);
		// 初始化所有栏目信息
		getColumnInfo();
		
		// These static flags are shared with other screens and are overwritten each time this
		// fragment is created.
		TabBarView.isFirst = true;
		HomeSideShowView.startPosition = 0;
	
		HomeSideShowActivity.isDestory=false;
		HomeSideShowActivity.isMainView=false;
		SideNewsFragment.isNewsView=false;
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext=getActivity();
		activity=getActivity();
		// Looked up for the parent column id, while columnType in getColumnInfo is looked up for
		// the child id.
		activityType = PListTypeXmlParser.GetValueById(theParentColumnId+"", "ColumnType"
				,activity.getApplicationContext(),readApp.map_map_Id_Url);
		Log.i(TAG, "activitytype==="+activityType);
		View view = inflater.inflate(R.layout.main_news_currentcolumn_imageflowview,container,false);
		initView(view);
		// Must run before the task below: its onPreExecute dereferences currentColumn, which is
		// set only when thisColumnID is among the parent's columns.
		getCurrentColumnInfo();
		
		// Created on the UI thread, so messages from setListView and onPostExecute invalidate the
		// grid on that thread. It must exist before any loader finishes.
		mUpdateViewHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dataView.invalidate();
			}
		};
		
		MyGridDataAsyncTask getListDataTask = new MyGridDataAsyncTask(
				currentColumn, 0, mUpdateViewHandler);
		getListDataTask.execute(dataView);
		return view;
	}


	/**
	 * 获取当前子栏目信息
	 */
	protected void getCurrentColumnInfo() {
		// Reloads the parent's column list from storage. The first column whose id matches wins;
		// if none matches, currentColumn keeps its previous value.
		columns = ReaderHelper.getColumnsByAttId(mContext,
				siteID, theParentColumnId);
		for (Column cloumn : columns) {
			if (cloumn.getColumnID() == thisColumnID) {
				currentColumn = cloumn;
				break;
			}
		}
	}
	
	
	/**
	 * 初始化控件
	 */
	protected void initView(View view) {
		progressView = view.findViewById(R.id.progressinner);
		dataView = (StaggeredGridView) view.findViewById(R.id.main_newsgrid);
		// 底部
		footerView = new FooterView(mContext);
		// The footer starts hidden and becomes visible only when a load reports more pages.
		footerView
		.setTextView(mContext
				.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
		footerView.setVisibility(View.GONE);
		// The footer is part of the grid, so item clicks on it arrive at onItemClick and are
		// filtered there.
		dataView.addFooterView(footerView);

		// 数据库操作类
		columnHelper = new ColumnHelper(mContext);

		// 初始化栏目新闻内容
		initListView(dataView);
	}

	private void initListView(final StaggeredGridView lv) {
		lv.setFocusable(true);
		lv.setClipToPadding(false);
		lv.initColumnDateInfo(readerMsg, mContext);
		lv.setCacheColorHint(R.color.transparent);

		lv.setFadingEdgeLength(0);// 淡入淡出效果
		lv.setonRefreshListener(new StaggeredGridView.OnListViewRefreshListener() {
			public void onRefresh() {
				Log.i(TAG, "listview下拉刷新");
				HashMap<String, Integer> currentColumnData = new HashMap<String, Integer>();
				Log.i(TAG, "listview下拉刷新,columnId==="+ currentColumn.getColumnID());
				currentColumnData.put("columnId", currentColumn.getColumnID());
				// A pull-to-refresh always asks the server with version 0, unlike the other
				// loaders, which send the stored columnVersion.
				currentColumnData.put("columnVersion", 0);

				NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(
						dataView);
				mListViewRefresh.execute(currentColumnData);
			}
		});
		
		lv.setGetBottomListener(new StaggeredGridView.OnListViewGetBottomListener() {

			@Override
			public void onGetBottom() {
				
				// Paging uses thisColumnID rather than currentColumn, so it works from the
				// argument id even after a refresh swaps currentColumn.
				getNextData(thisColumnID);
			}
		});
		
	
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Clicks on the footer row open nothing.
				if (! (v instanceof FooterView)){
				// 打开详情
				HashMap<String, String> itemData = dataLists.get(position-1);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();	
				Log.i(TAG, "点击查看新闻详情页");
			
				bundle.putInt("totalCounter",dataLists.size());
				bundle.putInt("currentID", position);
				bundle.putInt("theNewsID", MapUtils.getInteger(itemData, "fileId"));
				bundle.putInt("thisParentColumnId", theParentColumnId);
				bundle.putString("thisParentColumnName", theParentColumnName);
				intent.putExtras(bundle);
				bundle.putString("title", MapUtils.getString(itemData, "title"));
				bundle.putString("shareUrl", MapUtils.getString(itemData, "shareUrl"));
				bundle.putInt("position", position);
				bundle.putString("theContentUrl", MapUtils.getString(itemData, "contentUrl"));
				bundle.putBoolean("isCollect", false);
				bundle.putBoolean("isMore", isHashMore);
				bundle.putString("fileId", MapUtils.getString(itemData, "fileId"));
				bundle.putInt("theParentColumnId", theParentColumnId);
				bundle.putString("theParentColumnName", theParentColumnName);
				bundle.putString("columnId", "&columnId=" + thisColumnID);
				intent.putExtras(bundle);
				intent.setClass(mContext, ImageViewActivity.class);
				// Request code 201 is passed to the activity's startActivityForResult, not the
				// fragment's.
				activity.startActivityForResult(intent, 201);
				}
			}
			
	});
			
	}

	private View makeView(int layoutID) {
		return View.inflate(activity, layoutID, null);
	}

	/**
	 * 获取当前每个子栏目版本号
	 * 
	 * @param column
	 */
	public synchronized void getVersionByColumn(Column column) {
		// A null column leaves columnVersion unchanged. Synchronized with updateColumnVersion
		// because that runs on loader threads while this runs on the UI thread, and both open and
		// close the same helper.
		if (column != null) {
			columnHelper.open();
			Column columnInfo = columnHelper.select(column);
			if (columnInfo != null) {
				columnVersion = columnInfo.getColumnVersion();
			} else {
				columnVersion = 0;
			}
			columnHelper.close();
		}
	}


	/**
	 * 根据当前栏目，更新其下载新闻列表的版本号
	 * 
	 * @param column
	 */
	public synchronized void updateColumnVersion(Column column, int iVersion) {
		if (column != null) {
			columnHelper.open();
			columnHelper.updateOrCreate(column, iVersion);
			columnHelper.close();
		}
	}


	private void getColumnInfo() {
		Bundle bundle = getArguments();
		
		// Missing keys default to 0, 0 and "". Trimming is guarded because a present key can still
		// hold a null string.
		theParentColumnId = bundle.containsKey("theParentColumnID") ? bundle
				.getInt("theParentColumnID") : 0;
		thisColumnID = bundle.containsKey("thisAttID") ? bundle
				.getInt("thisAttID") : 0;
		theParentColumnName = bundle.containsKey("theParentColumnName") ? bundle
				.getString("theParentColumnName") : "";
		if (theParentColumnName != null) {
			theParentColumnName = theParentColumnName.trim();
		}
		columnType = PListTypeXmlParser.GetValueById("" + thisColumnID, "ColumnType",
				mContext,readApp.map_map_Id_Url);
	}

	/**
	 * 初始化ADAPTER
	 * 
	 * @param listView
	 * @param columnId
	 *            检测当前新闻的版本
	 */
	@SuppressLint("NewApi")
	private void setListView(StaggeredGridView listView, int columnId) {
		// Rebuilds the first page from locally stored articles after a refresh has downloaded
		// them. It reads up to 20 items from document 0, records the version and hasMore, stores
		// the list in DataAdapterFactory and recomputes the cursor. It runs on the UI thread from
		// the refresh task's onPostExecute.
		int nDownLoadCnt = 20;
		PListTypeXmlParser.GetValueById("" + theParentColumnId, "ColumnType",
				mContext, readApp.map_map_Id_Url);
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(
				mContext, columnId, 0,
				nDownLoadCnt, FileUtils.getStorePlace(),theParentColumnId);
		if (map != null) {
			updateColumnVersion(currentColumn,
					MapUtils.getInteger(map, "version"));
		} else {
			updateColumnVersion(currentColumn, 0);
		}
		// Same hasMore parsing as the first-page load: only a "true" value keeps paging enabled.
		if (map != null && map.containsKey("hasMore")) {
			isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
		}else {
			isHashMore = false;
		}
		ArrayList<HashMap<String, String>> arr = ReaderHelper
				.getColumnArticalsList(map);
		DataAdapterFactory.setDataList(activity, arr, columnId);
		dataLists = DataAdapterFactory.getDataList(activity, columnId);
		DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory
				.getDataList(activity, columnId).size());
		readApp.currentCounter = DataAdapterFactory
				.getCurrentCounter(activity);
		// An empty list hides the grid and leaves the progress view showing, as if still loading.
		if (dataLists != null && readApp.currentCounter > 0) {
			thisRowNumber = readApp.currentCounter - 1;
			HashMap<String, String> lastItem = dataLists
					.get(thisRowNumber);
			if (lastItem != null && lastItem.containsKey("fileId")) {
				thisLastdocID = Integer.parseInt(lastItem.get("fileId")
						.toString());
			}
			listView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.INVISIBLE);
		} else {
			listView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
		}
		// The adapter is built from the list held by DataAdapterFactory, so the grid and the
		// factory share the same list.
		dataLists = DataAdapterFactory.getDataList(activity, columnId);
		adapter = getColumnAdapter();
		if (adapter != null) {// 有adapter
			listView.setAdapter(adapter);
		}
		// Needs mUpdateViewHandler, which exists only after onCreateView.
		mUpdateViewHandler.sendEmptyMessage(1);
	}
	
	private void updateAdapterView() {
		adapter.notifyDataSetChanged();
	}


	/**
	 * 根据不同栏目类型，返回不同的ADAPTER
	 * @return
	 */
	private BaseAdapter getColumnAdapter() {
		BaseAdapter adapter = null;
		// "ImageFlowPage" gives FlowImageAdapter and "Image2ViewPage" gives GridImageAdapter. Any
		// other value, including null, gives NewsAdapter. Callers assign dataLists first because
		// each adapter is built from it.
		if ("ImageFlowPage".equals(columnType)) {
			adapter = new FlowImageAdapter(activity, mContext, dataLists,
					dataView, theParentColumnId);
		} else if ("Image2ViewPage".equals(columnType)) {
			adapter = new GridImageAdapter(activity, mContext,
					dataLists, dataView, theParentColumnId);
		}
		else{
			adapter = new NewsAdapter(activity, dataLists,
					theParentColumnId, theParentColumnName,thisColumnTopNum,thisColumnID,columnType);
		}
		
		return adapter;
	}

	/**
	 * 底部更多
	 * 
	 * @param columnId
	 */
	private void getNextData(final int columnId) {
		// The flag is set even when the guard below returns early. The guard allows one next-page
		// request at a time while isHashMore holds, and isLoadingMore is cleared only when the
		// handler gets the result.
		ReaderApplication.isManualFlush = true;// 点击LIST VIEW底部旋转栏标记
		// 用LIST VIEW底部旋转栏标志位来标记是到底部取下一篇新闻
		if (!isHashMore || isLoadingMore)
			return;
		// Footer text and spinner switch to the loading state until the handler restores them.
		isLoadingMore = true;
		footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));
		footerView.setProgressVisibility(View.VISIBLE);
		footerView.setVisibility(View.VISIBLE);
		AndroidReader.progressBarDisplay(true, readApp.thisAttName);
		// Created on the calling UI thread, so the map fetched by the worker thread is handled
		// there and the views can be touched safely.
		final Handler handler = new Handler() {
			// 重载函数，用来处理消息队列中的消息
			@Override
			public void handleMessage(Message msg) {
				// 下面两个是以外传参的参数变量
				int messageColumnIndex = msg.getData().getInt(
						"messageOldColumnIndex");
				int messageColumnId = msg.getData().getInt("messageColumnId");
				Log.d(TAG, "接收处理消息线程:");
				Log.d(TAG, "messageColumnIndex:" + messageColumnIndex);
				Log.d(TAG, "messageColumnId:" + messageColumnId);
				Log.d(TAG, "columnId:" + columnId);

				footerView.setTextView(mContext.getString(R.string.newslist_more_text));
				footerView.setProgressVisibility(View.GONE);
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				HashMap<String, Object> moreMap = (HashMap<String, Object>) msg.obj;
				isLoadingMore = false;

				if (moreMap != null && moreMap.containsKey("hasMore")) {
					isHashMore = new Boolean(String.valueOf(moreMap.get("hasMore")));
				} else { 
					isHashMore = false;
				}
				// Records where the new items begin before they are appended.
				oldIndex = dataLists.size();
				int moreCounter = ReaderHelper
				.getColumnArticalsCount(moreMap);
				// Appended items are stored back in DataAdapterFactory under the message's column
				// id, and the cursor is advanced. With 20 loaded and 20 more received,
				// currentCounter becomes 40, thisRowNumber 39, and thisLastdocID the fileId of the
				// 20th new item.
				if (moreCounter > 0) {
					ArrayList<HashMap<String, String>> moreList = ReaderHelper	 //更多新闻
					.getColumnArticalsList(moreMap);
					if (moreList != null && dataLists != null) {
						dataLists.addAll(moreList);
						DataAdapterFactory.setDataList(activity,
								dataLists, messageColumnId);
						DataAdapterFactory.setCurrentCounter(
								activity, dataLists.size());
					}

					readApp.currentCounter = DataAdapterFactory
					.getCurrentCounter(activity);
					thisRowNumber = readApp.currentCounter - 1;
					thisLastdocID = Integer
					.parseInt(moreList
							.get(moreCounter - 1).get("fileId"));
				}

				Log.d(TAG, "我猜页面未切换");
				// Called whether or not items arrived, so the footer state and the list stay in
				// step.
				updateAdapterView();

				
				if (!isHashMore) {// 设置下一页图标
					footerView.setVisibility(View.GONE);

				} else {
					footerView.setVisibility(View.VISIBLE);
				}
			}
		};
		// With a screen filter active, the page comes straight from the server query with both
		// keywords. Otherwise the next 20 documents after thisLastdocID are downloaded into local
		// storage, using the credentials when logged in, and then read back from it.
		new Thread() {
			public void run() {
				
				HashMap<String, Object> map = null;
				if (isScreen) {
					map = (HashMap<String, Object>) ReaderHelper
					.getScreenArticalMap(mContext,
							ReaderApplication.columnServer, columnId,
							columnVersion, thisLastdocID, thisRowNumber, 20, 
							theParentColumnId, 
							screeningKeyword1, screeningKeyword2,
							ReaderApplication.siteid);
				} else {
					if (LoginActivity.isLogin) {
						ReaderHelper.columnTextFilesDocGenerate(mContext,
								ReaderApplication.columnServer, columnId,
								columnVersion, thisLastdocID, thisRowNumber,
								20, theParentColumnId, LoginActivity.userName,
								LoginActivity.passWord,
								ReaderApplication.appID,
								ReaderApplication.CustomerId);
					} else {
						ReaderHelper.columnTextFilesDocGenerate(mContext,
								ReaderApplication.columnServer, columnId,
								columnVersion, thisLastdocID, thisRowNumber,
								20,theParentColumnId);
					}
					map = ReaderHelper.getColumnAtricalsMap(
							mContext, columnId, thisLastdocID, 20,
							FileUtils.getStorePlace(),theParentColumnId);
				}
					

				Bundle data = new Bundle();
				data.putInt("messageColumnId", columnId);
				data.putInt("messageFinalColumnId", columnId);
				Log.d(TAG, "线程发送消息");
				Log.d(TAG, "columnId:" + columnId);

				// The map, possibly null, travels as the message object. A null map ends paging
				// because the handler then sets isHashMore to false.
				Message message = handler.obtainMessage(0, map);
				message.setData(data);
				handler.sendMessage(message);

			}
		}.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode, not requestCode. Only code 101 from the screening screen is
		// handled, and it reloads the first page with the chosen filter.
		switch (resultCode) {
		case SCREENING_GETKEYWORD_SUCCESS:
			Bundle bundle = data.getExtras();
			// 获取关键字
			screeningKeyword1 = bundle.getString("key1");
			screeningKeyword2 = bundle.getString("key2");
			// Both keys blank turns screening off, so the reload below shows the unfiltered
			// column.
			if (StringUtils.isBlank(screeningKeyword1)
					&& StringUtils.isBlank(screeningKeyword2)) {
				isScreen = false;
			}else {
				isScreen = true;
			}
			MyGridDataAsyncTask getListDataTask = new MyGridDataAsyncTask(
					currentColumn, 0, mUpdateViewHandler);
			progressView.setVisibility(View.VISIBLE);
			getListDataTask.execute(dataView);
			break;		
		}
	}
	
	
	// 异步任务获取栏目新闻
	class MyGridDataAsyncTask extends AsyncTask<StaggeredGridView, Void,StaggeredGridView> {
		/**
		 * Taken from the column in onPreExecute, on the UI thread, before the background work
		 * reads it.
		 */
		int columnId;
		Handler updateView = null;
		Column column;
		boolean isTrue;

		public MyGridDataAsyncTask(Column column, int index, Handler hander) {
			super();
			this.updateView = hander;
			this.column = column;
			isTrue = false;
		}

		// 执行任务之前需要处理的事项
		@Override
		protected void onPreExecute() {
			Log.i(TAG, "MyAsyncTask===onPreExecute");
			progressView.setVisibility(View.VISIBLE);
			// The column passed to the constructor must not be null.
			columnId = column.getColumnID();
			thisColumnName = column.getColumnName();
			thisColumnTopNum = column.getColumnTopNum();
			
			readApp.thisColumnID = columnId;
			readApp.thisColumnName = thisColumnName;
			Log.i(TAG, "MyAsyncTask===readApp.thisColumnName==="
					+ readApp.thisColumnName);
			Log.i(TAG, "MyAsyncTask===readApp.thisColumnID==="
					+ readApp.thisColumnID);
			// Resetting the cursor makes the next bottom page start right after this fresh first
			// page.
			thisLastdocID = 0;
			thisRowNumber = 0;
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			// The analytics tag joins the two ids with a dash; parent 3 and child 12 give "3-12".
			String tag = theParentColumnId+"-"+columnId;
			MobclickAgent.onEvent(mContext, "columnClick",tag);
		}

		// doInBackground方法内部执行后台任务,不可在此方法内修改UI
		@Override
		protected StaggeredGridView doInBackground(StaggeredGridView... param) {
			// 获取数据
			Log.i(TAG, "MyAsyncTask===doInBackground");

			param[0].setDateByColumnId(columnId);

			HashMap<String, Object> map = null;
			// Screened lists query the server from the start (version, last doc and row all 0) and
			// skip local storage.
			if (isScreen) {
				map = (HashMap<String, Object>) ReaderHelper
				.getScreenArticalMap(mContext,
						ReaderApplication.columnServer, columnId,
						0, 0, 0, 20, 
						theParentColumnId, 
						screeningKeyword1, screeningKeyword2,
						ReaderApplication.siteid);
			} else {
				
				int nDownLoadCnt = 20;
				PListTypeXmlParser.GetValueById(""
						+ theParentColumnId, "ColumnType", mContext,
						readApp.map_map_Id_Url);
				// Without a network only the locally stored copy is read, so a column downloaded
				// earlier still shows offline.
				if (InfoHelper.checkNetWork(mContext)) {
					if (LoginActivity.isLogin) {
						Log.e("KKKKKKKKKKKKKK","登录22222222222222222222222222222");
						
						// Both branches send this fragment's columnVersion field.
						ReaderHelper.columnTextFilesDocGenerate(mContext,
								ReaderApplication.columnServer, columnId,
								columnVersion, 0, 0,
								nDownLoadCnt, theParentColumnId,
								LoginActivity.userName,
								LoginActivity.passWord,
								ReaderApplication.appID, ReaderApplication.CustomerId);
					} else {
						Log.e("KKKKKKKKKKKKKK","非登录22222222222222222222222222222");
						ReaderHelper.columnTextFilesDocGenerate(mContext,
								ReaderApplication.columnServer, columnId,
								columnVersion, 0, 0, nDownLoadCnt,
								theParentColumnId);
					}
				}
				map = ReaderHelper.getColumnAtricalsMap(
						mContext, columnId, 0, nDownLoadCnt,
						FileUtils.getStorePlace(),theParentColumnId);
			}
			
				
			// The version from the fetched map is saved for currentColumn; a null map stores 0.
			if (map != null) {
				updateColumnVersion(currentColumn,
						MapUtils.getInteger(map, "version"));
			} else {
				updateColumnVersion(currentColumn, 0);
			}
			if (map != null && map.containsKey("hasMore")) {
				isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
			}else {
				isHashMore = false;
			}
			ArrayList<HashMap<String, String>> arr = ReaderHelper
					.getColumnArticalsList(map);
			DataAdapterFactory.setDataList(activity, arr, columnId);
			ArrayList<HashMap<String, String>> dataList = DataAdapterFactory
					.getDataList(activity, columnId);
			DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory
					.getDataList(activity, columnId).size());
			readApp.currentCounter = DataAdapterFactory
					.getCurrentCounter(activity);
			// Recomputes the paging cursor from the stored list; an empty list leaves both values
			// at the 0 set in onPreExecute.
			if (dataList != null && readApp.currentCounter > 0) {
				thisRowNumber = readApp.currentCounter - 1;
				HashMap<String, String> lastItem = dataList
						.get(thisRowNumber);
				if (lastItem != null && lastItem.containsKey("fileId")) {
					thisLastdocID = Integer.parseInt(lastItem.get("fileId")
							.toString());
				}
			}
		

			return param[0];
		}

		// onPostExecute方法用于在执行完后台任务后更新UI,显示结果
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(StaggeredGridView result) {
			Log.i(TAG, "MyAsyncTask===onPostExecute===columnId===" + columnId);
			

			// 取数据
			dataLists = DataAdapterFactory.getDataList(activity, columnId);
			// A new adapter is built for each load, so earlier adapters stop being used.
			adapter = getColumnAdapter();
			if (adapter instanceof FlowImageAdapter  ) {								  //图片流
				((FlowImageAdapter) adapter).setData(dataLists);
			} 
			
			if (adapter != null) {// 有adapter
				dataView.setAdapter(adapter);
			}
			updateAdapterView();
			if (isHashMore) {// 设置下一页图标
				footerView.setTextView(mContext.getString(R.string.newslist_more_text));
				footerView.setVisibility(View.VISIBLE);
			} else {
				footerView.setVisibility(View.GONE);
			}

		
				// Reads back the version just saved in doInBackground, so the next page request
				// sends the current columnVersion.
				getVersionByColumn(currentColumn);

			
			progressView.setVisibility(View.INVISIBLE);
			dataView.setVisibility(View.VISIBLE);
			updateView.sendEmptyMessage(1);
		}
	}

	/**
	 * Pull-to-refresh: downloads the first page, refreshes the column tree, re-finds currentColumn
	 * and then rebuilds the grid through setListView.
	 */
	class NewsListViewPagerRefresh extends
			AsyncTask<HashMap<String, Integer>, Integer, Integer> {
		/**
		 * Set only when the network check passes; otherwise it stays 0, and the -1 result then
		 * keeps setListView from using it.
		 */
		int columnId;
		StaggeredGridView listView;

		public NewsListViewPagerRefresh() {
		}

		public NewsListViewPagerRefresh(StaggeredGridView lv) {
			listView = lv;
		}

		@Override
		protected void onPreExecute() {
			// 显示进度条
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			// A refresh always drops screening, although the keywords themselves are kept.
			isScreen = false;
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(HashMap<String, Integer>... params) {
			// Stays -1 when there is no network or no parameter, so no list rebuild follows.
			int iDownFlag = -1;
			int iSize = params.length;

			if (InfoHelper.checkNetWork(mContext) && iSize > 0) {
				int iColumnId = params[0].get("columnId");
				columnId = iColumnId;
				int iColumnVersion = params[0]
						.get("columnVersion");
				Log.i(TAG, "下拉刷新===columnId===" + iColumnId
						+ "columnVersion===" + iColumnVersion);

				Log.i(TAG, "下拉刷新,doInBackground==columnId==" + columnId
						+ ",thisColumnIndex==" + columnId);

				int nDownLoadCnt = 20;
				PListTypeXmlParser.GetValueById(""
						+ theParentColumnId, "ColumnType", mContext,
						readApp.map_map_Id_Url);
				ReaderApplication.isManualFlush = true;

				if (LoginActivity.isLogin) {
					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(
							mContext, ReaderApplication.columnServer,
							iColumnId, iColumnVersion, 0, 0, nDownLoadCnt,
							theParentColumnId, LoginActivity.userName,
							LoginActivity.passWord, ReaderApplication.appID,
							ReaderApplication.CustomerId);

				} else {
					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(
							mContext, ReaderApplication.columnServer,
							iColumnId, iColumnVersion, 0, 0, nDownLoadCnt,
							theParentColumnId);
				}

			}
			// Reads the stored column-tree version for the parent so the server sends only newer
			// column data.
			int oldVersion = ReaderHelper.getColumnVersionByType(
					mContext, ReaderApplication.siteid,theParentColumnId);
			new UpdateColumnsByVersion(oldVersion).update();
			columns = ReaderHelper.getColumnsByAttId(mContext,
					siteID, theParentColumnId);
			for (Column cloumn : columns) {
				if (cloumn.getColumnID() == thisColumnID) {
					currentColumn = cloumn;
					break;
				}
			}
			// Requires thisColumnID to still exist in the refreshed column list.
			thisColumnTopNum = currentColumn.getColumnTopNum();
			try {
				// The background work then ends at least one second after the download, so the
				// refresh indicator stays up at least that long.
				Thread.sleep(1000);// 暂停1s
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return iDownFlag;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// 隐藏进度条
			
			listView.onRefreshComplete();
			// onRefreshComplete runs first for every result. -1 only hides the progress bar, 0 and
			// 1 also rebuild the list, and other values are not handled.
			switch (result) {
			case -1:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				break;
			case 0:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setListView(listView, columnId);
				break;
			case 1:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setListView(listView, columnId);
				break;
			}

		}
	}
	
	/**
	 * Refreshes the parent's column list from the server when a network is available, starting
	 * from the version given to the constructor.
	 */
	class UpdateColumnsByVersion {
		private int version = 0;

		public UpdateColumnsByVersion(int oldVersion) {
			version = oldVersion;
		}

		public void update() {
			if (InfoHelper.checkNetWork(mContext)) {
				int newFlag = ReaderHelper.columnsDocGenerate(
						mContext, ReaderApplication.columnServer,
						siteID, theParentColumnId, version);
				// A flag of 0 reloads columns from storage; any other flag or no network leaves
				// the list as it was.
				if (newFlag == 0) {
					columns = ReaderHelper.getColumnsByAttId(
							mContext, siteID, theParentColumnId);
				}
			}
		}
	}
}
