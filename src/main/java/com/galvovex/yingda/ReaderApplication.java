package com.galvovex.yingda;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import com.galvovex.yingda.bean.Column;
import com.galvovex.yingda.common.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The reader's application: the server addresses (from R.string.server_url), the site's columns
 * that SplashActivity loads, and the state the screens share.
 */
public class ReaderApplication extends Application {

	private static final String TAG = "ReaderApplication";

	/** Site of the news server whose columns the app shows, and the app's id (R.integer settings). */
	public static int siteid = 1;
	public static int appID = 1;
	public static String CustomerId = "";
	/** Server addresses, derived from R.string.server_url in onCreate. */
	public static String columnServer = "";
	public static String pubServer = "";
	public static String originalstyleServer = "";
	public static boolean isLogin = false;
	/** Set by a screen that wants the next page download to go to the server in any case. */
	public static boolean isManualFlush = false;
	public static int columnVersion = 0;
	/** Progress (0..100) of a running offline download; -1 when none runs. */
	public static int OfflineDownProgress = -1;

	/** Columns of the left menu and of the home grid. */
	public ArrayList<Column> columns = new ArrayList<Column>();
	public ArrayList<Column> homeColumns = new ArrayList<Column>();
	/** Column id -> its settings (ColumnType, ColumnValue, ...), read by PListTypeXmlParser. */
	public HashMap<String, HashMap<String, String>> map_map_Id_Url = new HashMap<String, HashMap<String, String>>();
	public HashMap<String, String> attColumnFilesCacheMap = new HashMap<String, String>();

	public int screenWidth;
	public int screenHeight;
	/** "widthxheight" of the screen, sent with image requests. */
	public String screenResolution = "";

	public int thisColumnID = 0;
	public String thisColumnName = "";
	public String thisAttName = "";
	public int currentCounter = 0;
	public boolean isColumnThree = false;
	public boolean isAdContiune = true;
	public Handler loginhandler_home_main_persion;

	private final ArrayList<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		String serverUrl = getString(R.string.server_url);
		columnServer = serverUrl + "api/";
		pubServer = serverUrl + "pub/";
		originalstyleServer = serverUrl + "original/";
		siteid = getResources().getInteger(R.integer.siteid);
		appID = getResources().getInteger(R.integer.appID);
		FileUtils.storePlace = getFilesDir().getAbsolutePath() + "/store/";
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenResolution = screenWidth + "x" + screenHeight;
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		Log.i(TAG, "columnServer===" + columnServer + ",screen===" + screenResolution);
	}

	/** Keeps the open activities, so that the app can close them together. */
	public void addActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}
}
