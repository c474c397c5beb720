/*
 * Shows the child columns of one parent column as a grid or list with a header image, and opens a
 * screen for the column the user taps. Column lists and article pages are first read from local
 * cache through ReaderHelper and then refreshed by background threads and AsyncTasks. Those
 * workers hand control back to the UI through two Handlers, which rebuild the adapters. Most state
 * lives in instance fields such as columns, currentColumn, columnVersion and the download flags;
 * background workers write them and the main thread reads them. onCreateView must run initView
 * before getParentColumnInfo and GetItemListPara, and MyColumnVersionTask then builds the first
 * grid.
 */
package com.galvovex.yingda.sideshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.dpsstore.HTTPUtils;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.activity.AndroidReader;
import com.galvovex.yingda.activity.BaseActivity;
import com.galvovex.yingda.activity.LoginActivity;
import com.galvovex.yingda.adapter.DataAdapterFactory;
import com.galvovex.yingda.adapter.LocalTopAdapter;
import com.galvovex.yingda.adapter.NewsAdapter;
import com.galvovex.yingda.bean.Column;
import com.galvovex.yingda.common.FileUtils;
import com.galvovex.yingda.common.MapUtils;
import com.galvovex.yingda.common.ReaderHelper;
import com.galvovex.yingda.common.XmlParseUtils;
import com.galvovex.yingda.firstissue.BooksRecommendAndDesigners;
import com.galvovex.yingda.firstissue.HomeSideShowActivity;
import com.galvovex.yingda.firstissue.HomeSideShowView;
import com.galvovex.yingda.firstissue.MaintainService;
import com.galvovex.yingda.firstissue.slidingmenu.BaseSlidingFragmentActivity;
import com.galvovex.yingda.provider.ColumnHelper;
import com.galvovex.yingda.view.AdvertView;
import com.galvovex.yingda.view.FooterView;
import com.galvovex.yingda.view.GridViewWithHeaderAndFooter;
import com.galvovex.yingda.view.TabBarView;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Expects fragment arguments with the keys myMoveView and activitytype, plus either parentColumnId
 * and parentColumnName (when readApp.isColumnThree is set) or thisAttID.
 */
public class SideLocalServiceFragment extends Fragment {

	private String TAG = "SideLocalServiceFragment";
	
	private Context mContext;
	private Activity activity;
	
	/**
	 * Static, so it is shared by every instance of this fragment; onDestroy shuts it down only
	 * when it has been set.
	 */
	public static ScheduledExecutorService scheduledExecutor;	
	/**
	 * Copied from ReaderApplication.siteid in onCreateView and passed to every column query and
	 * download.
	 */
	private int siteID = 0;//当前中心
	/**
	 * lastColumnID and lastColumnIndex remember the previous selection so that initlLocalGride and
	 * initColumnTab can restore it.
	 */
	private int lastColumnID = 0; // 上一个栏目ID
	private int lastColumnIndex = 0; // 上一个栏目Index
	private int thisColumnID = 0; // 当前栏目ID
	private int thisColumnIndex = 0; // 当前栏目Index
	private String thisColumnName = "";
	/**
	 * Paging cursor for getNextData: the fileId of the last loaded item. setListView, setTopView
	 * and the more-data handler set it, and columnClick resets it to 0.
	 */
	private  int thisLastdocID =0;//每次这次加载的列表中的最后一条docid
	/**
	 * Despite its name, this holds the index of the last loaded item, that is the loaded count
	 * minus one; for example, 20 loaded items give 19.
	 */
	private  int thisRowNumber=0;//当前已经加载的列表中的新闻总条数	
	/**
	 * Taken from the "hasMore" value of the cached article map. It is true only when that value's
	 * text parses as the Boolean true, and it decides whether the footer gets a click listener.
	 */
	private boolean isHashMore = false;
    
	private ImageView logImageView = null; // Logo图片
	private NewsAdapter newsAdapter = null; // 新闻列表Adapter
	private LocalTopAdapter topAdapter = null; //  头条列表Adapter
	private GridViewWithHeaderAndFooter localGride = null;//青年服务GridView
	private SideLocalGridAdapter gridAdapter = null;//青年服务GridViewAdapter
	private SideListColumnPageLocalAdapter listColumnPageAdapter = null; //青年服务  栏目列表Adapter
	private FooterView footerView = null; // 更多视图
	/**
	 * isDownColumns is set by ColumnsDownThread once it has downloaded while online. handler
	 * rebuilds the grid only while this flag is true, then clears it.
	 */
	private boolean isDownColumns = false; // 是否为下载栏目标记
	private boolean isDownChildColumns = false; // 是否为下载子栏目标记
	private View progressView = null; // 进度条视图
	private View columnView = null; // 栏目视图
	private ArrayList<Column> columns = null; // 栏目
	private ArrayList<Column> childColumns = null; // 子栏目
	private ColumnHelper columnHelper = null; // 栏目Helper
	private Column currentColumn = null; // 当前栏目
	/**
	 * Filled by getVersionByColumn and reset to 0 by the download tasks. It is sent with each
	 * article download request.
	 */
	private int columnVersion = 0; // 栏目版本号

	private Toast oToast = null; // 自定义Toast
	/**
	 * Set before a ColumnsDownThread starts and cleared in handler, so that onResume does not
	 * start a second column download while one is pending.
	 */
	private boolean isCreateDownLoad = false;// 子线程标记
	/**
	 * Read in getParentColumnInfo. It keys the column queries, the DataAdapterFactory lists and
	 * the routing in the item click listener.
	 */
	private int theParentColumnId = 0;
	private String theParentColumnName = "";
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;	
	
	private LinearLayout headView;
	private ImageView topImgView;
	private TextView localGrideTitle;
	
