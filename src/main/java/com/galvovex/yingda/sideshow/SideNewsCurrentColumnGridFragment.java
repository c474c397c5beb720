/*
 * Shows the articles of one column as a pull-to-refresh grid and opens an image viewer for a
 * tapped item. onCreate reads the column ids from the arguments, and onCreateView then finds the
 * matching Column and starts MyGridDataAsyncTask for the first page. Reaching the last item runs
 * getNextData, which fetches on a worker thread and appends on a Handler. Pulling down runs
 * NewsListViewPagerRefresh, which downloads, refreshes the column list and rebuilds the grid
 * through setListView. All three paths share dataLists, the paging cursors thisLastdocID and
 * thisRowNumber, isHashMore and columnVersion, and mirror the list into DataAdapterFactory and
 * readApp.currentCounter.
 */
package com.galvovex.yingda.sideshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.galvovex.yingda.adapter.GridImageAdapter;
import com.galvovex.yingda.adapter.ImageAdapter;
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
import com.galvovex.yingda.view.PullToRefreshBase;
import com.galvovex.yingda.view.PullToRefreshGridView;
import com.galvovex.yingda.view.TabBarView;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class SideNewsCurrentColumnGridFragment extends Fragment {
	private static final String TAG = "SideNewsCurrentColumnGridFragment";
	// 深度筛选的标志
	private static final int SCREENING_GETKEYWORD_SUCCESS = 101;
	protected Context mContext;
	/** 所属站点id. */
	private int siteID = 0;
	/**当前栏目id **/
	private int thisColumnID = 0;
	/**当前栏目名称 **/
	String thisColumnName = "";
	protected Activity activity;
	protected String activityType = "";
    /**
     * 当前父级栏目id
     **/
	protected int theParentColumnId = 0;
	/**当前父级栏目名 **/
	private String theParentColumnName = "";
	/**当前栏目最后一页最后一篇文章的ID **/
	int thisLastdocID = 0;
	/**需要下载的文章开始位置 **/
	int thisRowNumber = 0;

	/**当前父级栏目id下的栏目信息 **/
	public ArrayList<Column> columns = new ArrayList<Column>();

	/**listview**/
	private PullToRefreshGridView dataView = null;
	/**listview脚部 数据更多**/
	private FooterView footerView = null;
	/**默认适配器**/
	public BaseAdapter adapter = null;
	/**进度条容器视图**/
	View progressView = null;
	/**此刻是否存在更多数据**/
	boolean isHashMore;
	/** Set while a next page is being fetched, so that it is asked for once. */
	private boolean isLoadingMore;

	/**栏目管理数据库操作类**/
	private ColumnHelper columnHelper = null;
	/**当前父级栏目id下的当前栏目信息 **/
	protected Column currentColumn = null;
	/**新栏目版本号**/
	int columnVersion = 0;
	/**
	 * 信息提示toast.
	 */
	private Toast oToast = null;
	/**当前栏目类型**/
	private String columnType;
	/**ListView当前滚动到的位置**/
	private int scrollIndex = 0;
	/**
	 * 动态添加视图.
	 */
	private HomeSideShowView myMoveView;
	/**ListView原数据**/
	private ArrayList<HashMap<String, String>> dataLists = new ArrayList<HashMap<String, String>>();
	/**是否正在进行筛选**/
	private boolean isScreen;
	/** 是否为新闻视图. */
	public boolean isNewsView;	
	/**
	 * Created in onCreateView on the main thread. Its only job is to invalidate the grid after a
	 * first-page load, and onActivityResult reuses it, so it must exist before a screening result
	 * arrives.
	 */
	private Handler mUpdateViewHandler;
	/**
	 * Application object shared by the screens; this fragment writes its thisColumnID,
	 * thisColumnName and currentCounter fields.
	 */
	protected ReaderApplication readApp = null;
	/**
	 * applicaiton公用偏好设置
	 */
	private SharedPreferences readerMsg;
	/**
	 * 水平滚动视图.
	 */
	private HorizontalScrollView mHorizontalScrollView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		mContext = getActivity();
		activity = getActivity();
		// The host's Application must be a ReaderApplication, and the host activity must be a
		// BaseSlidingFragmentActivity for the cast below.
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		readerMsg = activity.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);

		readApp.isAdContiune = true;
		Log.i(TAG, "NewsListActivity===onCreate");
		siteID = ReaderApplication.siteid;
		Bundle bundle = getArguments();
		// Requires arguments to be set on the fragment; getColumnInfo reads the same bundle.
		myMoveView = (HomeSideShowView) bundle.getParcelable("myMoveView");
		
		//更改SlidingActivity触摸模式
		((BaseSlidingFragmentActivity) activity)
				.getSlidingMenu()
				.setTouchModeAbove(0);
		
		// Must run after readApp and mContext are set, because it resolves columnType through
		// readApp.map_map_Id_Url.
		this.getColumnInfo();
		// Resets static flags shared with the home and tab views so they see this screen as the
		// active one.
		TabBarView.isFirst = true;
		HomeSideShowView.startPosition = 0;
		HomeSideShowActivity.isDestory = false;
		HomeSideShowActivity.isMainView = false;
		SideNewsFragment.isNewsView = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = this.getActivity();
		activity = this.getActivity();
		// Keyed by the parent column id, unlike columnType, which getColumnInfo resolves from
		// thisColumnID.
		activityType = PListTypeXmlParser.GetValueById(theParentColumnId + "",
				"ColumnType", activity.getApplicationContext(),
				readApp.map_map_Id_Url);
		Log.i(TAG, "activitytype===" + activityType);
		View view = inflater.inflate(R.layout.main_news_currentcolumn_gridview,
				container, false);
		// 初始化UI
		initView(view);

		// Must run before the task is built: onPreExecute reads the id, name and top count from
		// currentColumn, so a column matching thisColumnID has to exist.
		getCurrentColumnInfo();
		mUpdateViewHandler = new Handler() {
			public void handleMessage(Message inputMessage) {
				dataView.invalidate();
			}
		};
		// The index argument 0 is not stored by the constructor.
		MyGridDataAsyncTask getListDataTask = new MyGridDataAsyncTask(
				currentColumn, 0, mUpdateViewHandler);
		getListDataTask.execute(dataView);

		return view;
	}

	/**
	 * Linear search in which the first column whose id equals thisColumnID wins; if none match,
	 * currentColumn keeps its previous value.
	 */
	protected void getCurrentColumnInfo() {
		// 获取同一父级栏目下的栏目集合
		columns = ReaderHelper.getColumnsByAttId(mContext, siteID,
				theParentColumnId);
		for (Column cloumn : columns) {
			if (cloumn.getColumnID() == thisColumnID) {
				currentColumn = cloumn;
				break;
			}
		}
	}

	/**
	 * 初始化列表UI.
	 * 
	 * @see void
	 */
	protected void initView(View view) {
		progressView = view.findViewById(R.id.progressinner);
		dataView = (PullToRefreshGridView) view
				.findViewById(R.id.main_newsgrid);
		footerView = new FooterView(mContext);
		footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
		columnHelper = new ColumnHelper(mContext);
		// Runs after readerMsg and columnHelper exist, because initColumnDateInfo and the
		// listeners depend on them.
		initListView(dataView);
		// columnType comes from getColumnInfo in onCreate; for example, "Image2ViewPage" lays the
		// grid out in two columns and every other type keeps the layout default.
		if ("Image2ViewPage".equals(columnType)) {
			dataView.getRefreshableView().setNumColumns(2);
		}
		// Stays visible until a load finishes and hides it.
		progressView.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化ListView.<br>
	 * 
	 * @param lv
	 *            列表信息
	 * @see void
	 */
	private void initListView(final PullToRefreshGridView lv) {
		lv.setFocusable(true);
		lv.setClipToPadding(false);
		lv.setBackgroundResource(R.color.white);
		lv.initColumnDateInfo(readerMsg, mContext);
		lv.setFadingEdgeLength(0);
		// 下拉刷新
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.i(TAG, "listview下拉刷新");
				HashMap<String, Integer> currentColumnData = new HashMap<String, Integer>();
				Log.i(TAG, "listview下拉刷新,columnId===" + currentColumn.getColumnID());
				// currentColumn must be set by this point, so a refresh before the first load
				// resolved the column cannot proceed.
				currentColumnData.put("columnId", currentColumn.getColumnID());
				// A refresh always sends version 0 rather than the stored columnVersion.
				currentColumnData.put("columnVersion", 0);
				NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(
						dataView);
				mListViewRefresh.execute(currentColumnData);
			}
		});
		// 上拉加载
		lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Pages by thisColumnID; the worker reads the current cursors when it
						// runs.
						getNextData(thisColumnID);
					}
				});
		lv.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// position indexes dataLists directly, so dataLists must be the same list
						// the adapter shows; updateAdapterView keeps them aligned.
						HashMap<String, String> itemData = dataLists.get(position);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						Log.i(TAG, "点击查看新闻详情页");
						bundle.putInt("totalCounter", dataLists.size());
						bundle.putInt("currentID", position);
						bundle.putInt("theNewsID",
								MapUtils.getInteger(itemData, "fileId"));
						bundle.putInt("thisParentColumnId",
								theParentColumnId);
						bundle.putString("thisParentColumnName",
								theParentColumnName);
						// This first putExtras copies only the keys put so far; the second
						// putExtras below adds the keys put after this line.
						intent.putExtras(bundle);
						bundle.putString("title",
								MapUtils.getString(itemData, "title"));
						bundle.putString("shareUrl",
								MapUtils.getString(
										itemData, "shareUrl"));
						bundle.putInt("position", position);
						bundle.putString("theContentUrl",
								MapUtils.getString(itemData,
										"contentUrl"));
						bundle.putBoolean("isCollect", false);
						bundle.putBoolean("isMore", isHashMore);
						bundle.putString("fileId",
								MapUtils.getString(itemData, "fileId"));

						bundle.putInt("theParentColumnId",
								theParentColumnId);
						bundle.putString("theParentColumnName",
								theParentColumnName);
						// Sent as a query fragment, for example "&columnId=12" for column 12.
						bundle.putString("columnId",
								"&columnId=" + thisColumnID);
						intent.putExtras(bundle);
						intent.setClass(mContext,
								ImageViewActivity.class);
						// Started through the host activity with request code 201.
						activity.startActivityForResult(intent, 201);
					}
				});
	}

	/**
	 * 加载某一View.
	 * 
	 * @param layoutID
	 *            布局Id.
	 * @return View 视图.
	 */
	private View makeView(int layoutID) {
		return View.inflate(activity, layoutID, null);
	}

	/**
	 * 通过栏目获取新栏目版本号.
	 * 
	 * @param column
	 *            当前栏目.
	 * @see void
	 */
	public synchronized void getVersionByColumn(Column column) {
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
	 * 更新栏目版本号 .
	 * 
	 * @param column
	 *            当前栏目.
	 * @param iVersion
	 *            当前版本号.
	 * @see void
	 */
	public synchronized void updateColumnVersion(Column column, int iVersion) {
		if (column != null) {
			columnHelper.open();
			// Writes the row when the column is new and updates it otherwise.
			columnHelper.updateOrCreate(column, iVersion);
			columnHelper.close();
		}
	}
	/**获取传过来的栏目信息.**/
	private void getColumnInfo() {
		// A missing key falls back to 0 for the ids and "" for the name.
		Bundle bundle = this.getArguments();
		theParentColumnId = bundle.containsKey("theParentColumnID") ? bundle
				.getInt("theParentColumnID") : 0;
		thisColumnID = bundle.containsKey("thisAttID") ? bundle
				.getInt("thisAttID") : 0;
		theParentColumnName = bundle
				.containsKey("theParentColumnName") ? bundle
				.getString("theParentColumnName") : "";
		// getString can still return null when the key is present with a null value.
		if (theParentColumnName != null) {
			theParentColumnName = theParentColumnName.trim();
		}
		columnType = PListTypeXmlParser.GetValueById(thisColumnID + "",
				"ColumnType", mContext, readApp.map_map_Id_Url);

	}

	/**
	 * 按栏目ID加载文章列表.
	 * 
	 * @param listView
	 *            视图
	 * @param columnId
	 *            栏目id
	 * @see void
	 */
	private void setListView(PullToRefreshGridView listView, int columnId) {
		// Runs after a pull-down refresh and reads only the locally stored article file, starting
		// at offset 0 with 20 items.
		int nDownLoadCnt = 20;
		PListTypeXmlParser.GetValueById(theParentColumnId
				+ "", "ColumnType", mContext, readApp.map_map_Id_Url);
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(
				mContext, columnId, 0, nDownLoadCnt, FileUtils.getStorePlace(),
				theParentColumnId);
		// update column version
		if (map != null) {
			// Stores the version from the fresh file, or 0 when no file could be read, so the next
			// request carries it.
			this.updateColumnVersion(currentColumn,
					MapUtils.getInteger(map, "version"));
		} else {
			this.updateColumnVersion(currentColumn, 0);
		}
		if (map != null && map.containsKey("hasMore")) {
			// String.valueOf then Boolean: "true" in any case gives true, and every other value
			// gives false.
			isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
		} else {
			isHashMore = false;
		}
		ArrayList<HashMap<String, String>> arr = ReaderHelper
				.getColumnArticalsList(map);
		// DataAdapterFactory holds the list per activity and column, and the counter is set to
		// that list's size.
		DataAdapterFactory.setDataList(activity, arr, columnId);
		dataLists = DataAdapterFactory.getDataList(activity, columnId);
		DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory
				.getDataList(activity, columnId).size());
		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
		if (dataLists != null && readApp.currentCounter > 0) {
			// Paging cursors: with 20 items, thisRowNumber becomes 19 and thisLastdocID becomes
			// item 19's fileId, which must be numeric text for parseInt.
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
			// An empty list hides the grid and leaves the progress view showing; a later list
			// with items shows the grid again.
			listView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
		}
		// Re-reads the stored list so the adapter and the click handler use the instance held by
		// DataAdapterFactory.
		dataLists = DataAdapterFactory.getDataList(activity, columnId);
		// Builds a new adapter on each call, replacing the previous one on the grid.
		adapter = getColumnAdapter();
		if (adapter != null) {
			listView.getRefreshableView().setAdapter(adapter);
		}
		updateAdapterView();
		if (isHashMore) {
			footerView.setTextView(mContext
					.getString(R.string.newslist_more_text));
		}
	}

	/**
	 * 刷新视图适配器.
	 * 
	 * @see void
	 */
	private void updateAdapterView() {
		// Only NewsAdapter and ImageAdapter get the new list pushed; any other adapter keeps the
		// list it was constructed with.
		if (adapter instanceof NewsAdapter) {
			((NewsAdapter) adapter).setMyMoveView(myMoveView);
			((NewsAdapter) adapter).setData(dataLists);
		} else if (adapter instanceof ImageAdapter) {
			((ImageAdapter) adapter).setData(dataLists);
		}
		// getColumnAdapter never returns null, so adapter is always set when this runs from the
		// shown callers.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取视图适配器.
	 * 
	 * @see BaseAdapter
	 */
	private BaseAdapter getColumnAdapter() {
		BaseAdapter adapter;
		// Grid image items for "Image2ViewPage"; every other type uses the news adapter with the
		// top count taken from the current column.
		if ("Image2ViewPage".equals(columnType)) {
			adapter = new GridImageAdapter(activity, mContext, dataLists,
					dataView.getRefreshableView(), theParentColumnId);
		} else {
			adapter = new NewsAdapter(activity, dataLists,
					theParentColumnId, theParentColumnName, thisColumnTopNum,
					thisColumnID, columnType);
		}
		return adapter;
	}

	/**
	 * Set to the size of dataLists just before a page is appended, which is the index of the first
	 * appended item.
	 */
	private int oldIndex;
	/**
	 * 加载更多数据.
	 * 
	 * @param columnId
	 *            当前栏目id
	 * @see void
	 */
	private void getNextData(final int columnId) {
		ReaderApplication.isManualFlush = true;
		// With no more pages, or while the next page is loading, nothing is requested.
		// isManualFlush is still set above.
		if (isHashMore == false || isLoadingMore) {
			return;
		}
		// Cleared in the handler when the result arrives; until then, further last-item events
		// return early.
		isLoadingMore = true;
		footerView.setTextView(mContext
				.getString(R.string.newslist_more_loading_text));
		footerView.setProgressVisibility(View.VISIBLE);
		AndroidReader.progressBarDisplay(true, readApp.thisAttName);
		// Bound to the calling thread's looper, the UI thread for the scroll listener, so
		// handleMessage may touch views and shared state.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				int messageColumnIndex = message.getData().getInt(
						"messageOldColumnIndex");
				int messageColumnId = message.getData().getInt("messageColumnId");
				Log.d(TAG, "接收处理消息线程:");
				Log.d(TAG, "messageColumnIndex:" + messageColumnIndex);
				Log.d(TAG, "messageColumnId:" + messageColumnId);
				Log.d(TAG, "columnId:" + columnId);
				footerView.setTextView(mContext
						.getString(R.string.newslist_more_text));
				footerView.setProgressVisibility(View.GONE);
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				// The map produced by the worker; it is null when nothing could be read, and then
				// hasMore is false and nothing is appended.
				HashMap<String, Object> moreMap = (HashMap<String, Object>) (message.obj);
				isLoadingMore = false;
				if (moreMap != null && moreMap.containsKey("hasMore")) {
					isHashMore = new Boolean(String.valueOf(moreMap
							.get("hasMore")));
				} else {
					isHashMore = false;
				}
				oldIndex=dataLists.size();
				// With a count of 0, nothing is appended and the cursors stay as they were, but
				// the adapter is still refreshed.
				int moreCounter = ReaderHelper
						.getColumnArticalsCount(moreMap);
				if (moreCounter > 0) {
					ArrayList<HashMap<String, String>> moreList = ReaderHelper
							.getColumnArticalsList(moreMap);
					if (moreList != null && dataLists != null) {
						// Appends to the same list instance the adapter holds, then stores it back
						// under the message's column id, which equals columnId.
						dataLists.addAll(moreList);
						DataAdapterFactory.setDataList(activity, dataLists,
								messageColumnId);
						DataAdapterFactory.setCurrentCounter(activity,
								dataLists.size());
					}
					readApp.currentCounter = DataAdapterFactory
							.getCurrentCounter(activity);
					// For example, 20 shown items plus 20 new ones give a counter of 40, so
					// thisRowNumber becomes 39 and thisLastdocID becomes the last new item's
					// fileId.
					thisRowNumber = readApp.currentCounter - 1;
					thisLastdocID = Integer.parseInt(moreList.get(
							moreCounter - 1).get("fileId"));
				}
				Log.d(TAG, "我猜页面未切换");
				updateAdapterView();
			}
		};
		// The worker reads isScreen, columnVersion and the two cursors at the moment it runs.
		new Thread() {
			public void run() {
				HashMap<String, Object> map;
				// Screening asks the server directly, continuing after thisLastdocID and
				// thisRowNumber, 20 at a time, filtered by both keywords.
				if (isScreen) {
					map = (HashMap<String, Object>) ReaderHelper.getScreenArticalMap(mContext,
							ReaderApplication.columnServer, columnId,
							columnVersion, thisLastdocID, thisRowNumber, 20,
							theParentColumnId, screeningKeyword1,
							screeningKeyword2, ReaderApplication.siteid);
				} else {
					int nDownLoadCnt = 20;
					// Both branches download the next page into local storage; their return value
					// is ignored, and the page is read from the local file below whether or not
					// the download succeeded.
					if(LoginActivity.isLogin){
						ReaderHelper.columnTextFilesDocGenerate(
							mContext, ReaderApplication.columnServer, columnId,
							columnVersion, thisLastdocID, thisRowNumber,
							nDownLoadCnt, theParentColumnId,
							LoginActivity.userName,
							LoginActivity.passWord,
							ReaderApplication.appID, ReaderApplication.CustomerId);
					}else{
						ReaderHelper.columnTextFilesDocGenerate(
								mContext, ReaderApplication.columnServer, columnId,
								columnVersion, thisLastdocID, thisRowNumber,
								nDownLoadCnt, theParentColumnId);
					}
					// Reads up to 20 stored articles that follow thisLastdocID.
					map = ReaderHelper.getColumnAtricalsMap(mContext, columnId,
							thisLastdocID, 20, FileUtils.getStorePlace(),
							theParentColumnId);
				}
				Bundle data = new Bundle();
				data.putInt("messageColumnId", columnId);
				data.putInt("messageFinalColumnId", columnId);
				Log.d(TAG, "线程发送消息");
				Log.d(TAG, "columnId:" + columnId);
				// what is 0 and obj is the map; the handler reads only obj and the data bundle.
				Message message = handler.obtainMessage(0, map);
				message.setData(data);
				handler.sendMessage(message);
			}
		}.start();
	}

	// 深度筛选需要的参数key1 和key2
	private String screeningKeyword1=null;
	private String screeningKeyword2=null;


	/**
	 * Branches on resultCode, so any request whose result carries code 101 is treated as a
	 * screening result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case SCREENING_GETKEYWORD_SUCCESS:
			//获取深度筛选新闻传过来的关键字
			Bundle bundle = data.getExtras();
			screeningKeyword1 = bundle.getString("key1");
			screeningKeyword2 = bundle.getString("key2");				
			//关键字均为空时不进行筛选
			if(StringUtils.isBlank(screeningKeyword1)&&StringUtils.isBlank(screeningKeyword2)){
				isScreen = false;
			}else{
				isScreen = true;
			}
			// Reloads from the first page, since onPreExecute resets both cursors to 0.
			MyGridDataAsyncTask getListDataTask = new MyGridDataAsyncTask(
					currentColumn, 0, mUpdateViewHandler);
			progressView.setVisibility(View.VISIBLE);
			getListDataTask.execute(dataView);
			break;
		}
	}
	/**
	 * Set in MyGridDataAsyncTask.onPreExecute and after a refresh; passed to NewsAdapter.
	 */
	int thisColumnTopNum;
	/**
	 * Loads the first page of the column, then installs a fresh adapter and shows the grid.
	 */
	class MyGridDataAsyncTask extends
			AsyncTask<PullToRefreshGridView, Void, PullToRefreshGridView> {
		boolean isTrue;
		int columnId;
		Column column;
		Handler updateView = null;

		public MyGridDataAsyncTask(Column column, int index, Handler hander) {
			updateView = hander;
			this.column = column;
			isTrue = false;
		}

		@Override
		protected void onPreExecute() {
			Log.i(TAG, "MyAsyncTask===onPreExecute");
			progressView.setVisibility(View.VISIBLE);
			// Published to readApp so other screens see which column is open.
			columnId = column.getColumnID();
			thisColumnName = column.getColumnName();
			thisColumnTopNum = column.getColumnTopNum();
			readApp.thisColumnID = columnId;
			readApp.thisColumnName = thisColumnName;
			Log.i(TAG, "MyAsyncTask===readApp.thisColumnName==="
					+ readApp.thisColumnName);
			Log.i(TAG, "MyAsyncTask===readApp.thisColumnID===" + readApp.thisColumnID);
			// Resets the paging cursors so later pages start after this first page.
			thisLastdocID = 0;
			thisRowNumber = 0;
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			String tag = theParentColumnId + "-" + columnId;
			// The analytics tag joins parent and column ids, for example "3-12".
			MobclickAgent.onEvent(mContext, "columnClick", tag);
		}

		@Override
		protected PullToRefreshGridView doInBackground(
				PullToRefreshGridView... params) {
			Log.i(TAG, "MyAsyncTask===doInBackground");
			// Passes the column id to the grid view.
			params[0].setDateByColumnId(columnId);
			//深度筛选获取数据
			HashMap<String, Object> map;
			// Screening fetches the first 20 matches straight from the server, with version, last
			// document and row all 0.
			if (isScreen) {
				map = (HashMap<String, Object>) ReaderHelper.getScreenArticalMap(mContext,
						ReaderApplication.columnServer, columnId, 0, 0, 0, 20,
						theParentColumnId, screeningKeyword1, screeningKeyword2,
						ReaderApplication.siteid);
			} else {
				// 初始下载条数
				int nDownLoadCnt = 20;
				PListTypeXmlParser.GetValueById(theParentColumnId + "",
						"ColumnType", mContext, readApp.map_map_Id_Url);
				// Without a network connection no download is tried, and the previously stored
				// file is shown.
				if (InfoHelper.checkNetWork(mContext)) {
					if(LoginActivity.isLogin){
						Log.e("KKKKKKKKKKKKKK","登陆22222222222222222222222222222");
					// Logged-in and anonymous requests both send this fragment's columnVersion.
					ReaderHelper.columnTextFilesDocGenerate(
							mContext, ReaderApplication.columnServer, columnId,
							columnVersion, 0, 0, nDownLoadCnt,
							theParentColumnId, LoginActivity.userName,
							LoginActivity.passWord,
							ReaderApplication.appID, ReaderApplication.CustomerId);
					}else{
						Log.e("KKKKKKKKKKKKKK","非登陆22222222222222222222222222222");
						ReaderHelper.columnTextFilesDocGenerate(
								mContext, ReaderApplication.columnServer, columnId,
								columnVersion, 0, 0, nDownLoadCnt,
								theParentColumnId);
					}
				}
				map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, 0,
						nDownLoadCnt, FileUtils.getStorePlace(),
						theParentColumnId);
				// Stores the file's version, or 0 when no file could be read; onPostExecute then
				// reloads it into columnVersion.
				if (map != null) {
					updateColumnVersion(currentColumn,
							MapUtils.getInteger(map, "version"));
				} else {
					updateColumnVersion(currentColumn, 0);
				}
			}
			if (map != null && map.containsKey("hasMore")) {
				isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
			} else {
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
			// Same cursor derivation as in setListView; an empty list leaves both cursors at 0.
			if (dataList != null && readApp.currentCounter > 0) {
				thisRowNumber = readApp.currentCounter - 1;
				HashMap<String, String> lastItem = dataList
						.get(thisRowNumber);
				if (lastItem != null && lastItem.containsKey("fileId")) {
					thisLastdocID = Integer.parseInt(lastItem.get("fileId")
							.toString());
				}
			}
			// Returns the grid it was given, so onPostExecute can install the adapter on it.
			return params[0];
		}

		@Override
		protected void onPostExecute(PullToRefreshGridView result) {
			Log.i(TAG, "MyAsyncTask===onPostExecute===columnId===" + columnId);
			// Runs on the UI thread, so the list and adapter are swapped here rather than in
			// doInBackground.
			dataLists = DataAdapterFactory.getDataList(activity, columnId);
			adapter = getColumnAdapter();
			if (adapter != null) {
				result.getRefreshableView().setAdapter(adapter);
			}
			updateAdapterView();
			if (isHashMore) {
				footerView.setTextView(mContext.getString(R.string.newslist_more_text));
			}
			// Refreshes columnVersion from the database so the next page request carries the
			// version stored above.
			getVersionByColumn(currentColumn);

			progressView.setVisibility(View.INVISIBLE);
			result.setVisibility(View.VISIBLE);

			// Only the arrival of the message matters; the handler ignores its what value and
			// invalidates the grid.
			updateView.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Handles pull-down refresh by downloading page one, refreshing the column list and redrawing
	 * through setListView.
	 */
	class NewsListViewPagerRefresh extends
			AsyncTask<HashMap<String, Integer>, Integer, Integer> {
		int columnId;
		PullToRefreshGridView listView;

		/**
		 * Leaves listView null, while onPostExecute calls it; only the one-argument constructor is
		 * used here.
		 */
		public NewsListViewPagerRefresh() {

		}

		public NewsListViewPagerRefresh(PullToRefreshGridView lv) {
			listView = lv;
		}

		@Override
		protected void onPreExecute() {
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			// A pull-down refresh always lists the column without screening, but the stored
			// keywords are kept.
			isScreen = false;
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(
				HashMap<String, Integer>... params) {
			int iSize;
			// Stays -1 when offline or when no map was passed, and onPostExecute then leaves the
			// list unchanged.
			int iDownFlag = -1;
			iSize = params.length;
			// 是否成功连接网络
			if (InfoHelper.checkNetWork(SideNewsCurrentColumnGridFragment.this.mContext)) {
				if (iSize > 0) {
					// Both "columnId" and "columnVersion" must be present, because they are
					// unboxed to int.
					int iColumnId = params[0].get("columnId");
					columnId = iColumnId;
					int iColumnVersion = params[0]
							.get("columnVersion");
					Log.i(TAG, "下拉刷新===columnId===" + iColumnId + "columnVersion==="
							+ iColumnVersion);
					Log.i(TAG, "下拉刷新,doInBackground==columnId==" + columnId
							+ ",thisColumnIndex==" + columnId);
					// 初始下载条数
					int nDownLoadCnt = 20;
					PListTypeXmlParser.GetValueById(theParentColumnId + "",
							"ColumnType", mContext, readApp.map_map_Id_Url);
					ReaderApplication.isManualFlush = true;
					if(LoginActivity.isLogin){
						iDownFlag = ReaderHelper.columnTextFilesDocGenerate(
								mContext, ReaderApplication.columnServer,
								iColumnId, iColumnVersion, 0, 0, nDownLoadCnt,
								theParentColumnId,
								LoginActivity.userName,
								LoginActivity.passWord, ReaderApplication.appID,
								ReaderApplication.CustomerId);
					}else{
						iDownFlag = ReaderHelper.columnTextFilesDocGenerate(
								mContext, ReaderApplication.columnServer,
								iColumnId, iColumnVersion, 0, 0, nDownLoadCnt,
								theParentColumnId);
					}
				}
			}
			// Uses the stored version of the parent's column list to ask the server whether the
			// list changed.
			int oldVersion = ReaderHelper.getColumnVersionByType(
					SideNewsCurrentColumnGridFragment.this.mContext, ReaderApplication.siteid,
					theParentColumnId);
			new UpdateColumnsByVersion(oldVersion).update();
			columns = ReaderHelper.getColumnsByAttId(mContext, siteID,
					theParentColumnId);
			// Re-resolves currentColumn from the reloaded columns, keeping the old one when no
			// column matches.
			for (Column cloumn : columns) {
				if (cloumn.getColumnID() == thisColumnID) {
					currentColumn = cloumn;
					break;
				}
			}
			thisColumnTopNum = currentColumn.getColumnTopNum();
			try {
				// Holds the refresh spinner for at least one extra second; this runs on the
				// background thread.
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return iDownFlag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			listView.onRefreshComplete();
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
	private int oldVersion = 0;
	private int newVersion = -1;

	/**
	 * Downloads the column list of theParentColumnId when the server reports a version newer than
	 * the one passed in.
	 */
	class UpdateColumnsByVersion {
		private int version = 0;

		public UpdateColumnsByVersion(int oldVersion) {
			this.version = oldVersion;
		}

		public void update() {
			if (InfoHelper.checkNetWork(SideNewsCurrentColumnGridFragment.this.mContext)) {
				// A flag of 0 means a new list was stored, so the outer columns field is reloaded
				// from it; other flags, or no network, leave columns unchanged.
				int newFlag = ReaderHelper.columnsDocGenerate(
						SideNewsCurrentColumnGridFragment.this.mContext,
						ReaderApplication.columnServer, siteID,
						theParentColumnId, version);
				if (newFlag == 0) {
					columns = ReaderHelper.getColumnsByAttId(
							SideNewsCurrentColumnGridFragment.this.mContext,
							siteID, theParentColumnId);
				}
			}
		}
	}
}
