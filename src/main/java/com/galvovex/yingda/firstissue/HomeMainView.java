/*
 * Builds the app's home screen inside an inflated layout that callers fetch with getView(), and
 * routes taps on its menu to side fragments or activities. The full constructor loads headline
 * data for the first column and falls back to the splash screen's list when that is empty.
 * initView then builds the headline carousel, dot indicators, a column menu and timed
 * auto-scrolling; when the hasMainView string is not "yes", it opens the first home column
 * directly instead. Menu taps go through performClickForScrollModel, which maps a column ID to a
 * type and an activity name, and showHomeView then swaps the fragment in home_side_container and
 * records it in HomeSideShowActivity.addedFragments. Static fields such as photo, sideContainer
 * and webUrl are shared by every instance and are read or written from other classes.
 */
package com.galvovex.yingda.firstissue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.download.asyncdownloadimage.AsyncDownLoadImage;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.activity.ImageViewActivity;
import com.galvovex.yingda.activity.InnerWebView;
import com.galvovex.yingda.activity.NewsContentViewActivity;
import com.galvovex.yingda.activity.ScreeningActivity;
import com.galvovex.yingda.activity.SplashActivity;
import com.galvovex.yingda.activity.WebViewStyleLoginActivity;
import com.galvovex.yingda.adapter.DataAdapterFactory;
import com.galvovex.yingda.adapter.NineSquareScrollAdapter;
import com.galvovex.yingda.adapter.TopArticlePageAdapter;
import com.galvovex.yingda.common.MapUtils;
import com.galvovex.yingda.common.PListTypeXmlParser;
import com.galvovex.yingda.common.XmlParseUtils;
import com.galvovex.yingda.sideshow.SideBallotFragment;
import com.galvovex.yingda.sideshow.SideCoverFlowFragment;
import com.galvovex.yingda.sideshow.SideCoverFlowNewFragment;
import com.galvovex.yingda.sideshow.SideDecorationKnowledgeFragment;
import com.galvovex.yingda.sideshow.SideImageFragment;
import com.galvovex.yingda.sideshow.SideLocalServiceFragment;
import com.galvovex.yingda.sideshow.SideNewsFragment;
import com.galvovex.yingda.sideshow.SideNewsMorePageFragment;
import com.galvovex.yingda.sideshow.SideOutWebViewFragment;
import com.galvovex.yingda.store.SideStoreFragment;
import com.galvovex.yingda.view.HomeTopNewsViewPager;
import com.galvovex.yingda.view.NewUIRoundImageView;
import com.galvovex.yingda.view.NewsViewPagerSimple;
import com.galvovex.yingda.weather.DataService;
import com.galvovex.yingda.zxing.CaptureActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The visible content is mainView, inflated in the constructor and returned by getView;
 * onInterceptTouchEvent always returns false, so touches pass on to the children.
 */
public class HomeMainView extends ViewGroup{
	private String TAG="HomeMainView";
	private Context context;
	private HomeSideShowView myMoveView;
	private ArrayList<HashMap<String,String>> itemsList=null;
	private ReaderApplication readApp=null;
	private FragmentManager fm;
	private FragmentManager fmtemp;
	public static LinearLayout titleBarView=null;
	public static ImageView logoImageView=null;
	public static TextView titleText=null;
	public static View titleProgressView=null;
	public static ImageView titleRefreshBtn=null;
	public static WebView weatherWebView = null;
	public static Button weatherinfo = null;
	public static Button btnBackColumn = null;
	public static String strWeatherHtml = "file:///data/data/com.galvovex.yingda/files/FounderReader/localWeatherTemplate/weatherFiles/phone_small.html";
	Location location = null;
	/**
	 * Static address of the last column of type "Web", set in performClickForScrollModel and
	 * passed to SideOutWebViewFragment as "url" by showHomeView.
	 */
	public static String webUrl = "";
	private SharedPreferences sharedPreferences = null;
	/**
	 * Number of headline pages. initTop replaces the constructor value with the first column's top
	 * count, and the carousel titles, dots and auto-scroll all index modulo this value.
	 */
	private int currentCounter;
	public List<ImageView> imageViews;
	public String[] pagetitles;
	private Activity activity;
	private String cityName;
	private AsyncTask<Void, Void, Void> weatherTask;
	private DataService dataService;
	private String activityName="ImageGridActivity";
	private String columnId;
	private int thisAttID=-1;
	/**
	 * Index into readApp.columns of the selected column. It starts at -1, is set by
	 * setCurrentIndex or performClickForScrollModel, and must be a valid index before showHomeView
	 * handles FoodDrinkPlayView.
	 */
	public int currentIndex = -1; 
	PointF downP = new PointF();
	PointF curP = new PointF();
	private String imageUrl = "";
	private AnimateFirstDisplayListener animateFirstListener;
	TopArticlePageAdapter pagerAdapter = new TopArticlePageAdapter();
	private HomeTopNewsViewPager viewPager = null;
	private ArrayList<HashMap<String, String>> dataList;
	/**
	 * Holds the first entries of dataList, at most currentCounter of them, shown in the headline
	 * carousel and handed to the pager for tap handling.
	 */
	private ArrayList<HashMap<String, String>> topDataList = new ArrayList<HashMap<String, String>>();
	private ArrayList<View> dots_top = null;
	private ArrayList<View> dots_ninesquare = null;
	private TextView topTitle;
	private LinearLayout ll_dosts_top;
	private LinearLayout ll_dosts_ninesquare = null;
	private int theParentColumnId=0;
	private String theParentColumnName="";
	private TextView titleView;	
	/**
	 * Last selected carousel position, kept so the previous dot can be reset when a new page is
	 * selected.
	 */
	private int oldPosition=0;
	/**
	 * Rows of listtool_bar_server_base mapping a column type ("name") to an activity name
	 * ("activity"). It is null until a menu builder or the no-home-page branch of initView loads
	 * it, and the menu builders skip their work once it is set.
	 */
	private ArrayList<HashMap<String,String>> itemsListr_serverbased;
	private View mainView;
	private RelativeLayout show_left_bn;
	private RelativeLayout show_right_bn;
	private TextView title_bar;
	/**
	 * Value of the surface_navigation string that selects the menu style; setButtonIdAndImg also
	 * reads it, so intView assigns it before any buttons are built.
	 */
	private String signal_surface_navigation="";
	private LinearLayout mainMore;
	/**
	 * First headline entry, shown as the notice text and used by the notice click handler.
	 */
	private HashMap<String, String> noticeDataMap;
	/**
	 * Column type of the column being shown. performClickForScrollModel or setActivitytype sets
	 * it, and judgeActivityType reads it to switch the title bar between image-library and normal
	 * modes.
	 */
	private String activitytype;
	private SharedPreferences sp;
	// 用户头像
	private static NewUIRoundImageView photo;
	private static TextView tvMore;
	/**
	 * Only resets the shared HomeLeftView.thisAttID; no layout is inflated, so mainView stays null
	 * with this constructor.
	 */
	public HomeMainView(Context context) {
		super(context);
		HomeLeftView.thisAttID = -1;
    }
	