	private NewsListViewRefresh mListViewRefresh = null;
	private AdvertView mAdverView = null;

	private String  activitytype;
	
	/**
	 * Passed on to every launched activity, the tab bar and the adapters. getNowState values 1 and
	 * 2 make a tap close the side menu instead of opening a column.
	 */
	private HomeSideShowView myMoveView; //通过fragment的方式传过来
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here, or this line throws.
		myMoveView = getArguments().getParcelable("myMoveView");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		mContext = getActivity();
		activity = getActivity();

		
		imageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		// While offline, the image loader is told to deny network downloads, so only cached images
		// show. The following statement requires the host activity to be a
		// BaseSlidingFragmentActivity, or the cast throws.
		imageLoader.denyNetworkDownloads(!HTTPUtils.isOnline(mContext));	
		
		((BaseSlidingFragmentActivity) activity).getSlidingMenu().setTouchModeAbove(0);		
		view = inflater.inflate(R.layout.side_activity_local_service, container, false);
		
		
		// These assignments reset static fields of other screens before this screen loads its
		// content.
		HomeSideShowView.startPosition = 0;
		HomeSideShowView.columnsize = 0;
		
		HomeSideShowActivity.isMainView = false;
		HomeSideShowActivity.isDestory = false;
		
		
		SideNewsFragment.isNewsView = false;
		// Stays true until onDestroy clears it.
		isLocalTopRunning = true;
	
		// Must be present in the arguments: equals is called on this value later without a null
		// check.
		activitytype =  getArguments().getString("activitytype");
		
			
		// initView must come first because getParentColumnInfo reads readApp, which initView
		// assigns.
		initView();
		siteID = ReaderApplication.siteid;
		// The parent ID has to be known before GetItemListPara can look up its layout entry.
		getParentColumnInfo();
		GetItemListPara(theParentColumnId);

		
		// The activity type overrides any count from GetItemListPara: "SquaredPage" gives 3,
		// "SquaredPage4" gives 4 and any other type gives 1. The click listener uses the same
		// m_ColumnNum to skip header positions.
		GridViewWithHeaderAndFooter gv = (GridViewWithHeaderAndFooter) view
				.findViewById(R.id.main_local_gridview);
		if (gv != null) {			
			if (activitytype.equals("SquaredPage")) {
				m_ColumnNum = 3;
			} else if (activitytype.equals("SquaredPage4")) {
				m_ColumnNum = 4;
			}else {
				m_ColumnNum = 1;
			}
			gv.setNumColumns(m_ColumnNum);
		}
			
		
		// The task's onPostExecute picks cached or server columns and builds the first grid.
		MyColumnVersionTask verTask = new MyColumnVersionTask();
		verTask.execute();
		
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
		MobclickAgent.onPause(activity);
		if (oToast != null) {
			oToast.cancel();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "SideLocalService===onDestroy");
		// Clearing the static running flag here lets other code see that this screen is gone.
		isLocalTopRunning = false;		
		if (scheduledExecutor!=null) {
			scheduledExecutor.shutdown();
		}
	}
	
	private  View view; //从xml文件夹创建实例化过来
	
	/**
	 * Binds the views, attaches the header row to the grid and prepares the footer and
	 * ColumnHelper. It also installs the tap handler that chooses which activity opens for a
	 * column.
	 */
	private void initView() {
		
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		readerMsg = activity.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
		
	
		mTabBarView = (TabBarView) view.findViewById(R.id.main_column);
		mTabBarView.SetMyMoveView(myMoveView);
		localGride = (GridViewWithHeaderAndFooter) view.findViewById(R.id.main_local_gridview);		
		headView = (LinearLayout) View.inflate(mContext,R.layout.side_activity_local_service_grid_head,null);
		localGride.addHeaderView(headView);
		topImgView = (ImageView) headView.findViewById(R.id.local_grid_head_image);
		localGrideTitle = (TextView) headView.findViewById(R.id.local_grid_head_title);	
		columnView = view.findViewById(R.id.main_column);
		progressView = view.findViewById(R.id.progressinner);
		footerView = new FooterView(mContext);
		footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);		
		columnHelper = new ColumnHelper(mContext);
		
		
		localGride.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 栏目单击事件				
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {	
				
				int now_state= myMoveView.getNowState();
				if (now_state == 1 || now_state == 2) {
					// 左菜单或右菜单是开启，关闭掉主界面就可以点击了
					myMoveView.moveToMain(true);				
				} else {
											
					// The header row takes the first m_ColumnNum positions. After it, each position
					// opens the column that its cell shows (the list adapter skips the first child).
					if (position >= m_ColumnNum) {
						
						// The adapter item at this position is expected to be a Column.
						currentColumn = (Column) parent.getItemAtPosition(position);
						thisColumnID = currentColumn.getColumnID();
						
						// 栏目配置了外部链接时，跳转到外部网页界面
						if(mContext != null && SideOutWebViewActivity.GetUrlById(""+thisColumnID,mContext)!=null)//转到外部连接
						{
							// A column that has an external URL configured opens in
							// SideOutWebViewActivity. This check runs before any of the routing
							// below.
							Intent intent = new Intent();
							Bundle bundle = new Bundle();

							bundle.putString("thisAttID",String.valueOf(thisColumnID));
							bundle.putString("notAgainShowTitleBar", "true");
							bundle.putParcelable("myMoveView", myMoveView);
							intent.putExtras(bundle);
							
							intent.setClass(activity, SideOutWebViewActivity.class);
							// CLEAR_TOP is set only on this web-view path and only in
							// isColumnThree mode.
							if (readApp.isColumnThree) {
								intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
							}
							readApp.thisAttName = currentColumn.getColumnName(); // 保存栏目名称
							startActivity(intent);
						
							
						}else {
							// Two fixed parent IDs route to BooksRecommendAndDesigners. This path
							// passes the IDs as ints, while the other paths pass thisAttID as a
							// String.
							if (theParentColumnId == 86199 || theParentColumnId == 86200)	{// 进入 新书推荐、明星设计师列表页
							
								System.out.println("进入新书推荐、明星设计师");						
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								
								bundle.putInt("theParentColumnId", theParentColumnId);
								bundle.putInt("thisAttID", thisColumnID);
								bundle.putString("theParentColumnName",	theParentColumnName);
								bundle.putString("thisAttName", currentColumn.getColumnName());
								bundle.putString("notAgainShowTitleBar", "true");
								bundle.putParcelable("myMoveView", myMoveView);
								
								intent.putExtras(bundle);
								
								intent.setClass(activity.getBaseContext(),BooksRecommendAndDesigners.class);
								readApp.thisAttName = currentColumn.getColumnName(); // 保存栏目名称
								startActivity(intent);
							}
							else {	
							
								// The match is on the exact column name text, so a renamed column
								// falls through to SideNewsListActivity.
								if(currentColumn.getColumnName().equals("维修服务") || currentColumn.getColumnName().equals("保洁服务") || currentColumn.getColumnName().equals("特色服务"))
								{
									Intent intent = new Intent();
									Bundle bdl = new Bundle();								
									
									bdl.putString("thisAttID", "" + thisColumnID);
									bdl.putString("notAgainShowTitleBar", "true");
									bdl.putParcelable("myMoveView", myMoveView);
									intent.putExtras(bdl);
									intent.setClass(activity.getBaseContext(),MaintainService.class);
									readApp.thisAttName = currentColumn.getColumnName(); // 保存栏目名称
									startActivity(intent);
								}else {
								
									// Default route: any column not matched above opens its
									// article list.
									Intent it = new Intent();
									Bundle bdl = new Bundle();								
									
									bdl.putString("thisAttID", "" + thisColumnID);
									bdl.putString("notAgainShowTitleBar", "true");
									bdl.putParcelable("myMoveView", myMoveView);
									it.putExtras(bdl);
									it.setClass(activity.getBaseContext(), SideNewsListActivity.class);
									readApp.thisAttName = currentColumn.getColumnName(); // 保存栏目名称							
									startActivity(it);
									
								}
								
							
							}
						}
						
					}
				}		
			}
		});
	}

	

	/**
	 * true hides the column view and shows the spinner; false does the reverse.
	 */
	private void setProgressBar(boolean doing) {

		if (doing) {
			columnView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
		} else {
			columnView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
		}
	}
	private SharedPreferences readerMsg;
	/**
	 * In isColumnThree mode, the ID and name come from parentColumnId and parentColumnName, read
	 * only when the host activity has an intent. Otherwise only thisAttID is read, defaulting to
	 * 0, and the name stays empty.
	 */
	private void getParentColumnInfo() {
		if (readApp.isColumnThree) {
			Intent intent = activity.getIntent();
			if (intent != null) {
				Bundle bundle = getArguments();
				theParentColumnId = bundle.getInt("parentColumnId", 0);
				theParentColumnName = bundle.getString("parentColumnName");
			}
		}else{
			Bundle bundle = getArguments();
			theParentColumnId= bundle.containsKey("thisAttID")?bundle.getInt("thisAttID"):0;
		}
	}
	
		
	private ArrayList<HashMap<String, String>> itemsList = null;
	private int m_ColumnNum = 4;
	private String m_ItemOrizontation = null;
	/**
	 * Parses R.xml.list_toolbar once and caches the result in itemsList, then stops at the first
	 * item whose "id" equals the given ID. For example, an item with id 123 and numColumn 2 sets
	 * m_ColumnNum to 2 for ID 123. A non-numeric id or numColumn throws and is caught; the
	 * activity-type fallback applies only if m_ColumnNum is 0 or less.
	 */
	private void GetItemListPara(int id) {
		// 加载ListView/GridView布局属性
		if (itemsList == null) {
			itemsList = XmlParseUtils.getList(mContext,R.xml.list_toolbar, "item");
		}
		if (itemsList != null) {
			for (int i = 0; i < itemsList.size(); i++) {
				HashMap<String, String> hm = itemsList.get(i);
				if (hm != null) {
					try {
						int nid = Integer.parseInt(hm.get("id"));
						if (id == nid) {
							String strNumColumn = hm.get("numColumn");
							m_ColumnNum = Integer.valueOf(strNumColumn);
							m_ItemOrizontation = hm.get("itemOrizontation");
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (m_ColumnNum<=0) {
							if (activitytype.equals("SquaredPage")) {
								m_ColumnNum = 3;
							} else if (activitytype.equals("SquaredPage4")) {
								m_ColumnNum = 4;
							}else {
								m_ColumnNum = 1;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the grid adapter from columns. lastColumnIndex is reset to 0 and the list is
	 * non-empty past the guard, so the entry at index 0 is selected. thisColumnID keeps the
	 * previous ID when one was recorded.
	 */
	private void initlLocalGride() {
			
		lastColumnIndex = 0; // 默认初始化第一个栏目		
		if (columns == null || columns.size() == 0) {
			return;
		}
		
		if (lastColumnID != 0) { // 是否存在上一个栏目，如果存在则importID赋到当前栏目
			thisColumnID = lastColumnID;
		} else {
			currentColumn = columns.get(0);
			thisColumnID = currentColumn.getColumnID();
		}

		if (lastColumnIndex >= columns.size()) { // 处理columns数据超出数组长度异常
			thisColumnIndex = columns.size() - 1;
			currentColumn = columns.get(thisColumnIndex);
			lastColumnID = currentColumn.getColumnID();
		} else {
			thisColumnIndex = lastColumnIndex;
			currentColumn = columns.get(thisColumnIndex);
			lastColumnID = currentColumn.getColumnID();
		}
	
		// Both square types get SideLocalGridAdapter; every other type gets the list-style
		// adapter.
		if (activitytype.equals("SquaredPage")|| activitytype.equals("SquaredPage4")) { // 顶部Grid视图
	
			gridAdapter = new SideLocalGridAdapter(mContext, columns, thisColumnIndex);
			gridAdapter.setActivityType(activitytype);
			localGride.setAdapter(gridAdapter);
			
			// The orientation from the XML entry is applied only to the grid adapter, and only
			// when the entry gave one; "vertical" means non-horizontal items.
			if (m_ItemOrizontation != null) {
				if ("vertical".equals(m_ItemOrizontation)) {
					gridAdapter.setHorizontalItem(false);
				} else {
					gridAdapter.setHorizontalItem(true);
				}
			}
		} else { // 顶部List视图
			listColumnPageAdapter = new SideListColumnPageLocalAdapter(mContext, columns, thisColumnIndex,activitytype);
			localGride.setAdapter(listColumnPageAdapter);
		}
		
	}
	
	/**
	 * Opens the helper, reads the stored version for the column and closes it again; a column with
	 * no stored row yields 0. A null column leaves columnVersion unchanged. Synchronized with
	 * updateColumnVersion, so their open/close pairs do not interleave.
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
	 * Stores or inserts the version for the column; a null column does nothing.
	 */
	public synchronized void updateColumnVersion(Column column, int iVersion) {
		if (column != null) {
			columnHelper.open();
			columnHelper.updateOrCreate(column, iVersion);
			columnHelper.close();
		}
	}

	private void setTopView(){
		// Reads the first cached page (offset 0, 20 items) of the first column and records its
		// version, or 0 when nothing is cached. It then publishes the list to DataAdapterFactory
		// under theParentColumnId. columns must be non-empty.
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext,columns.get(0).getColumnID(), 0, 20, FileUtils.getStorePlace(),theParentColumnId);
		if (map != null) { // Map不为空，则更新栏目版本号
			updateColumnVersion(columns.get(0),	MapUtils.getInteger(map, "version"));
		} else {
			updateColumnVersion(columns.get(0), 0);
		}
		// 获取当前栏目最新数据，赋予DataAdapters静态类，然后通过DataAdapters获取数据并显示在NewsAdapter上
		DataAdapterFactory.setDataList(activity,ReaderHelper.getColumnArticalsList(map), theParentColumnId);
		ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(activity, theParentColumnId);
		if (dataList!= null && dataList.size() != 0) {
			DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory.getDataList(activity, theParentColumnId).size());
			readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
			//得到当前栏目下载文件的始，末位置
			if (dataList != null && readApp.currentCounter > 0) {
				// The paging cursor follows the last item. For example, 20 items give
				// currentCounter 20, thisRowNumber 19 and thisLastdocID equal to item 19's fileId.
				thisRowNumber=readApp.currentCounter - 1;
				HashMap<String, String> lastItem = dataList.get(thisRowNumber);
				if (lastItem != null && lastItem.containsKey("fileId")) 
				{
					thisLastdocID =Integer.parseInt(lastItem.get("fileId").toString());
				}			
			} else {
				progressView.setVisibility(View.VISIBLE);
			}
			
			thisColumnTopNum = columns.get(0).getColumnTopNum();
			
			topAdapter = new LocalTopAdapter(activity, DataAdapterFactory.getDataList(activity, theParentColumnId), theParentColumnId,theParentColumnName, columns.get(0).getColumnID(),thisColumnTopNum);
			topAdapter.setMyMoveView(myMoveView);
			topAdapter.setData(DataAdapterFactory.getDataList(activity, theParentColumnId));
			topAdapter.notifyDataSetChanged();				
		}
		
		
	}
	
	private void initColumnTab() { // 顶部栏
		
		// The current index is saved as the previous one before the child list is checked.
		lastColumnIndex = thisColumnIndex; // 保存上一个栏目Index
		
		if (childColumns == null || childColumns.size() == 0) {
			return;
		}
		
		if (lastColumnID != 0) {
			thisColumnID = lastColumnID;
		} else {
			currentColumn = childColumns.get(0);
			thisColumnID = currentColumn.getColumnID();
		}

		if (lastColumnIndex >= childColumns.size()) { // 处理columns数据超出数组长度异常
			thisColumnIndex = childColumns.size() - 1;
			currentColumn = childColumns.get(thisColumnIndex);
			lastColumnID = currentColumn.getColumnID();
		} else {
			thisColumnIndex = lastColumnIndex;
			currentColumn = childColumns.get(thisColumnIndex);
			lastColumnID = currentColumn.getColumnID();
		}
		
		// With exactly one child column, it opens at once and no tab bar is built.
		if (childColumns.size() == 1) { // 只有一个子栏目时直接进入该栏目
			columnClick(childColumns, 0);
		} else {
			// Each tab tap either closes an open side menu or opens that child column.
			mTabBarView.setTabBar(mContext, childColumns, thisColumnIndex, theParentColumnId,myMoveView, new BaseActivity.ColumnCallBack() {
				@Override
				public void callBack(int index) { // 栏目点击
					int now_state= myMoveView.getNowState();
					if(now_state == 1 || now_state == 2)
					{
						// 左菜单或右菜单是开启，关闭掉主界面就可以点击了
						myMoveView.moveToMain(true);
					}else {
						
						columnClick(childColumns, index);
					}
				}
			});
		}
	}

	private void columnClick(ArrayList<Column> columns, int index) {

		if (columns == null) {
			return;
		}

		// Records the chosen column in the fields and in readApp, which other screens read.
		currentColumn = columns.get(index);
		thisColumnID = columns.get(index).getColumnID();
		thisColumnName = columns.get(index).getColumnName();
		thisColumnTopNum = columns.get(index).getColumnTopNum();
		thisColumnIndex = index; // 保存栏目Index
		readApp.thisColumnID = thisColumnID; // 保存栏目ID
		readApp.thisColumnName = thisColumnName; // 保存栏目名称

		// A new column starts paging from the beginning.
		thisLastdocID= 0;// 角标
		thisRowNumber=0;// 新闻条数
		AndroidReader.progressBarDisplay(true, readApp.thisAttName);
		// The analytics tag is "parent-index"; for example, parent 500 and index 2 give "500-2".
		String tag = theParentColumnId + "-" + thisColumnIndex;
		MobclickAgent.onEvent(mContext, "columnClick", tag);
		// Shows cached data at once, before the fresh download below.
		setListView();
		
		// The version is loaded before the thread is built, because DocsDownThread copies it in
		// its constructor.
		getVersionByColumn(currentColumn);

		// When done, the thread posts what=-2, which handler treats as a success message.
		Thread thread = new Thread(new DocsDownThread(thisColumnID,	columnVersion));
		thread.start();
	}

	
	private void setListView() {
		
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext,thisColumnID, 0, 20, FileUtils.getStorePlace(),theParentColumnId);
		if (map != null) { // Map不为空，则更新栏目版本号
			updateColumnVersion(currentColumn,MapUtils.getInteger(map, "version"));
		} else {
			updateColumnVersion(currentColumn, 0);
		}
		// The article map from the cache also carries the hasMore value; a missing map or a
		// missing key means no more pages.
		if(map != null && map.containsKey("hasMore"))
		{
			//加载更多，是否存在
			isHashMore = new Boolean(String.valueOf(map.get("hasMore")));
		}else{
			isHashMore = false;
		}
		
		// 获取当前栏目最新数据，赋予DataAdapters静态类，然后通过DataAdapters获取数据并显示在NewsAdapter上
		DataAdapterFactory.setDataList(activity, ReaderHelper.getColumnArticalsList(map), theParentColumnId);
		ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(activity, theParentColumnId);
		// The list just stored is read back to set the shared counter, which
		// readApp.currentCounter mirrors.
		DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory.getDataList(activity, theParentColumnId).size());
		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);

		if (dataList != null && readApp.currentCounter > 0) {
			thisRowNumber=readApp.currentCounter - 1;
			HashMap<String, String> lastItem = dataList.get(thisRowNumber);
			if (lastItem != null && lastItem.containsKey("fileId")) 
			{
				//得到当前栏目下载文件的始，末位置
				thisLastdocID =Integer.parseInt(lastItem.get("fileId").toString());
			}			
		} else {
			progressView.setVisibility(View.VISIBLE);
		}
		
		
		newsAdapter = new NewsAdapter(activity, DataAdapterFactory.getDataList(activity, theParentColumnId), theParentColumnId,theParentColumnName, thisColumnTopNum, theParentColumnId);
		newsAdapter.setData(DataAdapterFactory.getDataList(activity, theParentColumnId));
		newsAdapter.notifyDataSetChanged();
		if(isHashMore)
		{
			// The footer loads the next page only when the cache reports more.
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getNextData();
				}
			});
			footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		}
		
	}
		
	private void getNextData(){
		// Sets the static isManualFlush flag before the page download.
		ReaderApplication.isManualFlush = true;
		footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));
		footerView.setProgressVisibility(View.VISIBLE);
		AndroidReader.progressBarDisplay(true,readApp.thisAttName);
		
		// The Handler binds to the Looper of the thread that creates it, so getNextData must run
		// on the main thread, as a footer click does.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {				
				footerView.setTextView(mContext.getString(R.string.newslist_more_text));
				footerView.setProgressVisibility(View.GONE);
				AndroidReader.progressBarDisplay(false,readApp.thisAttName);								
				setProgressBar(false);
				
				@SuppressWarnings("unchecked")
				HashMap<String,Object> moreMap = (HashMap<String, Object>) message.obj;
				if(moreMap != null && moreMap.containsKey("hasMore"))
				{
					isHashMore = new Boolean(String.valueOf(moreMap.get("hasMore")));
				}else{
					isHashMore = false;
				}
				ArrayList<HashMap<String, String>> currentList = DataAdapterFactory.getDataList(activity,theParentColumnId);	
				// New items are appended to the list already held by DataAdapterFactory. For
				// example, 20 loaded plus 20 new gives a counter of 40, thisRowNumber 39 and
				// thisLastdocID equal to the fileId of the last new item.
				int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);
				if(moreCounter>0){
					ArrayList<HashMap<String, String>> moreList = ReaderHelper.getColumnArticalsList(moreMap);						
					if(moreList!=null && currentList!=null){
						currentList.addAll(moreList);
						DataAdapterFactory.setDataList(activity, currentList,theParentColumnId);
						DataAdapterFactory.setCurrentCounter(activity,currentList.size());
					}
					readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
					thisRowNumber = readApp.currentCounter - 1;
					thisLastdocID =Integer.parseInt(moreList.get(moreCounter-1).get("fileId"));
				}
				newsAdapter.setData(currentList);
				newsAdapter.notifyDataSetChanged();
			}
		};		
		new Thread(){			
			public void run(){				
				// Logged-in users send their credentials with the request; other users use the
				// short overload.
				if (LoginActivity.isLogin) {
					ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, 
							thisColumnID, columnVersion, thisLastdocID, thisRowNumber,
							20, theParentColumnId,
							LoginActivity.userName, LoginActivity.passWord,
							ReaderApplication.appID, ReaderApplication.CustomerId);
				}else {
					ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, 
							thisColumnID, columnVersion, thisLastdocID, thisRowNumber,
							20, theParentColumnId);
				}		
				// The next page is read from the cache starting after thisLastdocID, which the
				// download above has just filled.
				HashMap<String,Object> map = ReaderHelper.getColumnAtricalsMap(mContext,thisColumnID, thisLastdocID, 20, FileUtils.getStorePlace(),theParentColumnId);
				Message message = handler.obtainMessage(0, map);
				handler.sendMessage(message);
			}
		}.start();	
	}

	@Override
	public void onResume() {
		super.onResume();		
		Log.i(TAG, "onResume");
		
		MobclickAgent.onResume(activity);
		
		// A visible grid means grid mode. Cached columns are refreshed in
		// the background against their stored version. With none cached, a download starts only
		// when online and none is already running.
		if(localGride.getVisibility() == View.VISIBLE){

			//异步请求栏目
			columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
			if (columns != null && columns.size() > 0){
				// The stored version lets the background check download columns only when the
				// server reports a change.
				int oldVersion = ReaderHelper.getColumnVersionByType(mContext, ReaderApplication.siteid, theParentColumnId);
				Thread threadColumns = new Thread(new DownLoadColumnsByVersion(oldVersion,thisColumnIndex));
				threadColumns.start();
			}else{
				setProgressBar(true);
				//下载栏目
				columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
				if (columns != null && columns.size() != 0) {
					// The task refreshes the first column's articles in the background while the
					// grid is built from cache at once.
					new MyColumnVersionTask1().execute();
					
					initlLocalGride();
				} else {
					if (InfoHelper.checkNetWork(mContext)) {
						if (!isCreateDownLoad) {
							isCreateDownLoad = true;
							Thread threadColumns = new Thread(new ColumnsDownThread());
							threadColumns.start();							
						}
					} else {
						setProgressBar(false);
						Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
					}
				}
			}			
		}
		
	}

	
		
	public static boolean isLocalTopRunning = false;
	private ReaderApplication readApp = null;
	private TabBarView mTabBarView = null;
	private int thisColumnTopNum;
	private int oldVersion = 0;
	private int newVersion = -1;
			
	/**
	 * Fades in each image the first time its URI finishes loading, over 100 ms. The static,
	 * synchronized list is shared by all instances, so later loads of the same URI show without
	 * the fade.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			if (loadedImage != null) {
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 100);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	
	
	/**
	 * Receives the results of ColumnsDownThread (1, -1, or 0 when it ran offline) and of
	 * DocsDownThread (-2). Any value except -1 takes the refresh path. There, an INVISIBLE grid
	 * means tab mode, and every other visibility, including GONE, means grid mode.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			AndroidReader.progressBarDisplay(false,readApp.thisAttName);
			// Cleared for every message, so onResume can start a new download afterwards.
			isCreateDownLoad = false;
			if (msg.what != -1) {
				
				if(localGride.getVisibility()== View.INVISIBLE){
					if(isDownChildColumns){
						initColumnTab();
						isDownChildColumns = false;
						
					}else{
					
						setListView();
						setProgressBar(false);
					}
					
				}else{
					// In grid mode, the grid is rebuilt only after ColumnsDownThread has set
					// isDownColumns. Other messages, such as -2 or an offline 0, change nothing
					// here.
					if (isDownColumns) {
						
						initlLocalGride();
						if(activitytype!=null&&(activitytype.equals("SquaredPage")|| activitytype.equals("SquaredPage4")))
						{
							setTopView();
						}
						
						isDownColumns = false;
						setProgressBar(false);
					} 
				}

			} else {
				// -1 means no columns were found, so only the spinner is hidden.
				setProgressBar(false);
				if(localGride.getVisibility()== View.VISIBLE){					
				}
			}
		}
	};
	
	/**
	 * Posted by DownLoadColumnsByVersion once columns changed. The message value is not read; grid
	 * visibility alone decides between rebuilding the grid with its header and rebuilding the
	 * tabs.
	 */
	Handler handlerRefreash = new Handler() {
		public void handleMessage(Message msg) {
			if(localGride.getVisibility()== View.VISIBLE){
				
				initlLocalGride();
				
				if (activitytype!=null&&(activitytype.equals("SquaredPage") || activitytype.equals("SquaredPage4"))) {
					setTopView();
				}
				
			}else{
				// Old tabs are cleared first so that the rebuilt tabs do not stack on them.
				mTabBarView.clearTabBarView();
				initColumnTab();
				
			}
		}
	};
	
	/**
	 *	栏目被更新线程
	 */
	class DownLoadColumnsByVersion implements Runnable {
		private int version = 0;
		private int index = 0;
		public DownLoadColumnsByVersion(int oldVersion,int index){
			version = oldVersion;
			this.index = index;
		}
		/**
		 * Works only when the network check passes and columnsDocGenerate returns 0. It then
		 * reloads columns or childColumns, depending on grid visibility, and downloads the first
		 * page of the first entry of columns. Finally it posts to handlerRefreash. It returns
		 * without posting when columns is empty.
		 */
		public void run() {			
			if (InfoHelper.checkNetWork(mContext)) { // 检查网络状态
				int newFlag = ReaderHelper.columnsDocGenerate(mContext, ReaderApplication.columnServer, siteID, theParentColumnId, version);
				if(newFlag == 0){
					
					// 1-重新读取栏目
					if(localGride.getVisibility()== View.VISIBLE){
						columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
					}else{
						childColumns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
						if(childColumns!=null){
							
						Log.e("aoa", "childColumns-------"+childColumns.size());
						}
					}
					
					// 2-重新下载当前栏目的新闻列表
					if (columns == null || columns.size() == 0) return;
					currentColumn = columns.get(0);
					int columnID = currentColumn.getColumnID();
					
					if (LoginActivity.isLogin) {
						ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, 
								columnID, columnVersion, 0, 0, 20, theParentColumnId,
								LoginActivity.userName, LoginActivity.passWord, ReaderApplication.appID, ReaderApplication.CustomerId);
					}else {
						ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, 
								columnID, columnVersion, 0, 0, 20, theParentColumnId);
					}
					
					handlerRefreash.sendEmptyMessage(index);
				}
			}
		}
	} 
	
	/**
	 * 栏目和新闻下载类
	 */
	class ColumnsDownThread implements Runnable {
		/**
		 * Stays 0 when offline, becomes 1 when columns arrived and -1 when none did; run always
		 * posts it to handler.
		 */
		int flag = 0;
		public void run() {			
			if (InfoHelper.checkNetWork(mContext)) { // 检查网络状态
				
				int oldVersion = 0;
				// 1、下载栏目数据
				ReaderHelper.columnsDocGenerate(mContext, ReaderApplication.columnServer, ReaderApplication.siteid, theParentColumnId,oldVersion);

				// 2、下载当前栏目的新闻列表：columnID和columnVersion和第一页
				columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
				
				if (columns != null && columns.size() != 0) {
					currentColumn = columns.get(0);
					int columnID = currentColumn.getColumnID();
					
					columnVersion = 0;
					if (LoginActivity.isLogin) {
						ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, 
								columnID, columnVersion, 0, 0, 20, theParentColumnId,
								LoginActivity.userName, LoginActivity.passWord, ReaderApplication.appID, ReaderApplication.CustomerId);
					}else {
						ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, 
								columnID, columnVersion, 0, 0, 20, theParentColumnId);
					}		
					
					flag = 1;
				}else{
					flag = -1;
				}
				isDownColumns = true;
			}
			
			handler.sendEmptyMessage(flag);
		}
	} 
	
	/**
	 * Downloads the first page (offset 0, 20 items) of one column, using the ID and version fixed
	 * at construction. Later changes to the fields do not affect a running download. It posts -2
	 * even when offline.
	 */
	class DocsDownThread implements Runnable {
		private int columnID;
		private int columnVersion;
		public DocsDownThread(int columnID,	int columnVersion) {
			this.columnID = columnID;
			this.columnVersion = columnVersion;
		}

		public void run() {
			if (InfoHelper.checkNetWork(mContext)) { // 检查网络状态
				if (LoginActivity.isLogin) {
					Log.e("KKKKKKKKKKKKKK", "登陆22222222222222222222222222222");
					ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, 
							columnID, columnVersion, 0, 0, 20, theParentColumnId,
							LoginActivity.userName, LoginActivity.passWord, ReaderApplication.appID, ReaderApplication.CustomerId);
				}else {
					Log.e("KKKKKKKKKKKKKK", "非登陆22222222222222222222222222222");
					ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, columnID, columnVersion, 0, 0, 20, theParentColumnId);
				}		
			}
			handler.sendEmptyMessage(-2);
		}
	} 

	
	
	/**
	 * 刷新栏目新闻列表并同步更新栏目
	 */
	class NewsListViewRefresh extends AsyncTask<HashMap<String, Integer>, Integer, Integer> {
		
		//开始前
		@Override
		protected void onPreExecute() {
			AndroidReader.progressBarDisplay(true,readApp.thisAttName);
			super.onPreExecute();
		}
		
		//后台下载数据
		@SuppressWarnings("unchecked")
		@Override
		protected Integer doInBackground(HashMap<String, Integer>... params) {
			// Returns the download result, or -1 when offline or when no parameter map was passed.
			// The map needs the keys columnId and columnVersion. Whatever the result, the column
			// check and the childColumns reload still run, and the top number is then read at
			// thisColumnIndex. childColumns must therefore be non-null and hold that index.
			int iDownFlag = -1;//返回值
			int iSize = params.length;
			
			if(InfoHelper.checkNetWork(mContext) && iSize>0)		
			{
				//获得当前可以刷新栏目的ID与版本
				int iColumnId= params[0].get("columnId");
				int iColumnVersion= params[0].get("columnVersion");
				//刷新数据
				if (LoginActivity.isLogin) {
					iDownFlag=ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, 
						iColumnId, iColumnVersion, 0, 0, 20, theParentColumnId,
							LoginActivity.userName, LoginActivity.passWord, ReaderApplication.appID, ReaderApplication.CustomerId);
				}else {
					iDownFlag=ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, 
						iColumnId, iColumnVersion, 0, 0, 20, theParentColumnId);
				}
					
			}
				
				//更新栏目
				int oldVersion = ReaderHelper.getColumnVersionByType(mContext, ReaderApplication.siteid, theParentColumnId);
				//同步更新栏目	
				UpdateColumnsByVersion colUpdate = new UpdateColumnsByVersion(oldVersion,thisColumnIndex);
				// This check runs synchronously on the worker thread, so childColumns is updated
				// before the top number is read.
				colUpdate.update();
				childColumns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
				thisColumnTopNum = childColumns.get(thisColumnIndex).getColumnTopNum();
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return iDownFlag;
		}

		//result为doInBackground的返回值
		@Override
		protected void onPostExecute(Integer result) {
			
			// Results 0 and 1 redraw the list. Any other value except -1 leaves the progress bar
			// showing.
			switch (result) {
			case -1:
				//未连接网络
				AndroidReader.progressBarDisplay(false,readApp.thisAttName);
				break;
			case 0:
				AndroidReader.progressBarDisplay(false,readApp.thisAttName);
				setListView();
				break;				
			case 1:
				AndroidReader.progressBarDisplay(false,readApp.thisAttName);
				setListView();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 栏目更新类
	 */
	class UpdateColumnsByVersion {
		/**
		 * Synchronous form of DownLoadColumnsByVersion. It runs on the caller's thread and, when
		 * columnsDocGenerate returns 0, reloads only childColumns.
		 */
		private int version = 0;
		private int index = 0;
		public UpdateColumnsByVersion(int oldVersion,int index) {
			version = oldVersion;
			this.index = index;
		}

		public void update() {
			if (InfoHelper.checkNetWork(mContext)) { // 检查网络状态
				int newFlag = ReaderHelper.columnsDocGenerate(mContext, ReaderApplication.columnServer, 
						siteID, theParentColumnId,version);
				
				if(newFlag == 0){
					childColumns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
				}
			}
		}
	}
	
	
	/**
	 * 重新下载第一个栏目的新闻列表，完成后刷新头条视图
	 */
	private class MyColumnVersionTask1 extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			// 1、下载当前栏目的新闻列表：columnID和columnVersion和第一页
			if(columns!=null && columns.size()!=0){
				// The first column's first page is downloaded with version 0 and the static
				// isManualFlush flag set.
				currentColumn = columns.get(0);
				int columnID = currentColumn.getColumnID();
				
				columnVersion = 0;
				ReaderApplication.isManualFlush = true; // 是否强制刷新
				
				if (LoginActivity.isLogin) {
					ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, 
							columnID, columnVersion, 0, 0, 20, theParentColumnId,
							LoginActivity.userName, LoginActivity.passWord, ReaderApplication.appID, ReaderApplication.CustomerId);
				}else {
					ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, 
							columnID, columnVersion, 0, 0, 20, theParentColumnId);
				}					
			}	
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {			
			if(activitytype!=null&&(activitytype.equals("SquaredPage") || activitytype.equals("SquaredPage4")))
			{
				setTopView();
			}
			
		} 
		
	}
	
	/**
	 * 获取本地栏目版本号和服务器栏目版本号，版本不同时从服务获取栏目信息，
	 * 若栏目信息为空，再向服务器重新请求获取栏目信息
	 */
	private class MyColumnVersionTask extends AsyncTask<Void, Void, Void> {		

		/**
		 * Compares the local column version with the server's after a column download. It then
		 * fetches the parent column's own first page, which supplies the header image. For users
		 * not logged in, the last argument is 0 instead of the parent ID.
		 */
		@Override
		protected Void doInBackground(Void... params) {
						
			// 1、获取版本号VERSION
			oldVersion = ReaderHelper.getColumnVersionByType(mContext, siteID, theParentColumnId);

			// 2、下载栏目数据
			ReaderHelper.columnsDocGenerate(mContext, ReaderApplication.columnServer, siteID, theParentColumnId, oldVersion);
			
			// 3、获取服务器的栏目version
			newVersion = ReaderHelper.getServiceColumnVer(mContext, siteID,theParentColumnId);

			// Version 0 is sent for this request, whatever version is stored.
			columnVersion = 0;
			
			ReaderApplication.isManualFlush = true; // 是否强制刷新
			
			// 4、下载父栏目的新闻列表第一页
			if (LoginActivity.isLogin) {
				ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, 
						theParentColumnId, columnVersion, 0, 0, 20, theParentColumnId,
						LoginActivity.userName, LoginActivity.passWord, ReaderApplication.appID, ReaderApplication.CustomerId);
			}else {
				ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, 
						theParentColumnId, columnVersion, 0, 0, 20, 0);
			}			
				
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			// 判断版本号是否更新
			if (oldVersion != newVersion) {
				// Differing versions take the column list from the server; equal ones take it from
				// the local cache.
				columns = ReaderHelper.getServiceColumns(mContext, siteID, theParentColumnId);
			}else{
				columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
			}
		
			if (columns != null && columns.size() != 0) {
				
				initlLocalGride();// 栏目视图
				
				// 获取当前栏目最新数据，赋予DataAdapters静态类，然后通过DataAdapters获取数据并显示在NewsAdapter上
				HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext,theParentColumnId, 0, 20, FileUtils.getStorePlace(),0);											
				// The parent's article list is stored under key 0. That is a separate slot from
				// the theParentColumnId key used by setTopView and setListView, unless the parent
				// ID is itself 0.
				if(map!=null){
					DataAdapterFactory.setDataList(activity, ReaderHelper.getColumnArticalsList(map),	0);
					ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(activity, 0);				
					if(dataList!=null && dataList.size()>0){
						String topImgUrl = dataList.get(0).get("imageUrl");
						if(!StringUtils.isBlank(topImgUrl)){
							// The size parameter is appended with '&', so imageUrl must already
							// contain a query string; for example, "...?id=7" becomes
							// "...?id=7&size=1".
							imageLoader.displayImage(topImgUrl+"&size="+1,topImgView, null, animateFirstListener);
							topImgView.setVisibility(View.VISIBLE);
							if (gridAdapter != null) {
								gridAdapter.notifyDataSetChanged();
							}
				
						}
					}
				}									
	
			} else {
				AndroidReader.progressBarDisplay(true,readApp.thisAttName);
				setProgressBar(true);
				// The flag is set before the thread starts, so an onResume in between does not
				// start a second ColumnsDownThread.
				isCreateDownLoad = true;
				Thread threadColumns = new Thread(new ColumnsDownThread());
				threadColumns.start();
			}
		} 
	}

}