	/**
	 * readApp.columns and readApp.homeColumns must both be non-empty, since the constructor and
	 * initView read their first entries.
	 */
	public HomeMainView(Context context,HomeSideShowView myMoveView,ArrayList<HashMap<String,String>> itemsList,ReaderApplication readApp,FragmentManager fm,int currentCounter,String columnId){
		super(context);
		this.context = context;
		this.activity = (Activity) context;
		this.myMoveView = myMoveView;
		this.itemsList = itemsList;
		this.readApp = readApp;
		this.fm = fm;
		fmtemp=fm;
		this.currentCounter  =currentCounter;
		this.columnId = columnId;
		Log.i(TAG, "currentIndex==="+currentIndex);
		HomeLeftView.thisAttID = -1;
		mainView = LayoutInflater.from(context).inflate(R.layout.home_mainview, null);
		animateFirstListener = new AnimateFirstDisplayListener();
		// Headlines come from the first column of readApp.columns, not from columnId.
		dataList = DataAdapterFactory.getDataList(activity, readApp.columns.get(0).getColumnID());
		Log.i(TAG, "columnId==="+readApp.columns.get(0).getColumnID());
		Log.i(TAG, "home_columnId==="+readApp.homeColumns.get(0).getColumnID());
		Log.i(TAG, "homeColumns.size==="+readApp.homeColumns.size());
		Log.i(TAG, "dataList=="+dataList.size());
		if(dataList.size() == 0){//头条没有数据时,使用splash页面获取的头条新闻
			dataList = SplashActivity.dataTopList;
		}
		titleView=(TextView)mainView.findViewById(R.id.home_sidetitle_bar_tv);
		String text=activity.getString(R.string.app_name);
		titleView.setText(text);
		// isRunning is the loop condition MyRunnable checks before each carousel step.
		HomeSideShowActivity.isRunning = true;
		HomeSideShowActivity.isDestory = false;
		// 设置用户头像信息
		initView();
   } 
	/**
	 * activityName is a class name; the text after its last dot selects the branch, e.g.
	 * "com.x.NewsListActivity" becomes "NewsListActivity". judgeActivityType runs first, even for
	 * a blank name, so the title bar follows activitytype, which callers set before calling.
	 */
	public void showHomeView(String activityName,int thisAttID,String title){
		judgeActivityType(thisAttID);
		if(StringUtils.isBlank(activityName))return;
		int index=activityName.lastIndexOf(".");
		activityName = activityName.substring(index+1);
		Log.i(TAG, "showHomeView===activityName==="+activityName+",thisAttID==="+thisAttID);
		FragmentTransaction ft = fm.beginTransaction();  
		HomeLeftView.thisAttID = thisAttID;
		// Each fragment tracked in addedFragments that the manager still finds by tag is removed
		// in its own committed and executed transaction, and a fresh transaction is then started.
		// This leaves the container empty before the new fragment is added.
		Set<String> setKey = HomeSideShowActivity.addedFragments.keySet();
		Iterator<String> idt=setKey.iterator();
		while(idt.hasNext()){
			String key=idt.next();
			Fragment fttmp=fm.findFragmentByTag(key);
			if(fttmp!=null){//先把其他的fragment清除
				ft.remove(fttmp);
				HomeSideShowActivity.addedFragments.remove(key);
				ft.commit();
				fm.executePendingTransactions();
				ft = fm.beginTransaction();
			}
		}
		// Fragment tag built from the ID, e.g. thisAttID 12 gives "12", which is also the key
		// stored in addedFragments for removal on the next call.
		String id=thisAttID+"";
			if(activityName.equals("NewsListActivity")){//本期要闻,按照二级栏目来传递
					SideNewsFragment newsFragment = new SideNewsFragment();
					Bundle args1= new Bundle();
					args1.putInt("thisAttID", thisAttID);
					args1.putString("theParentColumnName", title);
					args1.putParcelable("myMoveView", myMoveView);
					newsFragment.setArguments(args1);
					ft.add(R.id.home_side_container, newsFragment,id);
					HomeSideShowActivity.addedFragments.put(id,newsFragment);
			} else if(activityName.equals("ImageGridActivity")){//本期聚焦,图片集模块
				SideImageFragment imageFragment = new SideImageFragment();
				Bundle args2 = new Bundle();
				args2.putInt("thisAttID", thisAttID);
				args2.putString("theParentColumnName", title);
				args2.putParcelable("myMoveView", myMoveView);
				imageFragment.setArguments(args2);
				ft.add(R.id.home_side_container, imageFragment,id);
				HomeSideShowActivity.addedFragments.put(id,imageFragment);				
			} else if(activityName.equals("LocalServiceActivity")){//本地服务
				SideLocalServiceFragment localService = new SideLocalServiceFragment();
				Bundle args3 = new Bundle();
				args3.putString("activitytype", activitytype);
				args3.putInt("thisAttID", thisAttID);
				args3.putParcelable("myMoveView", myMoveView);
				localService.setArguments(args3);
				ft.add(R.id.home_side_container, localService,id);
				HomeSideShowActivity.addedFragments.put(id,localService);
			} else if(activityName.equals("OutWebViewActivity")){//小微视频/自媒体
				SideOutWebViewFragment outWebView = new SideOutWebViewFragment();
				Bundle args = new Bundle();				
				args.putInt("thisAttID", thisAttID);
				args.putParcelable("myMoveView", myMoveView);
				args.putString("theParentColumnName",title);//给一个标题
				args.putString("url", webUrl);
				outWebView.setArguments(args);
				ft.add(R.id.home_side_container, outWebView,id);
				HomeSideShowActivity.addedFragments.put(id,outWebView);				
			}else if(activityName.equals("CoverFlowActivity")){//圆图
				SideCoverFlowFragment coverFlow = new SideCoverFlowFragment();
				Bundle cover = new Bundle();
				cover.putInt("thisAttID", thisAttID);
				coverFlow.setArguments(cover);
				ft.add(R.id.home_side_container, coverFlow,id);
				HomeSideShowActivity.addedFragments.put(id,coverFlow);				
			} else if(activityName.equals("CoverFlowNewActivity")) {
				//圆图新效果
				SideCoverFlowNewFragment newCoverFlow = new SideCoverFlowNewFragment();
				Bundle newcover = new Bundle();
				newcover.putInt("thisAttID", thisAttID);
				newCoverFlow.setArguments(newcover);
				ft.add(R.id.home_side_container, newCoverFlow,id);
				HomeSideShowActivity.addedFragments.put(id,newCoverFlow);	
			} else if(activityName.equals("FoodDrinkPlayView")){//右方“吃”
				SideStoreFragment store = new SideStoreFragment();  
				Bundle args1= new Bundle();
				args1.putInt("thisAttID", thisAttID);
				args1.putInt("currentIndex", currentIndex);
				// Reads the top count of the column at currentIndex, so currentIndex must already
				// index readApp.columns.
				args1.putInt("thisColumnTopNum", readApp.columns.get(currentIndex).getColumnTopNum());
				args1.putParcelable("myMoveView", myMoveView);	
				store.setArguments(args1);
				ft.add(R.id.home_side_container, store,id);
				HomeSideShowActivity.addedFragments.put(id,store);
			} else if(activityName.equals("InformPage")) {//爆料
				Log.i(TAG, "点击了爆料");
				XDKBDiscloseFragment disclose = new XDKBDiscloseFragment();
				Bundle args1 = new Bundle();
				args1.putParcelable("myMoveView", myMoveView);
				disclose.setArguments(args1);
				ft.add(R.id.home_side_container, disclose,id);
				HomeSideShowActivity.addedFragments.put(id,disclose);
			} else if(activityName.equals("VotePage")) {//投票
				Log.i(TAG, "点击了投票");
				SideBallotFragment ballot = new SideBallotFragment();
				Bundle args1 = new Bundle();
				args1.putParcelable("myMoveView", myMoveView);
				ballot.setArguments(args1);
				ft.add(R.id.home_side_container, ballot,id);
				HomeSideShowActivity.addedFragments.put(id,ballot);
			}  else if(activityName.equals("TwoCodesPage")) {//扫码
				Log.i(TAG, "点击了扫码");
				// Scanning opens CaptureActivity and returns before any add. The earlier fragments
				// were already removed, so the container is left empty.
				Intent intent = new Intent();
				intent.setClass(context, CaptureActivity.class);
				activity.startActivity(intent);
				return;
			} else if(activityName.equals("ImageLibrary")) {//图库
				Log.i(TAG, "点击了图库");
				SideNewsMorePageFragment newsMorePage = new SideNewsMorePageFragment();
				Bundle args1 = new Bundle();
				args1.putInt("thisAttID", thisAttID);
				args1.putString("theParentColumnName", title);
				args1.putParcelable("myMoveView", myMoveView);
				newsMorePage.setArguments(args1);
				ft.add(R.id.home_side_container, newsMorePage,id);
				HomeSideShowActivity.addedFragments.put(id,newsMorePage);
			} else if(activityName.equals("DecorationKnowledge")){//装修知识
				SideDecorationKnowledgeFragment decorationKnowledge = new SideDecorationKnowledgeFragment();
				Bundle args1 = new Bundle();
				args1.putInt("thisAttID", thisAttID);
				args1.putString("theParentColumnName", title);
				args1.putParcelable("myMoveView", myMoveView);
				decorationKnowledge.setArguments(args1);
				ft.add(R.id.home_side_container, decorationKnowledge,id);
				HomeSideShowActivity.addedFragments.put(id,decorationKnowledge);
			}
		// For a name that matches no branch, this commits an empty transaction and the container
		// stays empty.
		ft.commit(); 
		fm.executePendingTransactions();
	}
	/**
	 * Does nothing while tvMore is null.
	 */
	public static void setToMoreText(String title){
		if(tvMore!=null){
			tvMore.setText(title);
		}
	}
	/**
	 * Needs initView to have run, since it uses mainMore, photo and show_right_bn. It sets
	 * image-library mode (more text shown, avatar hidden) or normal mode. It also replaces the
	 * right-button listener from initView with one that checks activitytype on each tap.
	 */
	private void judgeActivityType(int thisAttID){
		if(!StringUtils.isBlank(activitytype)&&activitytype.equals("ImageLibrary")){
					//图库 左侧：moretext 右侧：筛选按钮
					mainMore.setVisibility(View.VISIBLE);
					photo.setVisibility(View.GONE);
		}else{
			//除图库以外所有栏目左右侧都是图片, 并且正常使用点击事件
			mainMore.setVisibility(View.GONE);
			photo.setVisibility(View.VISIBLE);
		}
		show_right_bn.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard before any navigation so it does not stay over the next
				// screen.
				View view = activity.getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				//如果为图库,则为筛选按钮
				if("ImageLibrary".equals(activitytype)){
					// The filter screen needs the column list of SideNewsMorePageFragment; until
					// that list has loaded, a "loading, please wait" toast is shown instead.
					if (null != SideNewsMorePageFragment.columns && 
							SideNewsMorePageFragment.columns.size() > 0) {
						Intent intent = new Intent(activity, ScreeningActivity.class);
						Bundle bundle = new Bundle();
						// currentPosition picks the column whose ID the filter screen receives.
						int postion = SideNewsMorePageFragment.currentPosition;
						bundle.putInt("columnId", SideNewsMorePageFragment.columns.get(postion).getColumnID());
						intent.putExtras(bundle);
						activity.startActivity(intent);
					} else {
						Toast.makeText(activity, "加载中请稍后", Toast.LENGTH_SHORT).show();
					}
				}else{
					View contentView = activity.getWindow().peekDecorView();
					if (contentView != null) {
						InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
						inputmanger.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
					}
					// State 0 is the main view here: a tap slides to the right panel, and any
					// other state slides back to main.
					int now_state=myMoveView.getNowState();
					if(now_state==0){
						myMoveView.moveToRight(true);
					}
					else{
						myMoveView.moveToMain(true);
						// When HomeRightView.isClear is set, closing the right panel restarts
						// HomeSideShowActivity and finishes the current one.
						if (HomeRightView.isClear) {
							Intent intent = new Intent();
							intent.setClass(context, HomeSideShowActivity.class);
							activity.startActivity(intent);
							activity.finish();
						}
					}
				}
			}
		});
	}
	public void show(){
		mainView.findViewById(R.id.home_content).setVisibility(View.GONE);
	}
	public void setFragmentManager(FragmentManager fm){
		this.fm = fm;
	}
	public void setHomeTitle(String title){
		titleView.setText(title);
	}
	public void setActivitytype(String activitytype) {
		this.activitytype = activitytype;
	}
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
	
	/**
	 * Wires the slide buttons and avatar. It then either builds the home page or, when the
	 * hasMainView string is not "yes", loads the column-type table and opens the first home column
	 * as the main content. It finally installs the avatar refresh handler.
	 */
	public void initView(){
		show_left_bn=(RelativeLayout)mainView.findViewById(R.id.home_slideleft);
		show_left_bn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View view = activity.getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				// Same state rule as the right button: 0 opens the left panel, and anything else
				// returns to main.
				int now_state=myMoveView.getNowState();
				if(now_state==0)
					myMoveView.moveToLeft(true);
				else
					myMoveView.moveToMain(true);
			}
		});
		show_right_bn=(RelativeLayout)mainView.findViewById(R.id.home_slideright);
		mainMore = (LinearLayout) mainView.findViewById(R.id.home_main_more);
		// Slide-only listener; judgeActivityType later replaces it with one that also handles
		// image-library mode.
		show_right_bn.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				View view = activity.getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				int now_state=myMoveView.getNowState();
				if(now_state==0){
					myMoveView.moveToRight(true);
				}else{
					myMoveView.moveToMain(true);
					if (HomeRightView.isClear) {
						Intent intent = new Intent();
						intent.setClass(context, HomeSideShowActivity.class);
						activity.startActivity(intent);
						activity.finish();
					}
				}
			}
			
			});
		
		// 显示头像
		photo = (NewUIRoundImageView)mainView.findViewById(R.id.home_main_persion);
		// showUserPhoto draws a photo only for a logged-in user; initPersonHandler below sets the
		// avatar in either case.
		showUserPhoto();
		// 侧边栏fragment的容器
		sideContainer = (LinearLayout) mainView.findViewById(R.id.home_side_container);
		String hasHomeView=activity.getString(R.string.hasMainView);
		if(hasHomeView!=null && hasHomeView.equals("yes")){
			//有首页界面
			initTop();
			intView();
		}else {
			// performClickForScrollModel needs this table, so it is loaded before the first column
			// is opened.
			itemsListr_serverbased = XmlParseUtils.getList(context,R.xml.listtool_bar_server_base, "item");
			//将第一个栏目作为首页
			performClickForScrollModel(readApp.homeColumns.get(0).getColumnID(),readApp.homeColumns.get(0).getColumnName(),0);
		}
		//读取已登陆用户的头像路径，作为第一次加载使用。
		initPersonHandler();
	}
	
	/**
	 * Creates a handler bound to the calling thread's looper and stores it on readApp, so other
	 * screens can send message 0 to redraw the avatar. It reads "img" from the login user info:
	 * empty or null draws the default icon, and any other value loads the image from that address.
	 * One message is sent at once so the avatar is drawn on start.
	 */
	void initPersonHandler(){
		readApp.loginhandler_home_main_persion = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if( msg.what == 0)
				{
					// Looks the view up again in mainView on each message rather than using the
					// static photo field.
					ImageView iv  =(ImageView)mainView.findViewById(R.id.home_main_persion);
					if( iv != null)
					{
						ImageLoader imageLoader = ImageLoader.getInstance();
						String img = (String) WebViewStyleLoginActivity.GetUserInfo("img", "String", mainView.getContext());
						if(img==null||img.length()==0)//未登录状态
							iv.setImageResource(R.drawable.persion);
						else//已登录状态
							imageLoader.displayImage(img,iv,null,null);
						
						iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					}
					
				}
			}
		};
		readApp.loginhandler_home_main_persion.sendEmptyMessage(0);
	}
	/**
	 * Builds one full-size ImageView per headline for the carousel, limited by both the first
	 * column's top count and the size of dataList. For example, a top count of 5 with 3 headlines
	 * gives 3 image views, while pagetitles still has 5 slots and the last 2 stay null. A top
	 * count of 0 shows a network toast and leaves imageViews and pagetitles null.
	 */
	private void initTop(){
		currentCounter=readApp.columns.get(0).getColumnTopNum();//从columns动态获取
		if(currentCounter>0){
	        imageViews = new ArrayList<ImageView>();
			pagetitles = new String[currentCounter];
			for (int i = 0; i < currentCounter&&i<dataList.size(); i++) {
				HashMap<String,String> dataMap=dataList.get(i);
				topDataList.add(dataMap);
				Log.i(TAG, "i==="+i+",dataMap==="+dataMap);
				String imageName=MapUtils.getString(dataMap, "imageUrl");
				// A blank address is stored as null so the check below chooses the placeholder
				// background.
				if(StringUtils.isBlank(imageName))imageUrl=null;
				else imageUrl = imageName;
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				Log.d("lcy", "NewsAdapter imageUrl == " + imageUrl);
				if (StringUtils.isBlank(imageUrl)) {
					imageView.setBackgroundResource(R.drawable.list_bg);
				} else {
					// 这个类看起来像单例模式
					ImageLoader imageLoader = ImageLoader.getInstance();
					// The listener retries failed loads through this loader, so the loader is set
					// before displayImage.
					animateFirstListener.imageLoader = imageLoader;
					imageLoader.displayImage(imageUrl, imageView, null,
							animateFirstListener);
				}
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageViews.add(imageView);
				pagetitles[i]=MapUtils.getString(dataMap, "title");
			}
		}else{
			Toast.makeText(context, "网络不给力，头条获取失败", Toast.LENGTH_SHORT).show();
		}
		topTitle=(TextView)mainView.findViewById(R.id.home_topTitle);
		// pagetitles is null when the top count was 0, and the title then stays unset.
		if(pagetitles!=null)
			topTitle.setText(pagetitles[0]);
		TextView notice = (TextView) mainView.findViewById(R.id.notice);
		// The notice line shows the first headline's title only when there is data.
		if(pagetitles!=null && dataList.size()>0){//为了防止没有通知
			noticeDataMap = dataList.get(0);
			notice.setText(MapUtils.getString(noticeDataMap,"title"));
		}
		notice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// States 1 and 2 are the side panels; a tap while one is open only closes it.
				int now_state=myMoveView.getNowState();
				if(now_state==1||now_state==2){
					myMoveView.moveToMain(true);
				}
				else {
					// Article type "61" opens the image-gallery viewer. Other types open native
					// content when contentUrl contains "getArticleContent", and an in-app web view
					// otherwise.
					if (MapUtils.getString(noticeDataMap, "articleType").equalsIgnoreCase("61")) {
						//图片集
						dealImageItemClick(null, null, noticeDataMap,0);
					} else {
						// 网页类型
						String contentUrl=MapUtils.getString(noticeDataMap,"contentUrl");
						//如果是云平台规定文章类型url,直接进浏览器，否则根据新版二维码的url解析进行相应处理
						if(contentUrl.contains("getArticleContent")){
							String imageUrl=MapUtils.getString(noticeDataMap,"imageUrl");
							dealItemClick(null, null, noticeDataMap, 0,imageUrl);
						}else{
							dealAdItemClick(null, null, noticeDataMap, 0);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Builds the carousel and its dots only while HomeSideShowActivity.first is set, then clears
	 * it, so later instances in the same process skip them. The menu style comes from
	 * surface_navigation: "xdkb" or an empty value uses the standard grid, "ydjz" its own grid,
	 * and any other value the paged grid.
	 */
	private void intView(){
		Log.i(TAG, "HomeSideShowActivity.first==="+HomeSideShowActivity.first);
		if(HomeSideShowActivity.first){//防止将第二个viewpager+dot加入进去
			initDot();//顶部ViewPager圆点导航
			initViewPage();//顶部图片轮播
			HomeSideShowActivity.first=false;
		}
		
		//用来区分是标准九宫格还是滚动九宫格
		signal_surface_navigation=activity.getString(R.string.surface_navigation);
		if(signal_surface_navigation!=null && !signal_surface_navigation.equals(""))
		{
			if( signal_surface_navigation.equals("xdkb"))
				initMenuPage();//标准九宫格动态设定首页九宫格图标区域
			else if( signal_surface_navigation.equals("ydjz"))
				initYDJZMenuPage();
			else
				initMenuPageScroll();//滚动九宫格动态设定首页九宫格图标区域
		}
		//默认为xdkb的标准布局
		else
			initMenuPage();
		
		Log.i(TAG, "currentCounter==="+currentCounter);
		// With more than one headline, a single-thread executor runs MyRunnable every 5 seconds
		// after an initial 5 second delay. It is stored on HomeSideShowActivity, where that class
		// can reach it.
		if(currentCounter>1){
			HomeSideShowActivity.scheduledExecutor = Executors.newSingleThreadScheduledExecutor();//固定间隔执行
		    HomeSideShowActivity.scheduledExecutor.scheduleAtFixedRate(new MyRunnable(), 5, 5, TimeUnit.SECONDS);
		}
		
	}
	
	/**
	 * Runs only while itemsListr_serverbased is null and then loads it, so repeat calls do
	 * nothing. Each list_toolbar item's "id" names a button ("id" plus the value, e.g. 3 gives
	 * id3). The same value, as a number, becomes the homeColumns index in setButtonIdAndImg, and
	 * buttons missing from the layout are skipped.
	 */
	private boolean initMenuPage() {
		if(itemsListr_serverbased == null){
			itemsListr_serverbased = XmlParseUtils.getList(context,R.xml.listtool_bar_server_base, "item");
			LinearLayout ll = (LinearLayout)mainView.findViewById(R.id.menuPage);
			ll.setVisibility(View.VISIBLE);//设置可见
			itemsList = XmlParseUtils.getList(getContext(), R.xml.list_toolbar, "item");
			for(int i=0; i<itemsList.size(); i++) {
				String id = itemsList.get(i).get("id").toString();
				id = "id" + id;//访问id1、id2等...
				int nId=0;
				try {
					nId=getResources().getIdentifier(id, "id", "com.galvovex.yingda");
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				ImageButton bt = (ImageButton) mainView.findViewById(nId);
				if( bt != null)
					setButtonIdAndImg(Integer.parseInt(itemsList.get(i).get("id").toString()), bt);
			}
		}
		return true;
	}
	
	/**
	 * Same steps as initMenuPage but shows ydjzMenuPage. In this mode setButtonIdAndImg treats
	 * each item's id as a column ID and searches homeColumns for it.
	 */
	private boolean initYDJZMenuPage() {
		if(itemsListr_serverbased == null){
			itemsListr_serverbased = XmlParseUtils.getList(context,R.xml.listtool_bar_server_base, "item");
			LinearLayout ll = (LinearLayout)mainView.findViewById(R.id.ydjzMenuPage);
			ll.setVisibility(View.VISIBLE);//设置可见
			itemsList = XmlParseUtils.getList(getContext(), R.xml.list_toolbar, "item");
			for(int i=0; i<itemsList.size(); i++) {
				String id = itemsList.get(i).get("id").toString();
				id = "id" + id;//访问id1、id2等...
				int nId=0;
				try {
					nId=getResources().getIdentifier(id, "id", "com.galvovex.yingda");
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				ImageButton bt = (ImageButton) mainView.findViewById(nId);
				if( bt != null)
					setButtonIdAndImg(Integer.parseInt(itemsList.get(i).get("id").toString()), bt);

			}
		}
		return true;
	}
	
	
	private void performClick(int nIdPar) {
		if(itemsList==null)return;
		for(int i=0; i<itemsList.size(); i++) {
			String id = itemsList.get(i).get("id").toString();
			id = "id" + id;//访问id1、id2等...
			int nId=0;
			try {
				nId=getResources().getIdentifier(id, "id", "com.galvovex.yingda");
				if( nIdPar != nId)
					continue;
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			
			try {
		    	Intent intent = new Intent();
		    	Bundle data = new Bundle();
		    	data.putInt("currentTab", i);
		    	intent.putExtras(data);
		    	intent.setClass(getContext(), Class.forName(itemsList.get(i).get("directactivity")));
		    	activity.startActivity(intent);
		    	return;//包含引用的类不存在的情况
			} catch (Exception e) {
				e.printStackTrace();
		    }
        }
	}
	
	/**
	 * Creates one dot per headline page, with the first one focused.
	 */
	private void initDot() {
		dots_top=new ArrayList<View>();
		ll_dosts_top=(LinearLayout)mainView.findViewById(R.id.ll_dots);
		for (int i = 0; i < currentCounter; i++) {
			createDot(i, dots_top, ll_dosts_top, R.drawable.focused, R.drawable.normal);
		}
				
	}
	
	/**
	 * Adds a 20 by 20 pixel dot with 8 pixel side and bottom margins to both ll_dosts and dots;
	 * only index 0 starts focused.
	 */
	private void createDot(int index,ArrayList<View> dots,LinearLayout ll_dosts,int FocusedId,int NormalId)
	{
		View view = new View(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 20, 20);
		params.setMargins(8, 0, 8, 8);
		if (index == 0) {
			view.setBackgroundResource(FocusedId);
		} else {
			view.setBackgroundResource(NormalId);
		}
		ll_dosts.addView(view, params);
		dots.add(view);	
	}
	
	private void initDotNineSquare(int nCount) {
		dots_ninesquare=new ArrayList<View>();
		ll_dosts_ninesquare=(LinearLayout)mainView.findViewById(R.id.nineSquare_ll_dots);
		for (int i = 0; i < nCount; i++) {
			createDot(i, dots_ninesquare, ll_dosts_ninesquare, R.drawable.focusedninesquaredot, R.drawable.ninesquaredotnormal);
		}
				
	}
	
	/**
	 * With a positive top count, gives the pager the image views, headline data and slide view,
	 * and hooks up the dot and title updates; otherwise only a toast is shown.
	 */
	private void initViewPage() {
	    
		viewPager=(HomeTopNewsViewPager)mainView.findViewById(R.id.home_topViewPager);
		if (currentCounter > 0) {
			pagerAdapter.setViews(imageViews);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setDataList(context,topDataList,readApp.columns.get(0).getColumnID(),theParentColumnName,columnId);
			viewPager.setMyMoveView(myMoveView);
			viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		} else {
			Toast.makeText(context, "网络不给力，头条获取失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	public View getView(){
		return mainView;
	}
	private View makeView(int layoutID)
	{
		return View.inflate(context, layoutID, null);
	}
		
	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3,
			int arg4) {
		mainView = LayoutInflater.from(context).inflate(R.layout.sidemain, null);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
	/**
	 * sideContainer is set in initView, so this must not run before it.
	 */
	public void setViewFouse(Boolean focusable){
		sideContainer.setFocusable(focusable);
		sideContainer.setEnabled(focusable);
		sideContainer.setClickable(focusable);
		mainView.setEnabled(focusable);
		mainView.setClickable(focusable);
	}
	
	/**
	 * Opens the native article screen for a result with request code 201. It passes the article's
	 * "fileId" as theNewsID and the first column's ID as the parent column.
	 */
	private void dealItemClick(TextView textView, TextView abstractView,HashMap<String, String> thisMap, int currentID,String imageUrl) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("imageUrl", imageUrl);
		Log.i(TAG, "在新闻列表中查看某个新闻的imageUrl===="+imageUrl);
		bundle.putString("columnId", columnId);
		bundle.putInt("totalCounter",dataList.size());
		bundle.putInt("currentID", currentID);
		bundle.putInt("theNewsID",MapUtils.getInteger(thisMap,"fileId"));
		bundle.putInt("thisParentColumnId", readApp.columns.get(0).getColumnID());
		bundle.putString("thisParentColumnName", theParentColumnName);
		intent.putExtras(bundle);
		intent.setClass(activity, NewsContentViewActivity.class);
		activity.startActivityForResult(intent, 201);
	}
	/**
	 * Opens the entry's contentUrl inside InnerWebView.
	 */
	private void dealAdItemClick(TextView textView, TextView abstractView,
			HashMap<String, String> thisMap, int currentID) {
		//如果contentUrl以HTTP打头，则替换成http
		String url=MapUtils.getString(thisMap, "contentUrl");
		if(url.startsWith("HTTP://")){
			url="http"+url.substring(4);
		}else if(url.startsWith("HTTPS://")){
			url="https"+url.substring(5);
		}
		Intent intent = new Intent(activity, InnerWebView.class);
		intent.putExtra("URL",url);
		// setFlags replaces any earlier flags, and NO_HISTORY is then added on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		try {
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		} catch (ActivityNotFoundException e) {
			// With no activity to handle the intent, only a warning is logged.
			Log.w(TAG, "Nothing available to handle "+intent);
		}	
	}
	/**
	 * 图片集
	 */
	private void dealImageItemClick(TextView textView,TextView abstractView,HashMap<String, String> thisMap,int currentID) {
		// Opens ImageViewActivity for an image gallery, passing its share address, "fileId" and
		// the column details held on this view.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("shareUrl", MapUtils.getString(thisMap, "shareUrl"));
		bundle.putBoolean("isCollect", false);
		bundle.putString("fileId", MapUtils.getString(thisMap, "fileId"));
		bundle.putInt("theParentColumnId", theParentColumnId);
		bundle.putString("columnId", columnId);
		bundle.putString("theParentColumnName", theParentColumnName);
		intent.putExtras(bundle);
		intent.setClass(context, ImageViewActivity.class);//点击头条新闻或者导航部分时对应
		intent.setClass(context, ImageViewActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * Builds the paged grid from homeColumns in order, with up to six buttons per page named id0
	 * to id5 in the homequare layout. For example, 14 columns give pages of 6, 6 and 2, so nCount
	 * is 3 and three dots are made; a single page gets no dots. Runs only while
	 * itemsListr_serverbased is null.
	 */
	private boolean initMenuPageScroll(){
		if(itemsListr_serverbased == null) {
				WindowManager wm=(WindowManager)activity.getApplicationContext().getSystemService(activity.WINDOW_SERVICE);
	    		DisplayMetrics dp = new DisplayMetrics();
	    		wm.getDefaultDisplay().getMetrics(dp);
	    		int nW = dp.widthPixels;
				NewsViewPagerSimple ly=(NewsViewPagerSimple)mainView.findViewById(R.id.nineSquareViewPager); 
				if (null != ly){
					LayoutParams llp = ly.getLayoutParams();
					// The pager spans the screen width less 20 pixels with a 3:2 shape, e.g. a
					// 1080 pixel screen gives 1060 by 706.
					llp.width=nW - 20;
					llp.height=llp.width*2/3;
					ly.setLayoutParams(llp);
				}
				itemsListr_serverbased = XmlParseUtils.getList(context,R.xml.listtool_bar_server_base, "item");
				LinearLayout ll = (LinearLayout)mainView.findViewById(R.id.scrollmenupage);
				ll.setVisibility(View.VISIBLE);//设置可见
				int nLen = readApp.homeColumns.size();
				int k = 0;
				List<LinearLayout> listViewPager = new ArrayList<LinearLayout>();
				int	nCount = 0;//主要是用来计算viewPager的数量
					while(k < nLen){
						LinearLayout lItem = (LinearLayout) activity.getLayoutInflater()
								.inflate(R.layout.homequare, null);
						int nStartIndexId = 0;
						while(nStartIndexId < 6 && k < nLen) {
							if(nStartIndexId > 5)
							{
								Toast.makeText(activity.getBaseContext(), "nStartIndexId sixsquare > 5", 5000);
								return false;
							}
							int nId = getResources().getIdentifier("id"+(nStartIndexId++),"id", "com.galvovex.yingda");
							ImageButton btn = (ImageButton)lItem.findViewById(nId);
							// k is both the homeColumns index and the value passed on as the
							// button's index, and a false result stops the build.
							if(setButtonIdAndImg(k++, btn)==false)
							{
								return false;
							}
						}
						listViewPager.add(lItem);
						nCount++;
					}
					if (nCount > 1)
					{
						initDotNineSquare(nCount);
					}
					ViewPager nineSquarePager=(ViewPager)mainView.findViewById(R.id.nineSquareViewPager); 
					NineSquareScrollAdapter nssa = new NineSquareScrollAdapter();
					nssa.setViews(listViewPager);
					nineSquarePager.setAdapter(nssa);
					nineSquarePager.setOnPageChangeListener(//设置页面change事件 	
							new MyOnPageChangeListenerNineSquare(dots_ninesquare)); 	
					return true;
			}
		return true;
	}
	
	/**
	 * Opens the column with ID nIdPar. Its type comes from the ID table on readApp under
	 * "ColumnType". The first itemsListr_serverbased row whose "name" equals that type supplies
	 * the activity name; with no match, a "server data error" toast is shown. For type "Web", the
	 * address under "ColumnValue" is stored in webUrl before showHomeView reads it.
	 */
	private void performClickForScrollModel(int nIdPar,String title,final int tempIndex){
		activitytype = PListTypeXmlParser.GetValueById(nIdPar+"", "ColumnType",context,readApp.map_map_Id_Url);
		Log.i(TAG, "activitytype==="+activitytype+",title==="+title);
		setHomeTitle(title);
		activityName="";
		for(int i1=0; i1 < itemsListr_serverbased.size(); i1++) {
    		HashMap<String, String> hp=itemsListr_serverbased.get(i1);
    		if(activitytype.equals(hp.get("name"))){
    			activityName = hp.get("activity");
    			break;
    		}
    	}
		if(activitytype.equals("Web")){
			webUrl = PListTypeXmlParser.GetValueById(nIdPar+"", "ColumnValue",activity.getApplicationContext(),readApp.map_map_Id_Url);
			Log.i(TAG, "url==="+webUrl);
		}
    	if( !activityName.equals("")){
    			this.currentIndex = tempIndex;
    			// getLeftView runs before HomeLeftView.adapter is used to highlight the chosen
    			// title.
    			myMoveView.getLeftView();
    			HomeLeftView.adapter.setbackground(title);
				HomeLeftView.adapter.notifyDataSetChanged();
				Log.i(TAG, "tempIndex==="+tempIndex);
				showHomeView(activityName,nIdPar,title);
    	}else{
    		Toast.makeText(context, "服务器数据错误", Toast.LENGTH_SHORT).show();
    	}
	}
	
	/**
	 * Binds a menu button to a column. In "ydjz" mode nId is a column ID and the index of the last
	 * homeColumns entry with that ID is used, or 0 when none matches; otherwise nId is the index
	 * itself. Its image is downloaded except in "ydjz" mode. Returns true in every case shown.
	 */
	private boolean setButtonIdAndImg( int nId, ImageButton btn)
    {
    	int nIndex = 0;
    	if (signal_surface_navigation.equals( "ydjz")){//按栏目ID查找对应的索引
    		for(int i = 0; i < readApp.homeColumns.size(); i++){
        		if (readApp.homeColumns.get(i).getColumnID() == nId){
        			nIndex = i;
        		}
        	}
        	if(nIndex >= readApp.homeColumns.size()){
        		nIndex = 0;
        	}
    	}else{
    		nIndex = nId;
    	}
    	int id = readApp.homeColumns.get(nIndex).getColumnID();
    	int tempIndex = nIndex;
    	Log.i(TAG, "id==="+id);
    	// The click handler reads this column ID back with v.getId() and passes it, with the title
    	// and index, to performClickForScrollModel.
    	btn.setId( id);
    	String btnimageUrl = readApp.homeColumns.get(nIndex).getHighColumnImgUrl();
    	final String title = readApp.homeColumns.get(nIndex).getColumnName();
    	Log.i(TAG, "btnimageUrl==="+btnimageUrl+",title==="+title);
    	if (!signal_surface_navigation.equals("ydjz")){
    		if(btnimageUrl != null && btnimageUrl.length() > 0 )
        		{
    				animateFirstListener.imageLoader = ImageLoader.getInstance();
    				DownloadImageHandler dih = new DownloadImageHandler(btn,btnimageUrl);
        			dih.down();
        		}
    	}
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int nId = v.getId();
				performClickForScrollModel(nId,title,tempIndex);
			}
		});
		return true;
    }
	 /**
	  * Only when ReaderApplication.isLogin is set, reads "userPhoto" from the private "user_info"
	  * preferences and draws it.
	  */
	 public void showUserPhoto() {
			// 若已登录，显示photo图像
			if (ReaderApplication.isLogin) {
				sp = activity.getSharedPreferences("user_info", activity.MODE_PRIVATE);
				if(sp!=null){
					// 读取头像
					String img = sp.getString("userPhoto", "");
					//显示头像
					refreshMainPhoto(img);
				}

			}
		}
		/**
		 * Draws the image at this address on the static avatar view, which belongs to the most
		 * recently initialised instance, or the default icon when the address is null or blank.
		 * Does nothing before an avatar view exists.
		 */
		public static void  refreshMainPhoto(String imageUrl){
			if(photo!=null){
				ImageLoader imageLoader = ImageLoader.getInstance();
				if (imageUrl != null && !StringUtils.isBlank(imageUrl)) {

					imageLoader.displayImage(imageUrl,photo,null,null);
				} else {
				     //加载未登录图片
					photo.setImageResource(R.drawable.persion);
			    }
				photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}
	/**
	 * Fades each image in over 100 ms the first time its address finishes loading in this process.
	 * displayedImages is static and synchronized, so it is shared by all listeners and threads.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		public ImageLoader imageLoader = null;

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
		}

		/**
		 * When imageLoader is set, a failed load is started again for the same address with this
		 * listener.
		 */
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if (null != imageLoader) {
				imageLoader.displayImage(imageUri, (ImageView)view, null, this);
			}
			super.onLoadingFailed(imageUri, view, failReason);
		}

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
	 * Downloads one menu button image through AsyncDownLoadImage, passing itself as the handler.
	 * Handler() binds to the looper of the creating thread, so handleMessage runs on that thread.
	 */
	class DownloadImageHandler extends Handler
    {
    	ImageButton btn = null;
    	String btnimageUrl = null;
    	AsyncDownLoadImage adli = null;
    	public DownloadImageHandler(ImageButton pbtn,String imgUrl)
    	{
    		btn = pbtn;
    		btnimageUrl = imgUrl;
    	}
        void  down()
        {
        	adli = new AsyncDownLoadImage(this,btnimageUrl);
        	adli.down(activity.getApplicationContext());
        }
        @Override
        @SuppressLint("NewApi")
		public void handleMessage(Message msg) { // handle message 

            // Message 0 is taken to mean the download finished: the bitmap becomes the button
            // background and the button is made visible.
            if (msg.what == 0) 
            	{
	            		Bitmap bmp = adli.getBitmap();
	            		BitmapDrawable bd = new BitmapDrawable(bmp);
					 	btn.setVisibility(View.VISIBLE);
					 	btn.setBackgroundDrawable(bd); 
            	}
        }
    }
	
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Positions are reduced modulo currentCounter, e.g. with 3 headlines position 4 selects
		 * title and dot 1. The new dot is focused before the old one is reset.
		 */
		@Override
		public void onPageSelected(int position) {
			viewPager.setClickPosition(position);
			if (pagetitles!=null) {
				topTitle.setText(pagetitles[position % currentCounter]);
			}
			dots_top.get(position%currentCounter).setBackgroundResource(
					R.drawable.focused);
			dots_top.get(oldPosition% currentCounter).setBackgroundResource(
					R.drawable.normal);
			oldPosition = position;

		}
	}
	
	private class MyOnPageChangeListenerNineSquare implements ViewPager.OnPageChangeListener {

		private int m_oldPosition=0;
		private ArrayList<View> m_dots = null;
		public MyOnPageChangeListenerNineSquare(ArrayList<View> dots)
		{
			m_dots = dots;
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Same dot switching as the headline pager, modulo the number of dots in this grid.
		 */
		@Override
		public void onPageSelected(int position) {

			m_dots.get(position%m_dots.size()).setBackgroundResource(
					R.drawable.focusedninesquaredot);
			m_dots.get(m_oldPosition% m_dots.size()).setBackgroundResource(
					R.drawable.ninesquaredotnormal);
			m_oldPosition=position;

		}
	}
	
	/**
	 * One step of the headline auto-scroll, run by the scheduled executor. It advances currentItem
	 * modulo currentCounter (with 3 headlines: 0, 1, 2, 0). Then, while isRunning, it waits in 10
	 * ms steps for viewPager, posts a message so the page change happens on the handler's thread,
	 * sleeps for the configured play time and returns.
	 */
	private class MyRunnable implements Runnable {
		@Override
		public void run() {
			currentItem ++;
			if(currentCounter > 0 )
			{
				currentItem = currentItem%currentCounter;
			}
			int nPlayTime = 1000;// 默认显示1秒钟
			// topnews_circleplay_time_space is the pause in milliseconds after each step; a value
			// that fails to parse falls back to 1000.
			String strTopNewsCircleplayTimeSpace = activity.getApplicationContext()
					.getString(R.string.topnews_circleplay_time_space);
			if( strTopNewsCircleplayTimeSpace != null)
			{
				try{
					nPlayTime = Integer.parseInt(strTopNewsCircleplayTimeSpace);
				}catch(Exception e){
					e.printStackTrace();
					nPlayTime = 1000;// 默认显示1秒钟
				}
			}
			while(HomeSideShowActivity.isRunning){
					if(viewPager == null){
							SystemClock.sleep(10);
							continue;
						}
					handler.obtainMessage().sendToTarget();
					try {
						Thread.sleep(nPlayTime);
						}catch (Exception e){
								
							}
						break;
					}
				}
			 }
		/**
		 * Created with the instance, so it runs on the looper of the thread that built this view,
		 * where setCurrentItem is called.
		 */
		private Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				viewPager.setCurrentItem(currentItem);
			}
		};
		/**
		 * Carousel page the next auto-scroll step moves to; it is written on the executor thread
		 * and read on the handler's thread.
		 */
		private int currentItem;
		/**
		 * Static container for side fragments, set in initView and used by setViewFouse.
		 */
		public static LinearLayout sideContainer;
}
