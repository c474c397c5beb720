/*
 * Binds a list of article maps to list rows of eleven view types, chosen from each item's
 * articleType field. InitTopListIndex splits dataList into two groups. The first holds up to
 * topArticleNum items that have an imageUrl, shown together in one HeaderView banner at position
 * 0. The second holds the remaining items, which fill the following positions in their original
 * order. getCount, getItemViewType and getView all read those two index lists, so replacing the
 * data must go through setData. getView reuses or inflates a row through a per-type holder, fills
 * its text, builds image URLs for the shared ImageLoader and attaches a click listener that calls
 * one of the deal* methods, and those start the next screen from this.activity.
 */
package com.galvovex.yingda.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.dpsstore.HTTPUtils;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.activity.ImageViewActivity;
import com.galvovex.yingda.activity.InnerWebView;
import com.galvovex.yingda.activity.NewsContentViewActivity;
import com.galvovex.yingda.common.DateUtils;
import com.galvovex.yingda.common.MapUtils;
import com.galvovex.yingda.common.ReadStatusHelper;
import com.galvovex.yingda.common.RegexStringUtils;
import com.galvovex.yingda.digital.JsonUtils;
import com.galvovex.yingda.firstissue.BallotActivity;
import com.galvovex.yingda.firstissue.HomeSideShowActivity;
import com.galvovex.yingda.firstissue.HomeSideShowView;
import com.galvovex.yingda.firstissue.SpecialActivity;
import com.galvovex.yingda.view.HeaderView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List positions are not data indices. With a banner, position 0 is the banner and position p (p
 * >= 1) shows dataList.get(arrForIndex.get(p - 1)). Without a banner, position p shows
 * dataList.get(arrForIndex.get(p)). Every per-type branch in getView repeats this mapping through
 * GetListIndex(position - nCnt).
 */
public class NewsAdapter extends ArrayAdapter<HashMap<String, String>> {

	/**
	 * Each cache class here is a view holder. getView fills one with the views of a freshly
	 * inflated row and stores it with setTag. When the ListView hands that row back as convertView
	 * for the same view type, getView casts getTag to the same class, so a holder class must stay
	 * paired with its type in both switches.
	 */
	private static final class CouponItemViewCache {
		ImageView coupon_imageView = null;
		TextView coupon_item_title = null;
		TextView coupon_start_end_time = null;
	}
	private static final class IntgralMallItemViewCache {
		Button IntgralMallHotSign;
		ImageView IntgralMallImage;
		TextView IntgralMallTitle;
		TextView IntgralMallScore;
		TextView IntgralMallSurplus;
	}
		/**
		 * Holder for TYPE_4 rows (articleType "65"), which show a title, a phone line, an address
		 * line and one image.
		 */
		private static final class FoodViewCache {
			TextView titleView = null;
			TextView phoneView = null;
			ImageView imageView = null;
			TextView addressView = null;
		}
		/**
		 * Holder for TYPE_8 rows (articleType "68"); a click on such a row goes to dealBallot.
		 */
		private static final class BallotItemViewCaceh {
			TextView ballotTitleView = null;
			TextView ballotAbstractView = null;
			ImageView ballotImageView = null;
			TextView ballotStatusView = null;
		}
		/**
		 * Holder for TYPE_3 rows (articleType "64" or "72"). The status view shows the text and
		 * colour worked out from the endTime inside extproperty.
		 */
		private static final class ActivityItemViewCache {
			ImageView imageView_top = null;
			TextView news_item_title = null;
			TextView activity_start_end_time = null;
			TextView activity_status = null;
			TextView end_line = null;
			TextView end_assist = null;
		}
  	/**
  	 * Holder for TYPE_6 rows (articleType "61"). The three image slots are filled in order from
  	 * the URLs parsed out of threePhotosUrl.
  	 */
  	private static final class ImageItemViewCache {
		TextView image_title = null;
		TextView timeView = null;
		TextView tag = null;
		TextView readCountTV = null;
		public TextView commentCountTV;
		ImageView imagelist_image1 = null;
		ImageView imagelist_image2 = null;
		ImageView imagelist_image3 = null;
	}
   /**
    * Shared by TYPE_2 and TYPE_7 rows. Fields whose view id does not exist in the chosen layout
    * stay null, which is why TYPE_2 binding checks timeView, tag and the count views before using
    * them.
    */
   private static final class ViewCache {
		TextView readCountTV = null;
		TextView commentCountTV = null;
		TextView titleView = null;
		TextView abstractView = null;
		ImageView imageView = null;

		TextView timeView = null;
		TextView tag = null;
	}


	/**
	 * Holder for TYPE_10 rows (articleType "71"). position shows the item's keyWord and discount
	 * is shown only when extproperty carries a non-blank discountUrl.
	 */
	private static final class ViewSpotItemViewCache {
		TextView readCountTV = null;
		TextView titleView = null;
		TextView abstractView = null;
		ImageView imageView = null;

		TextView timeView = null;
		TextView tag = null;
		TextView discount = null;//是否有优惠信息
		TextView position = null;
	}
	
	/**
	 * Holder for the TYPE_1 banner row, which is the HeaderView itself.
	 */
	private static final class ViewCacheHeadLine {
		HeaderView headerView = null;
	}
	
	/**
	 * Size suffixes appended to an image name before the other query parts. BIG is used for
	 * activity rows, Middle for banner pictures, and SMALL for every other row type and for each
	 * photo of a three-image row.
	 */
	static final String BIG_TYPE_IMAGE = "&size=1";
	static final String Middle_TYPE_IMAGE = "&size=3";
	static final String SMALL_TYPE_IMAGE = "&size=2";
	private static final String TAG = "NewsAdapter";

	/**
	 * Returned by getViewTypeCount. It must stay greater than the largest TYPE_ value (10),
	 * because a ListView only accepts view types from 0 up to count minus one.
	 */
	final int VIEW_COUNTER = 11;
	/**
	 * View-type ids returned by getItemViewType. getView switches on them twice: once to pick or
	 * create the holder, and once to bind data.
	 */
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	final int TYPE_3 = 2;
	final int TYPE_4 = 3;
	final int TYPE_5 = 4;
	final int TYPE_6 = 5;
	final int TYPE_7 = 6;  
	final int TYPE_8= 7;  
	final int TYPE_9 = 8;
	final int TYPE_10 = 9;
	final int TYPE_11 = 10;

	/**
	 * columnType values compared in this adapter. BOOK makes TYPE_11 rows show price and buy
	 * button; COLUMTYPE_IMAGE turns off the banner and makes TYPE_2 rows use the newsimage_item
	 * layout.
	 */
	final String BOOK = "book";
	final String DESIGNER = "designer";
	final String COLUMTYPE_IMAGE = "NewsImagePage";
	
	private LayoutInflater inflater = null;
	private ArrayList<HashMap<String, String>> dataList = null;
	/**
	 * Prefix put before any image name that does not contain "http". It is copied once from the
	 * application object in the constructor.
	 */
	private String pubServer = null;
	/**
	 * Parent column id and name, passed unchanged into the bundles of the detail and image
	 * screens.
	 */
	private int thisParentColumnId = 0;
	private String thisParentColumnName = "";
	/**
	 * Application object cast from this.activity. Its pubServer and screenResolution are read once
	 * in the constructor.
	 */
	private ReaderApplication readApp = null;
	/**
	 * Host used to start every screen. It is the parent activity when the adapter's activity is
	 * embedded in another one; mContext stays the adapter's own activity and is used for inflating
	 * and resources.
	 */
	Activity activity;
	Context mContext;
	
	private ImageLoader imageLoader;
	
	/**
	 * One listener instance reused for every displayImage call. It fades an image in only the
	 * first time its URI loads.
	 */
	private ImageLoadingListener animateFirstListener;
	
	public int currentID;
	
	/**
	 * fontStyle is static, so the value read from the "fontSytleMsg" preferences by the latest
	 * constructor applies to every adapter. 0 sets Typeface.DEFAULT, 1 loads the bundled asset
	 * font on each bind, and any other value leaves the typeface as the row already had it.
	 */
	private SharedPreferences fontStyleMsg;
	public static int fontStyle;
	
	private File fontfile;
	
	/**
	 * Static switch read on every bind. When false, images always load. When true, they load only
	 * when is2Gor3G is false; on a mobile connection a placeholder is shown instead.
	 */
	public static boolean isChecked;
	/**
	 * Set once in the constructor by getNetType, so a later change of network does not reach rows
	 * of an adapter that already exists.
	 */
	private boolean is2Gor3G; // 当前网络是2|3g
	/**
	 * The three suffixes start as fixed prefixes and are completed once in the constructor. For
	 * columnId 12 the columnId field becomes "&columnId=12"; the two size fields become "&size=",
	 * a size resource string, "&resolution=" and the screen resolution.
	 */
	private String imageTopSize = "&size=";
	private String imageListSize = "&size=";
	private String columnId = "&columnId=";
	private int topNum = 0;
	/**
	 * Data indices of the non-banner items in ascending order. Position-to-data mapping for
	 * ordinary rows reads only this list.
	 */
	private List<Integer> arrForIndex = new ArrayList<Integer>();
	/**
	 * Data indices of the items shown in the banner, at most topArticleNum of them, in data order.
	 */
	private List<Integer> topArticleListIndex = new ArrayList<Integer>();// 存放顶部图标index
	private boolean isFromVideo = false;// 是否来至视听
	private boolean isFromMaintain = false;// 是否来至维修服务
			private String columnType;

	/**
	 * Pages and titles of the banner. Both are replaced with new objects every time the banner row
	 * is bound. The HeaderView constructor receives whatever these hold at creation time, which is
	 * null before the first banner bind.
	 */
	public List<ImageView> imageViews;

	public String[] pagetitles;

	/**
	 * Requested banner size. InitTopListIndex lowers it to the number of banner items actually
	 * found, and getCount, getItemViewType and getView all treat a value above 0 as meaning a
	 * banner row exists at position 0.
	 */
	private int topArticleNum;// 顶部图文新闻数量
	private HomeSideShowView myMoveView;

	/**
	 * Holds the data index of an ended activity row as a string. It is written only while empty or
	 * when the same index is seen again, so it keeps the first ended row that was bound.
	 */
	private String endActivity = "";
	/**
	 * Public field overwritten by every getItemViewType call; getView keeps its own local of the
	 * same name.
	 */
	public int type;

	/**
	 * Values for the last ballot or special click. dealBallot and dealSpecial reset them on every
	 * call before reading the item's extproperty.
	 */
	private int votenodeid, votetype;
	private boolean isScore;
	private String specialnodeid;

	// 全文检索的关键字
	private List<String> mKeyWords = null;

	/**
	 * A non-empty keyword list makes title binding mark keywords through
	 * RegexStringUtils.markString and Html.fromHtml, and makes the detail screens receive
	 * isSearchResult true.
	 */
	public NewsAdapter(Activity activity, ArrayList<HashMap<String, String>> dataList, int iParentId,String iParentName, int topArticleNum, int columnId, String columnType) {
		super(activity, 0, dataList);
		this.columnType = columnType;
		if (COLUMTYPE_IMAGE.equals(columnType)) {
			this.topArticleNum = 0;
		} else {
			this.topArticleNum = topArticleNum;
		}
		// getParent() is non-null only for an activity embedded in another activity, for example
		// inside a tab host. Starting screens from the parent keeps them in the outer activity's
		// task and result path.
		this.activity = activity.getParent() == null ? activity : activity.getParent();
		mContext = activity;
		inflater = LayoutInflater.from(mContext);
		this.dataList = dataList;
		// Static flag on HomeSideShowActivity, cleared each time an adapter is built.
		HomeSideShowActivity.isMainView = false;

		readApp = (ReaderApplication) (this.activity).getApplication();
		this.pubServer = readApp.pubServer;
		this.thisParentColumnId = iParentId;
		this.thisParentColumnName = iParentName;

		// Order matters here. columnId is still the bare "&columnId=" prefix, and the numeric id
		// is appended exactly once.
		this.columnId += columnId;
		imageTopSize += mContext.getString(R.string.NewsListTopImageSize) + "&resolution="+ readApp.screenResolution;
		imageListSize += mContext.getString(R.string.NewsListImageSize) + "&resolution="+ readApp.screenResolution;
		imageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		// When HTTPUtils.isOnline reports offline, the shared ImageLoader is told to refuse
		// network downloads. This affects every user of the singleton, not only this adapter.
		imageLoader.denyNetworkDownloads(HTTPUtils.isOnline(mContext)?false:true);
		is2Gor3G = getNetType(mContext);
		Log.i(TAG, "is2Gor3G===" + is2Gor3G);
		// Must come after dataList and topArticleNum are assigned, since it reads both and
		// rewrites topArticleNum.
		InitTopListIndex();
		fontStyleMsg = activity.getSharedPreferences("fontSytleMsg",Context.MODE_PRIVATE);
		fontStyle = fontStyleMsg.getInt("fontSytle", 0);
	}

	/**
	 * Delegates with columnType "" so that the search, image-column and book checks in getView are
	 * all false.
	 */
	public NewsAdapter(Activity activity, ArrayList<HashMap<String, String>> dataList, int iParentId, String iParentName,int topArticleNum, int columnId) {
		this(activity, dataList, iParentId, iParentName, topArticleNum, columnId,"");
	}
	
	/**
	 * Delegates with no banner and columnType "", so every item gets an ordinary row.
	 */
	public NewsAdapter(Activity activity, ArrayList<HashMap<String, String>> dataList, int iParentId, String iParentName,int columnId) {
		this(activity, dataList, iParentId, iParentName, 0, columnId,"");
	}
	
	/**
	 * Delegates with no banner; a columnType of COLUMTYPE_IMAGE also forces the banner size to 0
	 * in the main constructor.
	 */
	public NewsAdapter(Activity activity, ArrayList<HashMap<String, String>> dataList, int iParentId, String iParentName,int columnId, String columnType) {
		this(activity, dataList, iParentId, iParentName, 0, columnId,columnType);
	}

	/**
	 * When set, every click handler first asks getNowState. For state 1 or 2 the click calls
	 * moveToMain(true) and opens nothing.
	 */
	public void setMyMoveView(HomeSideShowView myMoveView) {
		this.myMoveView = myMoveView;
	}

	/**
	 * Both flags are read when a TYPE_2 row is inflated and again when it is bound. They should be
	 * set before the list is first drawn, since rows already inflated keep the layout chosen at
	 * that time.
	 */
	public void setFormVideo(boolean isFromVideo) {
		this.isFromVideo = isFromVideo;
	}

	public void setFromMaintain(boolean isFromMaintain) {
		this.isFromMaintain = isFromMaintain;
	}

	/**
	 * Rebuilds both index lists from dataList. For example, take six items where indices 0, 2, 3
	 * and 5 have an imageUrl, with topArticleNum 2. Then topArticleListIndex becomes [0, 2],
	 * topArticleNum stays 2 and arrForIndex becomes [1, 3, 4, 5]. With topArticleNum 0 the first
	 * item with an image hits the size check at once, so no banner is built.
	 */
	public void InitTopListIndex() {
		topArticleListIndex.clear();// 使用前先清空，否则topArticleListIndex大小一直增加
		arrForIndex.clear();
		for (int j = 0; j < dataList.size(); j++) {
			String imageUrlTmp = dataList.get(j).get("imageUrl");
			if (imageUrlTmp != null && imageUrlTmp.length() > 0) {
				// The size check comes before the add, so the loop stops at the first image item
				// beyond the limit. Items without an image never count toward the limit.
				if (topArticleListIndex.size() == topArticleNum) {
					break;
				}
				topArticleListIndex.add(j);
			}
		}

		// 利用topArticleListIndex 生成其余列表显示的数据间的映射
		topArticleNum = topArticleListIndex.size();

		// A set makes the membership test in the next loop constant-time instead of a scan of the
		// banner list for each item.
		Set<Integer> topIndexSet = new HashSet<Integer>();
		Iterator<Integer> itTop = topArticleListIndex.iterator();
		while (itTop.hasNext()) {
			topIndexSet.add(itTop.next());
		}

		// 生成其余元素的映射关系
		int nIndex = 0;
		// nIndex advances with the iterator, so each data index is tested exactly once. Indices
		// not in the banner are added in ascending order.
		for (Iterator<HashMap<String, String>> it = dataList.iterator(); it.hasNext(); nIndex++) {
			it.next();
			if (topIndexSet.contains(nIndex) == false) {
				arrForIndex.add(nIndex);
			}
		}

	}

	/**
	 * Returns the data index of banner page nIndex, or -1 past the end. The banner loop in getView
	 * only asks for 0 up to topArticleNum - 1, which are always in range after InitTopListIndex.
	 */
	public int GetTopIndex(int nIndex) {
		if (topArticleListIndex.size() <= nIndex)
			return -1;

		return topArticleListIndex.get(nIndex);
	}

	/**
	 * Returns the data index for list slot nIndex, or -1 past the end. With a banner over indices
	 * [0, 2], slot 0 (list position 1) gives data index 1.
	 */
	public int GetListIndex(int nIndex) {
		if (nIndex >= arrForIndex.size()) {
			return -1;
		}
		return arrForIndex.get(nIndex);
	}

	/**************************************************************************
	 * 布局开始
	 *************************************************************************/
	@Override
	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {

		// v starts as the recycled row, if any. Each branch below either reuses it through its
		// holder or replaces it with a newly inflated layout.
		View v = convertView;
		ViewCache viewCache = null;
		ViewCacheHeadLine viewCacheHeadLine = null;
		ActivityItemViewCache viewActivityItemCache = null;
		FoodViewCache footItemCache = null;
		CouponItemViewCache couponItemCache = null;
		ImageItemViewCache imageItemCache = null;
		BallotItemViewCaceh ballotItemCache = null;
		IntgralMallItemViewCache intgralMallItemCache = null;
		ViewSpotItemViewCache viewspotItemCache = null;
		SummaryCache summaryCache= null;
		String imageUrl = "";

		// nCnt is the number of list positions taken by the banner, 0 or 1. Subtracting it from
		// position turns a list position into a slot of arrForIndex.
		int nCnt = 0;
		if (topArticleNum > 0) { // 当有图文新闻（顶部banner展示）
			nCnt = 1;
		}
		int type = getItemViewType(position);
		TextView searchResultTitle = null;// 全文检索列表标题

		// The cast per type relies on the ListView recycling rows only within the same view type,
		// as reported by getItemViewType and getViewTypeCount.
		if (v != null && v.getTag() != null) {
			switch (type) {
				case TYPE_1:
					viewCacheHeadLine = (ViewCacheHeadLine) v.getTag();
					break;
				case TYPE_2:
					viewCache = (ViewCache) v.getTag();
					break;
				case TYPE_3:
					viewActivityItemCache = (ActivityItemViewCache) v.getTag();
					break;
				case TYPE_4:
					footItemCache = (FoodViewCache) v.getTag();
					break;
				case TYPE_5:
					couponItemCache = (CouponItemViewCache) v.getTag();
					break;
				case TYPE_6:
					imageItemCache = (ImageItemViewCache) v.getTag();
					break;
				case TYPE_7:
					viewCache = (ViewCache) v.getTag();
					break;
				case TYPE_8:
					ballotItemCache = (BallotItemViewCaceh) v.getTag();
					break;
				case TYPE_9:
					intgralMallItemCache = (IntgralMallItemViewCache) v.getTag();
					break;
				case TYPE_10:
					viewspotItemCache = (ViewSpotItemViewCache) v.getTag();
					break;
				case TYPE_11:
					summaryCache = (SummaryCache)v.getTag();
					break;
			}
			// 全文检索列表标题
			if(columnType.equals("search")){
				// In search mode the title view is stored under the keyed tag
				// decknowledge_item_title, separately from the holder tag, and is read back from
				// there.
				searchResultTitle = (TextView)v.getTag(R.id.decknowledge_item_title);
			}
		} else {
			// No recycled row, or one without a tag: inflate the layout for this type and attach a
			// new holder.
			switch (type) {
				case TYPE_1: // 列表上面滚动的banner
					// The banner view receives the shared topArticleListIndex list and the current
					// page lists. The pages are rebuilt below and pushed in through updateDataSet
					// on every bind.
					v = new HeaderView(mContext, imageViews, pagetitles,
							dataList, thisParentColumnId, thisParentColumnName,
							columnId, topArticleNum, myMoveView,
							topArticleListIndex);
					viewCacheHeadLine = new ViewCacheHeadLine();
					viewCacheHeadLine.headerView = (HeaderView) v;
					v.setTag(viewCacheHeadLine);
					break;
				case TYPE_2:// 普通新闻列表
					// The layout is chosen by priority: video, then maintain, then image column,
					// then the default news row. Video rows have no abstract, tag or count views.
					// Maintain rows have no time, tag or count views.
					if (isFromVideo) {
						v = inflater.inflate(R.layout.video_listview_item,parent, false);
						viewCache = new ViewCache();
						viewCache.titleView = (TextView) v.findViewById(R.id.video_item_title);
						viewCache.imageView = (ImageView) v.findViewById(R.id.video_imageView);
						viewCache.timeView = (TextView) v.findViewById(R.id.video_time);
						v.setTag(viewCache);
					} else if(isFromMaintain){
						v = inflater.inflate(R.layout.maintain_listview_item,parent, false);
						viewCache = new ViewCache();
						viewCache.titleView = (TextView) v.findViewById(R.id.fix_listview_title);
						viewCache.imageView = (ImageView) v.findViewById(R.id.fix_listview_image);
						viewCache.abstractView = (TextView) v.findViewById(R.id.fix_listview_fee);
						v.setTag(viewCache);
					} else if (COLUMTYPE_IMAGE.equals(columnType)) {
						v = (LayoutInflater.from(mContext)).inflate(R.layout.newsimage_item,parent, false);
						viewCache = new ViewCache();
						viewCache.imageView = (ImageView) v.findViewById(R.id.imageView_top);
						viewCache.titleView = (TextView) v.findViewById(R.id.news_item_title);
						viewCache.timeView = (TextView) v.findViewById(R.id.time);
						viewCache.abstractView = (TextView) v.findViewById(R.id.news_item_abstract);
						v.setTag(viewCache);
					} else {
						v = inflater.inflate(R.layout.newslistview_item, parent,false);
						viewCache = new ViewCache();
						viewCache.titleView = (TextView) v.findViewById(R.id.news_item_title);
						viewCache.abstractView = (TextView) v.findViewById(R.id.news_item_abstract);
						viewCache.imageView = (ImageView) v.findViewById(R.id.news_item_image);
						viewCache.timeView = (TextView) v.findViewById(R.id.time);
						viewCache.tag = (TextView) v.findViewById(R.id.tv_newsitem_tag);
						viewCache.readCountTV = (TextView) v.findViewById(R.id.readCount_tv);
						viewCache.commentCountTV = (TextView) v.findViewById(R.id.commentCount_tv);
						v.setTag(viewCache);
					}
					break;
				case TYPE_3:// 活动类型新闻
					v = inflater.inflate(R.layout.activitylist_item,parent, false);
					viewActivityItemCache = new ActivityItemViewCache();
					viewActivityItemCache.imageView_top = (ImageView) v.findViewById(R.id.imageView_top);
					viewActivityItemCache.news_item_title = (TextView) v.findViewById(R.id.news_item_title);
					viewActivityItemCache.activity_start_end_time = (TextView) v.findViewById(R.id.activity_start_end_time);
					viewActivityItemCache.end_line = (TextView) v.findViewById(R.id.end_line);
					viewActivityItemCache.end_assist = (TextView) v.findViewById(R.id.end_assist);
					viewActivityItemCache.activity_status = (TextView) v.findViewById(R.id.activity_status);
					v.setTag(viewActivityItemCache);
					break;
				case TYPE_4:// 商家类型新闻列表
					v = inflater.inflate(R.layout.store_newslistview_item,parent, false);
					footItemCache = new FoodViewCache();
					footItemCache.titleView = (TextView) v.findViewById(R.id.food_item_title);
					footItemCache.phoneView = (TextView) v.findViewById(R.id.food_item_phone);
					footItemCache.imageView = (ImageView) v.findViewById(R.id.food_item_image);
					footItemCache.addressView = (TextView) v.findViewById(R.id.food_item_address);
					v.setTag(footItemCache);
					break;
				case TYPE_5:// 优惠券类型新闻列表
					v = inflater.inflate(R.layout.store_couponlist_item,parent, false);
					couponItemCache = new CouponItemViewCache();
					couponItemCache.coupon_imageView = (ImageView) v.findViewById(R.id.coupon_imageView);
					couponItemCache.coupon_item_title = (TextView) v.findViewById(R.id.coupon_item_title);
					couponItemCache.coupon_start_end_time = (TextView) v.findViewById(R.id.coupon_start_end_time);
					v.setTag(couponItemCache);
					break;
				case TYPE_6:// 图片类型新闻列表
					v = inflater.inflate(R.layout.imagelistview_item, parent,false);
					imageItemCache = new ImageItemViewCache();
					imageItemCache.image_title = (TextView) v.findViewById(R.id.imagelist_tv);
					imageItemCache.imagelist_image1 = (ImageView) v.findViewById(R.id.iamgelist_iv1);
					imageItemCache.imagelist_image2 = (ImageView) v.findViewById(R.id.iamgelist_iv2);
					imageItemCache.imagelist_image3 = (ImageView) v.findViewById(R.id.iamgelist_iv3);
					
					imageItemCache.timeView = (TextView) v.findViewById(R.id.time);
					imageItemCache.tag = (TextView) v.findViewById(R.id.tv_newsitem_tag);
					imageItemCache.readCountTV = (TextView) v.findViewById(R.id.readCount_tv);
					imageItemCache.commentCountTV = (TextView) v.findViewById(R.id.commentCount_tv);
					v.setTag(imageItemCache);
					break;
				case TYPE_7:// 专题新闻列表
					v = inflater.inflate(R.layout.newslistview_item_special,parent, false);
					viewCache = new ViewCache();
					viewCache.titleView = (TextView) v.findViewById(R.id.news_item_title);
					viewCache.abstractView = (TextView) v.findViewById(R.id.news_item_abstract);
					viewCache.imageView = (ImageView) v.findViewById(R.id.news_item_image);
					viewCache.timeView = (TextView) v.findViewById(R.id.time);
					viewCache.tag = (TextView) v.findViewById(R.id.tv_newsitem_tag);
					v.setTag(viewCache);break;
				case TYPE_8:// 投票列表
					v = inflater.inflate(R.layout.ballotlistview_item,parent, false);
					ballotItemCache = new BallotItemViewCaceh();
					ballotItemCache.ballotImageView = (ImageView) v.findViewById(R.id.ballot_imageView_top);
					ballotItemCache.ballotTitleView = (TextView) v.findViewById(R.id.ballot_item_title);
					ballotItemCache.ballotAbstractView = (TextView) v.findViewById(R.id.ballot_item_abstract);
					v.setTag(ballotItemCache);
					break;
				case TYPE_9:// 积分商城gridview
					v = inflater.inflate(R.layout.integralmall_gridview_item,parent, false);
					intgralMallItemCache = new IntgralMallItemViewCache();
					intgralMallItemCache.IntgralMallHotSign =(Button)v.findViewById(R.id.integralmall_griditem_hotsign);
					intgralMallItemCache.IntgralMallImage =(ImageView)v.findViewById(R.id.integralmall_griditem_image);
					intgralMallItemCache.IntgralMallTitle =(TextView)v.findViewById(R.id.integralmall_griditem_title);
					intgralMallItemCache.IntgralMallScore =(TextView)v.findViewById(R.id.integralmall_griditem_integral);
					intgralMallItemCache.IntgralMallSurplus =(TextView)v.findViewById(R.id.integralmall_griditem_surplus);
					v.setTag(intgralMallItemCache);
					break;
				case TYPE_10:// 景点显示列表
					v = inflater.inflate(R.layout.newslistview_item_viewspot,parent, false);
					viewspotItemCache = new ViewSpotItemViewCache();
					viewspotItemCache.titleView = (TextView) v.findViewById(R.id.news_item_title);
					viewspotItemCache.abstractView = (TextView) v.findViewById(R.id.news_item_abstract);
					viewspotItemCache.imageView = (ImageView) v.findViewById(R.id.news_item_image);
					viewspotItemCache.timeView = (TextView) v.findViewById(R.id.time);
					viewspotItemCache.tag = (TextView) v.findViewById(R.id.tv_newsitem_tag);
					viewspotItemCache.readCountTV = (TextView) v.findViewById(R.id.readCount_tv);
					viewspotItemCache.discount = (TextView) v.findViewById(R.id.tv_newsitem_discount);
					viewspotItemCache.position = (TextView) v.findViewById(R.id.tv_newsitem_position);
					v.setTag(viewspotItemCache);
					break;
				case TYPE_11:
					v = inflater.inflate(R.layout.booksrecommend_firstitem,parent,false);
					// The TYPE_11 holder binds the book-summary layout, including the price and
					// buy button used when columnType is BOOK.
					summaryCache = new SummaryCache();
					summaryCache.imageView = (ImageView) v.findViewById(R.id.summary_item_photo);
					summaryCache.titleTextView = (TextView)v.findViewById(R.id.summary_item_title);
					summaryCache.infoTextView = (TextView)v.findViewById(R.id.summary_item_info);
					summaryCache.priceTextView = (TextView)v.findViewById(R.id.summary_item_price);
					summaryCache.shoppingBtn = (Button)v.findViewById(R.id.summary_item_buy_btn);
					summaryCache.abstractTitleTextView = (TextView)v.findViewById(R.id.summary_item_abstract_title);
					summaryCache.abstractTextView = (TextView)v.findViewById(R.id.summary_item_abstract);
					summaryCache.listTitleTextView = (TextView)v.findViewById(R.id.summary_item_list_title);
					break;
			}
			// 全文检索列表标题
			if(columnType.equals("search")){
				// In search mode every row is the decknowledge_item layout. Its title view is
				// found here and kept under a keyed tag for reuse.
				v = inflater.inflate(R.layout.decknowledge_item,parent,false);
				searchResultTitle = (TextView)v.findViewById(R.id.decknowledge_item_title);
				v.setTag(R.id.decknowledge_item_title, searchResultTitle);
			}
		}
		//给全文检索列表标题赋值
		if(columnType.equals("search")){
			// Runs for every view type in search mode. The title at this position is marked with
			// the keywords and rendered as HTML.
			searchResultTitle.setText(Html.fromHtml(RegexStringUtils.markString(mKeyWords, dataList.get(position).get("title"))));
		}
		
		switch (type) {
			case TYPE_1:
				// Banner binding builds one ImageView and one title per banner item, using
				// GetTopIndex for the data index.
				imageViews = new ArrayList<ImageView>();
				pagetitles = new String[topArticleNum];
				for (int i = 0; i < topArticleNum; i++) {
					int realItemIndex = this.GetTopIndex(i);
					HashMap<String, String> dataMap = dataList.get(realItemIndex);
					final HashMap<String, String> data = dataMap;
					// 取出图片
					String imageName = MapUtils.getString(dataMap, "imageUrl");
					final int currentId = realItemIndex;
					if (StringUtils.isBlank(imageName)){
						imageUrl = null;
					} else {
						// URL example: an imageUrl of "pic/a.jpg" with columnId 12 becomes
						// pubServer + "pic/a.jpg&size=3" + imageTopSize + "&columnId=12". A name
						// already containing "http" anywhere skips the pubServer prefix.
						imageName += Middle_TYPE_IMAGE;
						if (imageName.indexOf("http") < 0) {
							imageUrl =pubServer + imageName;
						} else {
							imageUrl = imageName;
						}
						if (!StringUtils.isBlank(imageUrl)) {
							imageUrl += imageTopSize;
							imageUrl += columnId;
						}
					}
					ImageView imageView = new ImageView(mContext);
					imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));
					// Without the isChecked switch, only a blank URL falls back to the list_bg
					// background. With it, a mobile connection also shows list_bg instead of
					// downloading.
					if (!isChecked) {// 不是‘设置--无图浏览’
						Log.d("lcy", "NewsAdapter imageUrl == " + imageUrl);
						if (StringUtils.isBlank(imageUrl)) {
							imageView.setBackgroundResource(R.drawable.list_bg);
						} else {
							imageLoader.displayImage(imageUrl, imageView, null,animateFirstListener);
						}
					} else {// 是‘设置--无图浏览’的情况
						if (is2Gor3G) {
							imageView.setBackgroundResource(R.drawable.list_bg);
						} else {
							if (StringUtils.isBlank(imageUrl)) {
								imageView.setBackgroundResource(R.drawable.list_bg);
							} else {
								imageLoader.displayImage(imageUrl, imageView, null,animateFirstListener);
							}
						}
					}
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					// Banner clicks are routed by articleType and contentUrl. "61" opens the image
					// viewer. A contentUrl containing getArticleContent opens the article screen
					// with this page's image URL. Anything else goes to dealAdItemClick.
					final String headerType = MapUtils.getString(data,"articleType");
					if (headerType.equalsIgnoreCase("61")) {
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dealImageItemClick(null, null, data, currentId);
							}
						});
					} else {
						String contentUrl = MapUtils.getString(data, "contentUrl");
						if (contentUrl.contains("getArticleContent")) {
							// The URL is copied into a final local because the listener is created
							// inside the loop and must capture this page's value, not the last
							// one.
							final String url = imageUrl;
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									dealItemClick(null, null,
											data, currentId, url);
								}
							});
						} else {
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									dealAdItemClick(null, null,data, currentId);
								}
							});
						}
					}
					imageViews.add(imageView);
					pagetitles[i] = MapUtils.getString(dataMap, "title");
				}
				// Pushes the freshly built pages and titles into the banner view, whether it was
				// just created or recycled.
				viewCacheHeadLine.headerView.updateDataSet(imageViews,pagetitles);
				break;
			case TYPE_2: {
				// currentID is the data index, not the list position. It is final so the click
				// listener below opens the item this row was bound to.
				final int currentID = GetListIndex(position - nCnt);
				final HashMap<String, String> thisMap = dataList.get(currentID);
				String titleStr = MapUtils.getString(thisMap, "title");
				String displayTime = MapUtils.getString(thisMap, "publishtime");
					// The raw publish time is replaced by the text DateUtils.transRelativeTime
					// returns for it before being shown.
					displayTime = DateUtils.transRelativeTime(displayTime);
				if (viewCache.timeView != null) viewCache.timeView.setText(displayTime);
				String readCount = MapUtils.getString(thisMap, "readCount");
				String commentCount = MapUtils.getString(thisMap, "commentCount");
				setViewDispaly(viewCache, true, true, true);
				if (viewCache.readCountTV != null) {
					viewCache.readCountTV.setText(readCount);
				}
				if (viewCache.commentCountTV != null) {
					viewCache.commentCountTV.setText(commentCount);
				}
				// With search keywords, the title is marked and shown as HTML. Otherwise the plain
				// title is set, which also clears any markup left by a recycled row.
				if (mKeyWords != null && mKeyWords.size() > 0) {
					// 红色标记关键字
					titleStr = RegexStringUtils.markString(mKeyWords, titleStr);
					viewCache.titleView.setText(Html.fromHtml(titleStr));
				} else {
					viewCache.titleView.setText(titleStr);
				}
				// The tag view is shown only for a non-blank category and hidden otherwise, so a
				// recycled row never keeps an old category.
				if (viewCache.tag != null) {
					String category = MapUtils.getString(thisMap, "category");
					if (!StringUtils.isBlank(category)) {
						viewCache.tag.setText(category);
						viewCache.tag.setVisibility(View.VISIBLE);
					} else {
						viewCache.tag.setVisibility(View.GONE);
					}
				}
				// Maintain rows alternate backgrounds by data index, not by position. Index 4 gets
				// white and index 3 gets fix_item. These rows are also skipped by the
				// list_selector step at the end of getView.
				if (isFromMaintain) {
					switch (currentID % 2) {
						case 0: {
							v.setBackgroundColor(mContext.getResources().getColor(R.color.white));
							break;
						}
						case 1: {
							v.setBackgroundColor(mContext.getResources().getColor(R.color.fix_item));
							break;
						}
						default:
							break;
					}
				} else {
					// The default drawable is set before displayImage so a recycled row does not
					// show its previous picture while the new one loads. A blank imageUrl hides
					// the image view instead.
					String imageName = MapUtils.getString(thisMap, "imageUrl");
					if (!StringUtils.isBlank(imageName)) {
						imageName += SMALL_TYPE_IMAGE;
						viewCache.imageView.setVisibility(View.VISIBLE);
						if (!isChecked) {
							if (imageName.indexOf("http") < 0) {
								imageUrl = pubServer + imageName;
							} else {
								imageUrl = imageName;
							}
							viewCache.imageView.setImageResource(R.drawable.list_image_default);
							if (!StringUtils.isBlank(imageUrl)) {
								imageUrl += imageListSize;
								imageUrl += columnId;
								Log.d("lcy", "NewsAdapter imageUrl == " + imageUrl);
								imageLoader.displayImage(imageUrl,viewCache.imageView, null,animateFirstListener);
							}
						} else {
							if (is2Gor3G) {
								viewCache.imageView.setImageResource(R.drawable.list_image_default);
							} else {
								if (imageName.indexOf("http") < 0) {
									imageUrl = pubServer + imageName;
								} else {
									imageUrl = imageName;
								}
								viewCache.imageView.setImageResource(R.drawable.list_image_default);
								if (!StringUtils.isBlank(imageUrl)) {
									imageUrl += imageListSize;
									imageUrl += columnId;
									Log.d("lcy", "NewsAdapter imageUrl == " + imageUrl);
									imageLoader.displayImage(imageUrl,viewCache.imageView, null,animateFirstListener);
								}
							}
						}
					} else {
						viewCache.imageView.setVisibility(View.GONE);
					}
				}
				// Video rows have no abstract view, so this is skipped for them. For the others
				// the abstract is shown unless the show_news_item_abstract resource string is
				// "false", and falls back to the title when attAbstract is blank.
				if (!isFromVideo) {
					try {
						String str =mContext.getString(R.string.show_news_item_abstract);
						if (!"false".equals(str)) {
							viewCache.abstractView.setVisibility(View.VISIBLE);
							String attAbstract = MapUtils.getString(thisMap,"attAbstract");
							if (!StringUtils.isBlank(attAbstract)) {
								viewCache.abstractView.setText(attAbstract);
							} else {
								viewCache.abstractView.setText(MapUtils.getString(thisMap, "title"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!isFromMaintain) {
				}
				// Typefaces are set on every bind, so a recycled row always follows the current
				// fontStyle. Video and maintain rows touch only the views their layouts contain.
				if(fontStyle == 0){//默认字体
					if (isFromVideo) {
						viewCache.titleView.setTypeface(Typeface.DEFAULT);
						viewCache.timeView.setTypeface(Typeface.DEFAULT);	
					}else if(isFromMaintain){
						viewCache.titleView.setTypeface(Typeface.DEFAULT);
						viewCache.abstractView.setTypeface(Typeface.DEFAULT);
					} else {
						viewCache.titleView.setTypeface(Typeface.DEFAULT);
						viewCache.abstractView.setTypeface(Typeface.DEFAULT);
						viewCache.timeView.setTypeface(Typeface.DEFAULT);
					}
				}else if (fontStyle == 1) {
						// The asset font is loaded again on each bind of each row with fontStyle
						// 1.
						Typeface typeface = Typeface.createFromAsset(activity.getAssets(),"fonts/FZLTZHUNH_GB18030_YS.ttf");
						if (!isFromVideo && !isFromMaintain) {
							viewCache.titleView.setTypeface(typeface);
							viewCache.abstractView.setTypeface(typeface);
							viewCache.timeView.setTypeface(typeface);
						}
				}
				// Final copies for the listener. Only the views and URL of this bind are passed to
				// dealItemClick.
				final TextView titleView = viewCache == null ? null: viewCache.titleView;
				final TextView abstractView = viewCache == null ? null: viewCache.abstractView;
				final String url = imageUrl;
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// 新闻点击事件
						dealItemClick(titleView, abstractView, thisMap,currentID, url);
					}
				});
				// Only when read marking is turned on, titles and abstracts of read items get the
				// read colour and unread ones get the normal colours. Maintain rows use their own
				// abstract colour.
				if (ReadStatusHelper.isReadStatusMarked(mContext)) {
					if (ReadStatusHelper.isRead(activity, mContext,MapUtils.getInteger(thisMap, "fileId"))) {
						if (viewCache.titleView != null) {
							viewCache.titleView.setTextColor(Color.parseColor("#a7a7a7"));
						}
						if (viewCache.abstractView != null) {
							viewCache.abstractView.setTextColor(Color.parseColor("#a7a7a7"));
						}
					} else {
						if (viewCache.titleView != null) {
							viewCache.titleView.setTextColor(Color.parseColor("#414347"));
						}
						if (isFromMaintain) {
							if (viewCache.abstractView != null) {
								viewCache.abstractView.setTextColor(Color.parseColor("#3D7FBE"));
							}
						} else {
							if (viewCache.abstractView != null) {
								viewCache.abstractView.setTextColor(Color.parseColor("#8A8D94"));
							}
						}
					}
				}				
				break;
			}
			case TYPE_3: {
				final int currentID = GetListIndex(position - nCnt);
				// Activity rows come from articleType "64" or "72". Their image uses the BIG size
				// suffix, unlike most other row types.
				final HashMap<String, String> activityMap = dataList.get(currentID);
				// 取出标题
				String titleStr = MapUtils.getString(activityMap, "title");
				viewActivityItemCache.news_item_title.setText(titleStr);
				// 取出图片
				String imageName = MapUtils.getString(activityMap, "imageUrl");
				if (!StringUtils.isBlank(imageName)) {
					imageName += BIG_TYPE_IMAGE;
					viewActivityItemCache.imageView_top.setVisibility(View.VISIBLE);
					if (!isChecked) {
						if (imageName.indexOf("http") < 0) {
							imageUrl = pubServer + imageName;
						} else {
							imageUrl = imageName;
						}
						if (!StringUtils.isBlank(imageUrl)) {
							imageUrl += imageListSize;
							imageUrl += columnId;
							imageLoader.displayImage(imageUrl,viewActivityItemCache.imageView_top, null,animateFirstListener);
						}
					} else {
						if (is2Gor3G) {
							viewActivityItemCache.imageView_top.setBackgroundResource(R.drawable.default_grid);
						} else {
							if (imageName.indexOf("http") < 0) {
								imageUrl = pubServer + imageName;
							} else {
								imageUrl = imageName;
							}
							if (!StringUtils.isBlank(imageUrl)) {
								imageUrl += imageListSize;
								imageUrl += columnId;
								imageLoader.displayImage(imageUrl,viewActivityItemCache.imageView_top, null,animateFirstListener);
							}
						}
					}
				} else {
					viewActivityItemCache.imageView_top.setVisibility(View.GONE);
				}
				String extproperty = MapUtils.getString(activityMap,"extproperty");
				String startTime = null;
				String endTime = null;
				// extproperty is expected to be a JSON array holding one object. The first and
				// last characters are cut off and the rest is parsed as an object. endTime must
				// match "yyyy-MM-dd HH:mm", and the start time is read from the key "stratTime".
				if (extproperty.length() > 0) {
					extproperty = extproperty.substring(1,extproperty.length() - 1);
					JSONObject jo = null;
					try {
						jo = new JSONObject(extproperty);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						endTime = jo.getString("endTime");
						// The server spells the start time key "stratTime".
						startTime = jo.getString("stratTime");
					} catch (Exception e) {
						e.printStackTrace();
					}
					viewActivityItemCache.activity_start_end_time.setText("活动时间:"+ startTime);
					viewActivityItemCache.activity_start_end_time.setTextColor(this.activity.getResources().getColor(R.color.activity_start_end_time));
					// The status is computed against the current clock on each bind. An end after
					// now shows the in-progress text and colour; otherwise the row is marked ended
					// in grey. If any parse fails, the exception is caught and the status text
					// keeps whatever the view already showed.
					Date date = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					try {
						Date endDate = sdf.parse(endTime);
						String strStatus;
						if (endDate.after(date)) {
							strStatus = "进行中";
							viewActivityItemCache.activity_status.setBackgroundColor(activity.getResources().getColor(R.color.activity_status_background));
						} else {
							strStatus = "已结束";
							viewActivityItemCache.activity_status.setBackgroundColor(Color.GRAY);
							String tmp = "" + currentID;
							if ("".equals(endActivity) || tmp.equals(endActivity)) {
								endActivity = tmp;
							}
						}
						viewActivityItemCache.activity_status.setText(strStatus);
					} catch (Exception e) {
					}
					// 隐藏分隔线
					viewActivityItemCache.end_line.setVisibility(View.GONE);
					viewActivityItemCache.end_assist.setVisibility(View.GONE);
				}
				if(fontStyle == 0){//默认字体
					viewActivityItemCache.news_item_title.setTypeface(Typeface.DEFAULT);
					viewActivityItemCache.activity_start_end_time.setTypeface(Typeface.DEFAULT);
					viewActivityItemCache.activity_status.setTypeface(Typeface.DEFAULT);
				}else if (fontStyle == 1) {
						Typeface typeface = Typeface.createFromAsset(activity.getAssets(),"fonts/FZLTZHUNH_GB18030_YS.ttf");
						viewActivityItemCache.news_item_title.setTypeface(typeface);
						viewActivityItemCache.activity_start_end_time.setTypeface(typeface);
						viewActivityItemCache.activity_status.setTypeface(typeface);
						viewActivityItemCache.end_line.setTypeface(typeface);
				}
				String contentUrl = MapUtils.getString(activityMap,"contentUrl");
				// Same routing as for banner pages, except that articleType "61" is not checked
				// here. A contentUrl with getArticleContent opens the article screen; anything
				// else goes to dealAdItemClick.
				if (contentUrl.contains("getArticleContent")) {
					final String url = imageUrl;
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dealItemClick(null, null, activityMap,currentID, url);
						}
					});
				} else {
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dealAdItemClick(null, null, activityMap,currentID);
						}
					});
				}
				if (ReadStatusHelper.isReadStatusMarked(mContext)) {
					if (ReadStatusHelper.isRead(activity, mContext,MapUtils.getInteger(activityMap, "fileId"))) {
						if (viewActivityItemCache.news_item_title != null) {
							viewActivityItemCache.news_item_title.setTextColor(Color.parseColor("#a7a7a7"));
						}
						if (viewActivityItemCache.activity_start_end_time != null) {
							viewActivityItemCache.activity_start_end_time.setTextColor(Color.parseColor("#a7a7a7"));	
						}
					} else {
						if (viewActivityItemCache.news_item_title != null) {
							viewActivityItemCache.news_item_title.setTextColor(Color.parseColor("#414347"));
						}
						if (viewActivityItemCache.activity_start_end_time != null) {
							viewActivityItemCache.activity_start_end_time.setTextColor(Color.parseColor("#8A8D94"));
						}
					}
				}
				
				break;
			}
			case TYPE_4: {
				final int currentID = GetListIndex(position - nCnt);
				// Store rows come from articleType "65" and use the small image suffix.
				final HashMap<String, String> footMap = dataList.get(currentID);

				// 标题
				String footstr = MapUtils.getString(footMap, "title");
				footItemCache.titleView.setText(footstr);
				// 取出图片
				String footImageName = MapUtils.getString(footMap, "imageUrl");
				if (!StringUtils.isBlank(footImageName)) {
					footImageName += SMALL_TYPE_IMAGE;
					footItemCache.imageView.setVisibility(View.VISIBLE);
					if (!isChecked) {
						if (footImageName.indexOf("http") < 0) {
							imageUrl = pubServer + footImageName;
						} else {
							imageUrl = footImageName;
						}
						footItemCache.imageView.setImageResource(R.drawable.list_image_default);
						if (!StringUtils.isBlank(imageUrl)) {
							imageUrl += imageListSize;
							imageUrl += columnId;
							Log.d("lcy", "NewsAdapter imageUrl == " + imageUrl);
							imageLoader.displayImage(imageUrl,footItemCache.imageView, null,animateFirstListener);
						}
					} else {
						if (is2Gor3G) {
							footItemCache.imageView.setImageResource(R.drawable.list_image_default);
						} else {
							if (footImageName.indexOf("http") < 0) {
								imageUrl = pubServer + footImageName;
							} else {
								imageUrl = footImageName;
							}
							if (!StringUtils.isBlank(imageUrl)) {
								imageUrl += imageListSize;
								imageUrl += columnId;
								Log.d("lcy", "NewsAdapter imageUrl == " + imageUrl);
								imageLoader.displayImage(imageUrl,footItemCache.imageView, null,animateFirstListener);
							}
						}
					}
				} else {
					// Without an image the placeholder replaces a recycled row's picture; the
					// ImageView's visibility is left as the recycled row had it.
					imageLoader.cancelDisplayTask(footItemCache.imageView);
					footItemCache.imageView.setImageResource(R.drawable.list_image_default);
				}
				// 电话
			
					footItemCache.phoneView.setVisibility(View.VISIBLE);
					footItemCache.phoneView.setText("电话：" + MapUtils.getString(footMap, "phone"));
				
				// 地址
				String str = MapUtils.getString(footMap, "address");
				// The address is set only when non-null; a null address leaves the text of a
				// recycled row in place.
				if (str != null) {
					footItemCache.addressView.setText("地址：" + str);
				}
				final TextView titleView4 = footItemCache == null ? null: footItemCache.titleView;
				final TextView phonetView4 = footItemCache == null ? null: footItemCache.phoneView;
				final TextView addressView4 = footItemCache == null ? null: footItemCache.addressView;
				// The click passes the title and phone views plus the last URL built for this row.
				// imageUrl is still "" when the item has no image.
				final String finalurl=imageUrl;
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// 新闻点击事件
						dealItemClick(titleView4, phonetView4, footMap,currentID, finalurl);
					}
				});
				if (ReadStatusHelper.isReadStatusMarked(mContext)) {
					if (ReadStatusHelper.isRead(activity, mContext,MapUtils.getInteger(footMap, "fileId"))) {
						if (footItemCache.titleView != null) {
							footItemCache.titleView.setTextColor(Color.parseColor("#a7a7a7"));
						}
						if (footItemCache.phoneView != null) {
							footItemCache.phoneView.setTextColor(Color.parseColor("#a7a7a7"));
						}
						if (footItemCache.addressView != null) {
							footItemCache.addressView.setTextColor(Color.parseColor("#a7a7a7"));
						}
					} else {
						if (footItemCache.titleView != null) {
							footItemCache.titleView.setTextColor(Color.parseColor("#414347"));
						}
						if (footItemCache.phoneView != null) {
							footItemCache.phoneView.setTextColor(Color.parseColor("#8A8D94"));
						}
						if (footItemCache.addressView != null) {
							footItemCache.addressView.setTextColor(Color.parseColor("#8A8D94"));
						}
					}
				}
				break;
			}
			case TYPE_5: {
				final int currentID = GetListIndex(position - nCnt);
				// Coupon rows come from articleType "66". attAbstract is shown in the time view.
				final HashMap<String, String> couponMap = dataList.get(currentID);

				// 标题
				String couponstr = MapUtils.getString(couponMap, "title");
				couponItemCache.coupon_item_title.setText(couponstr);
				// 取出图片
				String couponImageName = MapUtils.getString(couponMap, "imageUrl");
				if (!StringUtils.isBlank(couponImageName)) {
					couponImageName += SMALL_TYPE_IMAGE;
					couponItemCache.coupon_imageView.setVisibility(View.VISIBLE);
					if (!isChecked) {
						if (couponImageName.indexOf("http") < 0) {
							imageUrl = pubServer + couponImageName;
						} else {
							imageUrl = couponImageName;
						}
						if (!StringUtils.isBlank(imageUrl)) {
							imageUrl += imageListSize;
							imageUrl += columnId;
							imageLoader.displayImage(imageUrl,couponItemCache.coupon_imageView, null,animateFirstListener);
						}
					} else {
						// On a mobile connection with the isChecked switch on, only a default_grid
						// background is set; the image source of a recycled row is not replaced.
						if (is2Gor3G) {
							couponItemCache.coupon_imageView.setBackgroundResource(R.drawable.default_grid);
						} else {
							if (couponImageName.indexOf("http") < 0) {
								imageUrl = pubServer + couponImageName;
							} else {
								imageUrl = couponImageName;
							}
							if (!StringUtils.isBlank(imageUrl)) {
								imageUrl += imageListSize;
								imageUrl += columnId;
								imageLoader.displayImage(imageUrl,couponItemCache.coupon_imageView, null,animateFirstListener);
							}
						}
					}
				} else {
					couponItemCache.coupon_imageView.setVisibility(View.GONE);
				}
				couponItemCache.coupon_start_end_time.setText(MapUtils.getString(couponMap, "attAbstract"));
				String couponContentUrl = MapUtils.getString(couponMap,"contentUrl");
				String articleType = MapUtils.getString(couponMap,"articleType");
				// articleType "61" opens the image viewer, as for the banner. Otherwise the
				// contentUrl decides between the article page and dealAdItemClick.
				if (articleType.equalsIgnoreCase("61")) {
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dealImageItemClick(null, null, couponMap,currentID);
						}
					});
				} else {
					if (couponContentUrl.contains("getArticleContent")) {
						final String url = imageUrl;
						v.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dealItemClick(null, null, couponMap,currentID, url);
							}
						});
					} else {
						v.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dealAdItemClick(null, null, couponMap,currentID);
							}
						});
					}
				}
				if (ReadStatusHelper.isReadStatusMarked(mContext)) {
					if (ReadStatusHelper.isRead(activity, mContext,MapUtils.getInteger(couponMap, "fileId"))) {
						if (couponItemCache.coupon_item_title != null) {
							couponItemCache.coupon_item_title.setTextColor(Color.parseColor("#a7a7a7"));
						}
						if (couponItemCache.coupon_start_end_time != null) {
							couponItemCache.coupon_start_end_time.setTextColor(Color.parseColor("#a7a7a7"));	
						}
					} else {
						if (couponItemCache.coupon_item_title != null) {
							couponItemCache.coupon_item_title.setTextColor(Color.parseColor("#414347"));
						}
						if (couponItemCache.coupon_start_end_time != null) {
							couponItemCache.coupon_start_end_time.setTextColor(Color.parseColor("#8A8D94"));
						}
					}
				}
				
				break;
			}
			case TYPE_6: {
				// Three-image rows come from articleType "61". Title, time, category and counts
				// are bound as in TYPE_2 rows, but without null checks on the title, time or tag
				// views.
				final int currentID = GetListIndex(position - nCnt);
				final HashMap<String, String> imageListMap = dataList.get(currentID);
				String titleStr = MapUtils.getString(imageListMap, "title");
				if (mKeyWords != null && mKeyWords.size() > 0) {
					//红色标记关键字
					titleStr = RegexStringUtils.markString(mKeyWords,titleStr);
					imageItemCache.image_title.setText(Html.fromHtml(titleStr));
				} else {
					imageItemCache.image_title.setText(titleStr);
				}
				String displayTime = MapUtils.getString(imageListMap, "publishtime");
					displayTime = DateUtils.transRelativeTime(displayTime);
				imageItemCache.timeView.setText(displayTime);
				String category = MapUtils.getString(imageListMap, "category");
				if (!StringUtils.isBlank(category)) {
					imageItemCache.tag.setText(category);
					imageItemCache.tag.setVisibility(View.VISIBLE);
				} else {
					imageItemCache.tag.setVisibility(View.GONE);
				}
				String readCount = MapUtils.getString(imageListMap, "readCount");
				if (imageItemCache.readCountTV != null) {
					imageItemCache.readCountTV.setText(readCount);
				}
				String commentCount = MapUtils.getString(imageListMap, "commentCount");
				if (imageItemCache.commentCountTV != null) {
					imageItemCache.commentCountTV.setText(commentCount);
				}
				// 取出图片
				ArrayList<String> imageUrls = new ArrayList<String>();
				ArrayList<ImageView> imageN = new ArrayList<ImageView>();
				imageN.add(imageItemCache.imagelist_image1);
				imageN.add(imageItemCache.imagelist_image2);
				imageN.add(imageItemCache.imagelist_image3);
				
				// threePhotosUrl is read as a JSON-style array of quoted names. For example, a
				// piece "\"img\\/p1.jpg\"" loses its quotes, has the escaped slash restored and
				// becomes "img/p1.jpg&size=2". When the brackets are missing, substring throws,
				// imageTemp stays "", and no URL is collected.
				String images = MapUtils.getString(imageListMap,"threePhotosUrl");
				String imageTemp  ="";
				try {
					imageTemp = images.substring(images.indexOf("[")+1,images.lastIndexOf("]"));
					Log.i(TAG, "imageTemp==="+imageTemp);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String imageName1 = MapUtils.getString(imageListMap,"imageUrl");
				String[] pieces=imageTemp.split(",");
				for(String imagename:pieces){
					int firstQuote= imagename.indexOf("\"");
					int lastQuote =imagename.lastIndexOf("\"");
					// Pieces without quotes, such as the single empty piece from an empty array,
					// are skipped. Only quoted names become URLs.
					if (-1!=firstQuote&&-1!=lastQuote) {
						imagename = imagename.substring(imagename.indexOf("\"")+1,imagename.lastIndexOf("\""));
						imagename= imagename.replaceAll("\\\\/", "/");
						imagename+=SMALL_TYPE_IMAGE;
						imageUrls.add(imagename);
					}
					
				}			
					
				// URL i goes into image slot i. Whether pubServer is prefixed is decided by the
				// item's own imageUrl containing "http", not by each photo name.
				if (imageUrls != null && imageUrls.size() > 0) {
					for (int i = 0; i < imageUrls.size(); i++) {
						if (!isChecked) {
							String imageUrl1 = imageUrls.get(i);
							if (!imageUrl1.equals("")) {
								if (imageName1.indexOf("http") < 0) {
									imageUrl1 = pubServer + imageUrl1;
								}
								imageUrl1 += imageListSize;
								imageUrl1 += columnId;
								imageLoader.displayImage(imageUrl1,imageN.get(i), null,animateFirstListener);

							} else {
								imageN.get(i).setImageResource(R.drawable.list_image_default);
							}
							
						} else {
							if (is2Gor3G) {
								imageN.get(i).setImageResource(R.drawable.list_image_default);
							} else {
								String imageUrl1 = imageUrls.get(i);
								if (!imageUrl1.equals("")) {
									if (imageName1.indexOf("http") < 0) {
										imageUrl1 = pubServer + imageUrl1;
									}
									imageUrl1 += imageListSize;
									imageUrl1 += columnId;
									imageLoader.displayImage(imageUrl1,imageN.get(i), null,animateFirstListener);
								} else {
									imageN.get(i).setImageResource(R.drawable.list_image_default);
								}
								
							}
						}
					}
				}

				if(fontStyle == 0){//默认字体
					imageItemCache.image_title.setTypeface(Typeface.DEFAULT);
				}else if (fontStyle == 1) {
						Typeface typeface = Typeface.createFromAsset(activity.getAssets(),"fonts/FZLTZHUNH_GB18030_YS.ttf");
						imageItemCache.image_title.setTypeface(typeface);
				}
				// getItemViewType gives TYPE_6 only for articleType "61", so this check is true
				// for every row that reaches this branch. The click opens the image viewer.
				final String headerType_Image = MapUtils.getString(imageListMap,"articleType");
				if (headerType_Image.equalsIgnoreCase("61")) {
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dealImageItemClick(null, null, imageListMap,currentID);
						}
					});
				}
				if (ReadStatusHelper.isReadStatusMarked(mContext)) {
					if (ReadStatusHelper.isRead(activity, mContext,MapUtils.getInteger(imageListMap, "fileId"))) {
						if (imageItemCache.image_title != null) {
							imageItemCache.image_title.setTextColor(Color.parseColor("#a7a7a7"));
						}
					} else {
						if (imageItemCache.image_title != null) {
							imageItemCache.image_title.setTextColor(Color.parseColor("#414347"));
						}
					}
				}
				break;
			}
			case TYPE_7: {
				// Special rows come from articleType "67". The time view is hidden, and the tag
				// always shows the fixed special label instead of the category.
				final int currentID = GetListIndex(position - nCnt);
				final HashMap<String, String> SpecialeMap = dataList.get(currentID);
				// 取出标题
				String SpecialeTitle = MapUtils.getString(SpecialeMap, "title");
				viewCache.titleView.setText(SpecialeTitle);
				// 隐藏时间
				viewCache.timeView.setVisibility(View.GONE);
				// 取出图片
				String specialeImage = MapUtils.getString(SpecialeMap,"imageUrl");
				if (!StringUtils.isBlank(specialeImage)) {
					specialeImage += SMALL_TYPE_IMAGE;
					viewCache.imageView.setVisibility(View.VISIBLE);
					if (!isChecked) {
						if (specialeImage.indexOf("http") < 0) {
							imageUrl = pubServer + specialeImage;
						} else {
							imageUrl = specialeImage;
						}
						if (!StringUtils.isBlank(imageUrl)) {
							imageUrl += imageListSize;
							imageUrl += columnId;
							imageLoader.displayImage(imageUrl,viewCache.imageView, null,animateFirstListener);
						}
					} else {
						if (is2Gor3G) {
							viewCache.imageView.setImageResource(R.drawable.list_image_default);
						} else {
							if (specialeImage.indexOf("http") < 0) {
								imageUrl = pubServer + specialeImage;
							} else {
								imageUrl = specialeImage;
							}
							if (!StringUtils.isBlank(imageUrl)) {
								imageUrl += imageListSize;
								imageUrl += columnId;
								imageLoader.displayImage(imageUrl,viewCache.imageView, null,animateFirstListener);
							}
						}
					}
				} else {
					viewCache.imageView.setVisibility(View.GONE);
				}
				// 内容
				String specilaAbstract = MapUtils.getString(SpecialeMap,
						"attAbstract");
				// The abstract falls back to the title when attAbstract is blank, as in ordinary
				// rows.
				if (!StringUtils.isBlank(specilaAbstract)) {
					viewCache.abstractView.setText(specilaAbstract);
				} else {
					viewCache.abstractView.setText(MapUtils.getString(SpecialeMap,"title"));
				}
				viewCache.tag.setText("专题");
				if(fontStyle == 0){//默认字体
					viewCache.titleView.setTypeface(Typeface.DEFAULT);
					viewCache.abstractView.setTypeface(Typeface.DEFAULT);
				}else if (fontStyle == 1) {
						Typeface typeface = Typeface.createFromAsset(activity.getAssets(),"fonts/FZLTZHUNH_GB18030_YS.ttf");
						viewCache.titleView.setTypeface(typeface);
						viewCache.abstractView.setTypeface(typeface);
				}
				// 打开专题
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dealSpecial(SpecialeMap);
					}
				});
				if (ReadStatusHelper.isReadStatusMarked(mContext)) {
					if (ReadStatusHelper.isRead(activity, mContext,MapUtils.getInteger(SpecialeMap, "fileId"))) {
						if (viewCache.titleView != null) {
							viewCache.titleView.setTextColor(Color.parseColor("#a7a7a7"));
						}
						if (viewCache.abstractView != null) {
							viewCache.abstractView.setTextColor(Color.parseColor("#a7a7a7"));	

						}
					} else {
						if (viewCache.titleView != null) {
							viewCache.titleView.setTextColor(Color.parseColor("#414347"));
						}
						if (viewCache.abstractView != null) {
							viewCache.abstractView.setTextColor(Color.parseColor("#8A8D94"));
						}
					}
				}				
				break;
			}
			case TYPE_8: {
				final int currentID = GetListIndex(position - nCnt);
				// Ballot rows come from articleType "68". Title, abstract (falling back to the
				// title) and image are bound like special rows.
				final HashMap<String, String> ballotMap = dataList.get(currentID);
				// 取出标题
				String ballotTitle = MapUtils.getString(ballotMap,
						"title");
				ballotItemCache.ballotTitleView.setText(ballotTitle);
				// 内容
				String ballotAbstract = MapUtils.getString(ballotMap,
						"attAbstract");
				if (!StringUtils.isBlank(ballotAbstract)) {
					ballotItemCache.ballotAbstractView.setText(ballotAbstract);
				} else {
					ballotItemCache.ballotAbstractView.setText(MapUtils.getString(ballotMap,	"title"));
				}
				// 取出图片
				String ballotImage = MapUtils
						.getString(ballotMap, "imageUrl");
				if (!StringUtils.isBlank(ballotImage)) {
					ballotImage += SMALL_TYPE_IMAGE;
					ballotItemCache.ballotImageView.setVisibility(View.VISIBLE);
					if (!isChecked) {
						if (ballotImage.indexOf("http") < 0) {
							imageUrl = pubServer + ballotImage;
						} else {
							imageUrl = ballotImage;
						}
						if (!StringUtils.isBlank(imageUrl)) {
							imageUrl += imageListSize;
							imageUrl += columnId;
							imageLoader.displayImage(imageUrl,ballotItemCache.ballotImageView, null,animateFirstListener);
						}
					} else {
						if (is2Gor3G) {
							ballotItemCache.ballotImageView.setBackgroundResource(R.drawable.default_grid);
						} else {
							if (ballotImage.indexOf("http") < 0) {
								imageUrl = pubServer + ballotImage;
							} else {
								imageUrl = ballotImage;
							}
							if (!StringUtils.isBlank(imageUrl)) {
								imageUrl += imageListSize;
								imageUrl += columnId;
								imageLoader.displayImage(imageUrl,ballotItemCache.ballotImageView, null,animateFirstListener);
							}
						}
					}
				} else {
					// 无图片时隐藏
					ballotItemCache.ballotImageView.setVisibility(View.GONE);
			}
				
			if(fontStyle == 0){//默认字体
				ballotItemCache.ballotTitleView.setTypeface(Typeface.DEFAULT);
				ballotItemCache.ballotAbstractView.setTypeface(Typeface.DEFAULT);
			}else if (fontStyle == 1) {
					Typeface typeface = Typeface.createFromAsset(activity.getAssets(),"fonts/FZLTZHUNH_GB18030_YS.ttf");
					ballotItemCache.ballotTitleView.setTypeface(typeface);
					ballotItemCache.ballotAbstractView.setTypeface(typeface);
			}
			// A click hands the item's map to dealBallot, which reads the vote ids from
			// extproperty at that moment.
			v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dealBallot(ballotMap);
					}
				});
				
			if (ReadStatusHelper.isReadStatusMarked(mContext)) {
				if (ReadStatusHelper.isRead(activity, mContext,MapUtils.getInteger(ballotMap, "fileId"))) {
					if (ballotItemCache.ballotTitleView != null) {
						ballotItemCache.ballotTitleView.setTextColor(Color.parseColor("#a7a7a7"));
					}
					if (ballotItemCache.ballotAbstractView != null) {
						ballotItemCache.ballotAbstractView.setTextColor(Color.parseColor("#a7a7a7"));
					}
				} else {
					if (ballotItemCache.ballotTitleView != null) {
						ballotItemCache.ballotTitleView.setTextColor(Color.parseColor("#414347"));
					}
					if (ballotItemCache.ballotAbstractView != null) {
						ballotItemCache.ballotAbstractView.setTextColor(Color.parseColor("#8A8D94"));
					}
				}
		}
				break;
			}
			case TYPE_9: {
				// Points-mall grid cells come from articleType "70". The hot sign shows only on
				// the cell bound to data index 0.
				final int currentID = GetListIndex(position - nCnt);
				final HashMap<String, String> integkalMallMap = dataList.get(currentID);				
					if(currentID==0){
						intgralMallItemCache.IntgralMallHotSign.setVisibility(View.VISIBLE);
					}else{
						intgralMallItemCache.IntgralMallHotSign.setVisibility(View.GONE);
					}
					
					// 标题
					String integralmallTitle = MapUtils.getString(integkalMallMap, "title");
					intgralMallItemCache.IntgralMallTitle.setText(integralmallTitle);
					// 取出图片
					String integralmallImageName = MapUtils.getString(integkalMallMap, "imageUrl");
					if (!StringUtils.isBlank(integralmallImageName)) {
						integralmallImageName += SMALL_TYPE_IMAGE;
						intgralMallItemCache.IntgralMallImage.setVisibility(View.VISIBLE);
						if (!isChecked) {
							if (integralmallImageName.indexOf("http") < 0) {
								imageUrl = pubServer + integralmallImageName;
							} else {
								imageUrl = integralmallImageName;
							}
							if (!StringUtils.isBlank(imageUrl)) {
								imageUrl += imageListSize;
								imageUrl += columnId;
								imageLoader.displayImage(imageUrl,intgralMallItemCache.IntgralMallImage, null,animateFirstListener);
							}
						} else {
							if (is2Gor3G) {
								intgralMallItemCache.IntgralMallImage.setBackgroundResource(R.drawable.default_grid);
							} else {
								if (integralmallImageName.indexOf("http") < 0) {
									imageUrl = pubServer + integralmallImageName;
								} else {
									imageUrl = integralmallImageName;
								}
								if (!StringUtils.isBlank(imageUrl)) {
									imageUrl += imageListSize;
									imageUrl += columnId;
									imageLoader.displayImage(imageUrl,intgralMallItemCache.IntgralMallImage, null,animateFirstListener);
								}
							}
						}
					} else {
						// With no imageUrl, only a default_grid background is set. The image
						// source and visibility of a recycled cell are not changed.
						intgralMallItemCache.IntgralMallImage.setBackgroundResource(R.drawable.default_grid);
					}
					String extproperty1 = MapUtils.getString(integkalMallMap,"extproperty");
					String score = "";
					String surplus = "";
					// Score and remaining count come from the inteScore and inteCount keys of
					// extproperty. They show "" when extproperty is blank or parses to an empty
					// map.
					if(extproperty1!=null&&!StringUtils.isBlank(extproperty1)){
						HashMap<String, String> ext = JsonUtils.toHashMap(extproperty1);
						if(ext!=null && ext.size()>0){
							score =	MapUtils.getString(ext, "inteScore");
							surplus = MapUtils.getString(ext, "inteCount");
						}
					}
					intgralMallItemCache.IntgralMallScore.setText(score);
					intgralMallItemCache.IntgralMallSurplus.setText(surplus);
					final String finalurl = imageUrl;
					final TextView titleView8 = intgralMallItemCache == null ? null: intgralMallItemCache.IntgralMallTitle;
					// The click passes only the title view and the last URL built. extproperty of
					// these items is later checked for "integral" in dealItemClick to set isScore.
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dealItemClick(titleView8, null, integkalMallMap, currentID, finalurl);
						}
					});

				break;
			}
				case TYPE_10: {
					// Scenic-spot rows come from articleType "71". The keyWord field is shown in
					// the position view, and the discount mark depends on discountUrl inside
					// extproperty.
					final int currentID = GetListIndex(position - nCnt);
					final HashMap<String, String> viewspotMap = dataList.get(currentID);
					// 取出标题
					String titleStr = MapUtils.getString(viewspotMap, "title");
					String displayTime = MapUtils.getString(viewspotMap, "publishtime");
						displayTime = DateUtils.transRelativeTime(displayTime);
					String extproperty = MapUtils.getString(viewspotMap, "extproperty");
					String tmpPosition = MapUtils.getString(viewspotMap,"keyWord");
					if (!StringUtils.isBlank(tmpPosition)) {
						viewspotItemCache.position.setText(tmpPosition);
						viewspotItemCache.position.setVisibility(View.VISIBLE);
					}else {
						viewspotItemCache.position.setVisibility(View.GONE);
					}
					HashMap<String, String> map = null;
					// json2Map is used here, while other rows parse extproperty with toHashMap.
					// The discount view is hidden when extproperty is blank, unparsable or has a
					// blank discountUrl.
					if(!StringUtils.isBlank(extproperty)){
						map = JsonUtils.json2Map(extproperty);
					}
					if(map != null){
						String discountUrl = MapUtils.getString(map, "discountUrl"); 
						if(!StringUtils.isBlank(discountUrl))
					{
						viewspotItemCache.discount.setVisibility(View.VISIBLE);
					}else {
						viewspotItemCache.discount.setVisibility(View.GONE);
					}
					
					}else {
						viewspotItemCache.discount.setVisibility(View.GONE);
					}
					
					viewspotItemCache.timeView.setText(displayTime);
					// 阅读数
					String readCount = MapUtils.getString(viewspotMap, "readCount");
					if (viewspotItemCache.readCountTV != null) {
						viewspotItemCache.readCountTV.setText(readCount);
					}
					
					if (mKeyWords != null && mKeyWords.size() > 0) {
						// 红色标记关键字
						titleStr = RegexStringUtils.markString(mKeyWords,titleStr);
						viewspotItemCache.titleView.setText(Html.fromHtml(titleStr));
					} else {
						viewspotItemCache.titleView.setText(titleStr);
					}
					if (viewspotItemCache.tag != null) {
						String category = MapUtils.getString(viewspotMap, "category");
						if (!StringUtils.isBlank(category)) {
							viewspotItemCache.tag.setText(category);
							viewspotItemCache.tag.setVisibility(View.VISIBLE);
						} else {
							viewspotItemCache.tag.setVisibility(View.GONE);
						}
					}
					// 取出图片
					String imageName = MapUtils.getString(viewspotMap, "imageUrl");
					if (!StringUtils.isBlank(imageName)) {
						imageName += SMALL_TYPE_IMAGE;
						viewspotItemCache.imageView.setVisibility(View.VISIBLE);
						if (!isChecked) {
							if (imageName.indexOf("http") < 0) {
								imageUrl = pubServer + imageName;
							} else {
								imageUrl = imageName;
							}
							viewspotItemCache.imageView.setImageResource(R.drawable.list_image_default);
							if (!StringUtils.isBlank(imageUrl)) {
								imageUrl += imageListSize;
								imageUrl += columnId;
								Log.d("lcy", "NewsAdapter imageUrl == " + imageUrl);
								imageLoader.displayImage(imageUrl,viewspotItemCache.imageView, null,animateFirstListener);
							}
						} else {
							if (is2Gor3G) {
								viewspotItemCache.imageView.setImageResource(R.drawable.list_image_default);
							} else {
								if (imageName.indexOf("http") < 0) {
									imageUrl = pubServer + imageName;
								} else {
									imageUrl = imageName;
								}
								viewspotItemCache.imageView.setImageResource(R.drawable.list_image_default);
								if (!StringUtils.isBlank(imageUrl)) {
									imageUrl += imageListSize;
									imageUrl += columnId;
									Log.d("lcy", "NewsAdapter imageUrl == " + imageUrl);
									imageLoader.displayImage(imageUrl,viewspotItemCache.imageView, null,animateFirstListener);
								}
							}
						}
					} else {
						viewspotItemCache.imageView.setVisibility(View.GONE);
					}
					try {
						// The resource string is read but its value is not compared, so the
						// abstract of these rows is always shown, falling back to the title.
						mContext.getString(R.string.show_news_item_abstract);
							viewspotItemCache.abstractView.setVisibility(View.VISIBLE);
							String attAbstract = MapUtils.getString(viewspotMap,"attAbstract");
							if (!StringUtils.isBlank(attAbstract)) {
								viewspotItemCache.abstractView.setText(attAbstract);
							} else {
								viewspotItemCache.abstractView.setText(MapUtils.getString(viewspotMap, "title"));
							}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Typeface handling mirrors TYPE_2, including the video and maintain cases,
					// because these rows reuse the same flags.
					if(fontStyle == 0){//默认字体
						if (isFromVideo) {
							viewspotItemCache.titleView.setTypeface(Typeface.DEFAULT);
							viewspotItemCache.timeView.setTypeface(Typeface.DEFAULT);	
						}else if(isFromMaintain){
							viewspotItemCache.titleView.setTypeface(Typeface.DEFAULT);
							viewspotItemCache.abstractView.setTypeface(Typeface.DEFAULT);
						} else {
							viewspotItemCache.titleView.setTypeface(Typeface.DEFAULT);
							viewspotItemCache.abstractView.setTypeface(Typeface.DEFAULT);
							viewspotItemCache.timeView.setTypeface(Typeface.DEFAULT);
						}
					}else if (fontStyle == 1) {
							Typeface typeface = Typeface.createFromAsset(activity.getAssets(),"fonts/FZLTZHUNH_GB18030_YS.ttf");
							if (!isFromVideo && !isFromMaintain) {
								viewspotItemCache.titleView.setTypeface(typeface);
								viewspotItemCache.abstractView.setTypeface(typeface);
								viewspotItemCache.timeView.setTypeface(typeface);
							}
					}
					// As for ordinary rows, the click passes the title and abstract views plus the
					// image URL built during this bind.
					final TextView titleView1 = viewspotItemCache == null ? null: viewspotItemCache.titleView;
					final TextView abstractView1 = viewspotItemCache == null ? null: viewspotItemCache.abstractView;
					final String url1 = imageUrl;
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// 新闻点击事件
							dealItemClick(titleView1, abstractView1, viewspotMap,currentID, url1);
						}
					});
					if (ReadStatusHelper.isReadStatusMarked(mContext)) {
						if (ReadStatusHelper.isRead(activity, mContext,MapUtils.getInteger(viewspotMap, "fileId"))) {
							if (viewspotItemCache.titleView != null) {
								viewspotItemCache.titleView.setTextColor(Color.parseColor("#a7a7a7"));
							}
							if (viewspotItemCache.abstractView != null) {
								viewspotItemCache.abstractView.setTextColor(Color.parseColor("#a7a7a7"));
							}
						} else {
							if (viewspotItemCache.titleView != null) {
								viewspotItemCache.titleView.setTextColor(Color.parseColor("#414347"));
							}
							if (isFromMaintain) {
								if (viewspotItemCache.abstractView != null) {
									viewspotItemCache.abstractView.setTextColor(Color.parseColor("#3D7FBE"));
								}
							} else {
								if (viewspotItemCache.abstractView != null) {
									viewspotItemCache.abstractView.setTextColor(Color.parseColor("#8A8D94"));
								}
							}
						}
					}				
					break;
				}
				case TYPE_11: {
					// Book-summary rows come from articleType "77". Title, info and abstract are
					// read directly from the map, so a missing key sets null text.
					final int currentID = GetListIndex(position - nCnt);
					final HashMap<String, String> thisMap11 = dataList.get(currentID);
					// 设置图书标题
					summaryCache.titleTextView.setText(thisMap11.get("title"));
					// 调整标题的顶端空白
					summaryCache.titleTextView.setIncludeFontPadding(false);
					// 设置图书信息内容
					summaryCache.infoTextView.setText(thisMap11.get("introtitle"));
					// 设置简介内容
					summaryCache.abstractTextView.setText(thisMap11.get("attAbstract"));
					
					// Only the BOOK column shows the abstract heading, and only when extproperty
					// is present shows the price and buy button. In other columns these views keep
					// what the layout or a recycled row had.
					if (columnType.equals(BOOK)) {
						// 设置本书简介的标题
						summaryCache.abstractTitleTextView.setText("本书简介");
					
						String extproperty3 = thisMap11.get("extproperty");
						System.out.println("~~~extproperty~~~ " + extproperty3);
						if (!StringUtils.isBlank(extproperty3) && !"null".equals(extproperty3)) {
							
							// The text between the first "[" and the first "]" is parsed as one
							// JSON object. bookPrice is shown in red inside the price line, and
							// shoppingUrl is opened by the buy button.
							extproperty3 = extproperty3.substring(extproperty3.indexOf("[") + 1,
									extproperty3.indexOf("]"));
							Gson gson = new Gson();
					
							HashMap<String, String> bookInfo = gson.fromJson(extproperty3,
									 HashMap.class);
							summaryCache.priceTextView.setVisibility(View.VISIBLE);
							final String price = bookInfo.get("bookPrice");
							final String shoppingUrl = bookInfo.get("shoppingUrl"); 
							summaryCache.priceTextView.setText(Html.fromHtml("定价：<font color=#FF0000>￥" + price + "</font>"));
							summaryCache.shoppingBtn.setVisibility(View.VISIBLE);
							// 给购买按钮添加点击事件
							summaryCache.shoppingBtn.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									 // The buy button opens the shopping URL in InnerWebView with
									 // share data from the item. The flags give the same
									 // clear-top, no-history launch as web links in dealItemClick,
									 // and a missing handler is only logged.
									 Intent intent = new Intent(NewsAdapter.this.activity, InnerWebView.class);
						                intent.putExtra("URL", shoppingUrl);
						                Bundle bundle = new Bundle();
						                bundle.putString("shareUrl", MapUtils.getString(thisMap11, "contentUrl"));
										bundle.putString("imageUrl", MapUtils.getString(thisMap11, "imageUrl"));
										bundle.putString("title", MapUtils.getString(thisMap11, "title"));
						                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						    			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						                intent.putExtras(bundle);
						                try {
						                    NewsAdapter.this.activity.startActivity(intent);
						                    NewsAdapter.this.activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
						                } catch (ActivityNotFoundException e) {
						                    Log.w(TAG, "Nothing available to handle " + intent);
						                }
								}
							});
							}
					
					}
					// 取出图片
					String imageName = MapUtils.getString(thisMap11, "imageUrl");
					// A blank imageUrl leaves the image view unchanged here, unlike most other row
					// types, which hide it.
					if (!StringUtils.isBlank(imageName)) {
						imageName += SMALL_TYPE_IMAGE;
						summaryCache.imageView.setVisibility(View.VISIBLE);
						if (!isChecked) {
							if (imageName.indexOf("http") < 0) {
								imageUrl = pubServer + imageName;
							} else {
								imageUrl = imageName;
							}
							summaryCache.imageView.setImageResource(R.drawable.list_image_default);
							if (!StringUtils.isBlank(imageUrl)) {
								imageUrl += imageListSize;
								imageUrl += columnId;
								Log.d("lcy", "NewsAdapter imageUrl == " + imageUrl);
								imageLoader.displayImage(imageUrl,summaryCache.imageView, null,animateFirstListener);
							}
						} else {
							if (is2Gor3G) {
								summaryCache.imageView.setImageResource(R.drawable.list_image_default);
							} else {
								if (imageName.indexOf("http") < 0) {
									imageUrl = pubServer + imageName;
								} else {
									imageUrl = imageName;
								}
								summaryCache.imageView.setImageResource(R.drawable.list_image_default);
								if (!StringUtils.isBlank(imageUrl)) {
									imageUrl += imageListSize;
									imageUrl += columnId;
									Log.d("lcy", "NewsAdapter imageUrl == " + imageUrl);
									imageLoader.displayImage(imageUrl,summaryCache.imageView, null,animateFirstListener);
								}
							}
						}
					}
			
			break;
				}
		}
		// 列表背景色
		if (!columnType.equals("search") && !isFromMaintain) {
			// Order matters. Every non-search row outside the maintain list, which keeps its
			// alternating colours, first gets list_selector, and the two checks below then
			// replace it for specific types.
			v.setBackgroundResource(R.drawable.list_selector);
		}
		
		// 推荐图书列表的背景色
		if (type == TYPE_11) {
			// This runs after the list_selector step, so book-summary rows end up with a
			// transparent background.
			v.setBackgroundResource(android.R.color.transparent);
		}
		// 活动列表背景色
		if(type == TYPE_3) {
			// Activity rows get the activite_bg colour, again after the list_selector step.
			v.setBackgroundResource(R.color.activite_bg);
		}
		return v;
	}

	private void setViewDispaly(ViewCache viewCache, boolean comment,
			boolean read, boolean time) {
	}

	/**
	 * Opens SpecialActivity with specialnodeid read from the item's extproperty. When extproperty
	 * is blank or unparsable, specialnodeid is null, not the value from an earlier click.
	 */
	protected void dealSpecial(HashMap<String, String> SpecialeMap) {
		// extproperty is parsed into a map on each click. Only its specialnodeid value is
		// forwarded.
		String extproperty = MapUtils.getString(SpecialeMap,"extproperty");
		HashMap<String, String> map = null;
		specialnodeid = null;
		if (!StringUtils.isBlank(extproperty)) {
			map = JsonUtils.toHashMap(extproperty);
		}
		Log.i(TAG, "extproperty===" + map);
		if (map != null) {
			specialnodeid = MapUtils.getString(map, "specialnodeid");
		}
		Intent intent = new Intent(activity, SpecialActivity.class);
		Bundle bundle = new Bundle();
		
		bundle.putString("specialnodeid", specialnodeid);
		// The banner-sliding view is handed to SpecialActivity through the bundle, so
		// HomeSideShowView must implement Parcelable.
		bundle.putParcelable("myMoveView", myMoveView);
		intent.putExtras(bundle);
		this.activity.startActivity(intent);
	}

	/**
	 * Opens BallotActivity. votenodeid and votetype are 0 when extproperty is blank, not the values
	 * from an earlier click. A non-numeric value makes Integer.parseInt throw
	 * NumberFormatException, which is not caught here.
	 */
	protected void dealBallot(HashMap<String, String> ballotMap) {
		String extproperty = MapUtils.getString(ballotMap,"extproperty");
		HashMap<String, String> map = null;
		votenodeid = votetype = 0;
		if (!StringUtils.isBlank(extproperty)) {
			map = JsonUtils.toHashMap(extproperty);
		}
		if (map != null) {
			votenodeid = Integer.parseInt(MapUtils.getString(map, "votenodeid"));
			votetype = Integer.parseInt(MapUtils.getString(map, "votetype"));
		}
		// The item's fileId is passed as parentColumnId, next to the vote node and vote type
		// parsed from extproperty.
		int parentColumnId = MapUtils.getInteger(ballotMap, "fileId");
		Intent intent = new Intent(activity, BallotActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("votenodeid", votenodeid);
		bundle.putParcelable("myMoveView", myMoveView);
		bundle.putInt("votetype", votetype);
		bundle.putInt("parentColumnId",parentColumnId);
		intent.putExtras(bundle);
		this.activity.startActivity(intent);
	}

	/**
	 * Keeps the new list by reference and recomputes the banner and row indices from it. It does
	 * not call notifyDataSetChanged, so the caller must do that to redraw.
	 */
	public void setData(ArrayList<HashMap<String, String>> dataList) {
		this.dataList = dataList;
		InitTopListIndex();
	}

	/**
	 * Empties the list in place, which is also the caller's list since it is kept by reference.
	 * The index lists keep their old entries until InitTopListIndex runs, but getCount returns 0
	 * for an empty list, so getView is not asked for rows meanwhile.
	 */
	public void setClear() {
		if (dataList != null) {
			dataList.clear();
		}
	}

	@Override
	public int getCount() {
		// Worked counts: 10 items with 3 in the banner give 10 - 3 + 1 = 8 rows (banner plus 7).
		// 10 items and no banner give 10. A non-empty list whose items all went to the banner
		// gives 1, the banner alone.
		if (dataList != null && dataList.size() == 0) {
			return 0;
		} else if (topArticleNum == 0) {
			return (dataList != null) && (dataList.size() > topArticleNum) ? dataList
					.size() - topArticleNum
					: 1;
		} else {
			return (dataList != null) && (dataList.size() > topArticleNum) ? dataList
					.size() - topArticleNum + 1 : 1;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// The banner type is chosen only for position 0, and only when a banner exists. Every
		// other position maps through GetListIndex.
		if ((topArticleNum != 0) && (position == 0)) {
			type = TYPE_1;
		} else {
			int nCnt = 0;
			if (topArticleNum > 0) { // 当有图文新闻（顶部banner展示）
				nCnt = 1;
			}
			int currentID = GetListIndex(position - nCnt);
			Log.i(TAG, "position===" + position + ",nCnt===" + nCnt+ ",currentID===" + currentID);
			 // A position with no data slot is reported as TYPE_2 and returned directly, without
			 // writing the type field.
			 if (currentID == -1) {
					return TYPE_2;
				}
			final String headerType = MapUtils.getString(dataList.get(currentID), "articleType");
			// articleType mapping: "64" and "72" to activity rows, "65" store, "66" coupon, "61"
			// three images, "67" special, "68" ballot, "70" points mall, "71" scenic spot, "77"
			// book summary. Any other value, including a missing one, gets an ordinary news row.
			if ("64".equals(headerType)) {
				type = TYPE_3;
			} else if ("65".equals(headerType)) {
				type = TYPE_4;
			} else if ("66".equals(headerType)) {
				type = TYPE_5;
			} else if ("61".equals(headerType)) {
				type = TYPE_6;
			} else if ("67".equals(headerType)) {
				type = TYPE_7;
			} else if ("68".equals(headerType)) {
				type = TYPE_8;
			} else if ("70".equals(headerType)) {
				type = TYPE_9;
			} else if ("71".equals(headerType)) {
				type = TYPE_10;
			} else if ("72".equals(headerType)) {
				type = TYPE_3;
			} else if ("77".equals(headerType)) {
				type = TYPE_11;
			} else{
				type = TYPE_2;
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of TYPE_ constants, so that each type has its own recycle pool and
		// holders are never cast across types.
		return this.VIEW_COUNTER;
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		// Indexes dataList directly, with no banner mapping. getView does its own mapping through
		// GetListIndex and does not call this method.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int location) {
		// The row position is used as its id.
		return location;

	}

	/**
	 * Opens an article. contentUrl longer than 5 characters and without getArticleContent is
	 * treated as an external page and opened in InnerWebView. Everything else opens
	 * NewsContentViewActivity for result code 201 with the data index, list size and parent
	 * column. While myMoveView reports state 1 or 2, the click only calls moveToMain(true).
	 */
	protected void dealItemClick(TextView textView, TextView abstractView,HashMap<String, String> thisMap, int currentID, String imageUrl) {
		int now_state = 0;
		if (myMoveView != null) {
			now_state = myMoveView.getNowState();
		}
		if (myMoveView == null || now_state != 1&& now_state != 2) {
			Log.i(TAG, "点击了新闻");
	        String url = MapUtils.getString(thisMap, "contentUrl");
			if ((url != null) && (url.length() > 5)&& (!(url.contains("getArticleContent")))) {

	            if (url.startsWith("HTTP://")){
	                url = "http" + url.substring(4);
	            }else if(url.startsWith("HTTPS://")){
	                url = "https"+url.substring(5);
	            }
				final Intent intent = new Intent(activity,InnerWebView.class);
				intent.putExtra("URL", url);
				Bundle bundle = new Bundle();
                bundle.putString("shareUrl", MapUtils.getString(thisMap, "contentUrl"));
				bundle.putString("imageUrl", MapUtils.getString(thisMap, "imageUrl"));
				bundle.putString("title", MapUtils.getString(thisMap, "title"));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtras(bundle);
                try {
                    this.activity.startActivity(intent);
                    this.activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "Nothing available to handle " + intent);
                }
	        } else {
				Log.i(TAG, "此新闻稿件中没有视频信息");				
				final Intent intent = new Intent();
				Bundle bundle = new Bundle();
				Log.i(TAG, "点击查看新闻详情页");
				// 图片地址
				bundle.putString("imageUrl", imageUrl);
				Log.i(TAG, "在新闻列表中查看某个新闻的imageUrl====" + imageUrl);
				bundle.putString("columnId", columnId);
				boolean isSearchResult = false;
				if (mKeyWords != null && mKeyWords.size() > 0) {
					isSearchResult = true;
				}
                // isScore is true when extproperty contains "integral" and false otherwise,
                // including when it is blank. Only then is the whole dataList put into the bundle.
                String extproperty = MapUtils.getString(thisMap, "extproperty");
				if(extproperty!=null&&!StringUtils.isBlank(extproperty)){
					if(extproperty.contains("integral")){//有这个字段是从积分商城
						isScore = true;
					}else{
						isScore = false;
					}
				}else{
					isScore = false;
				}
				bundle.putBoolean("isScore", isScore);
				if(isScore){
					bundle.putSerializable("dataList", dataList);
				}
				bundle.putString("columnType", columnType);				
				bundle.putBoolean("isSearchResult", isSearchResult);				
				bundle.putInt("totalCounter", dataList.size());
				// currentID is the data index of the clicked item, and totalCounter is the full
				// list size including banner items.
				bundle.putInt("currentID", currentID);
				bundle.putInt("theNewsID", MapUtils.getInteger(thisMap,"fileId"));
				bundle.putInt("thisParentColumnId", thisParentColumnId);
				bundle.putString("thisParentColumnName", thisParentColumnName);
				System.out.println("~~~~~~~~~~bundle~~~~~"+bundle);
				intent.putExtras(bundle);
				intent.setClass(this.activity, NewsContentViewActivity.class);
				this.activity
						.startActivityForResult(intent,201);
			}
		}else{
			myMoveView.moveToMain(true);
		}
	}

	/**
	 * Opens ImageViewActivity for an image item, sending fileId as a string, its content and share
	 * URLs, version, title and column data. The same myMoveView state check as in dealItemClick
	 * applies first.
	 */
	protected void dealImageItemClick(TextView textView, TextView abstractView,HashMap<String, String> thisMap, int currentID) {
		int now_state = 0;
		if (myMoveView != null) {
			now_state = myMoveView.getNowState();
		}
		if (myMoveView == null || now_state != 1&& now_state != 2) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			Log.i(TAG, "点击查看某一个图片");
			bundle.putString("shareUrl", MapUtils.getString(thisMap, "shareUrl"));
			bundle.putString("theContentUrl",MapUtils.getString(thisMap, "contentUrl"));
			bundle.putBoolean("isCollect", false);
			bundle.putString("fileId", MapUtils.getString(thisMap, "fileId"));
			boolean isSearchResult = false;
			if (mKeyWords != null && mKeyWords.size() > 0) {
				isSearchResult = true;
			}
			bundle.putBoolean("isSearchResult", isSearchResult);
			bundle.putString("columnId", columnId);
			bundle.putInt("theParentColumnId", thisParentColumnId);
			bundle.putString("theParentColumnName", thisParentColumnName);
			bundle.putString("version",MapUtils.getString(thisMap, "version"));
			bundle.putString("title", MapUtils.getString(thisMap, "title"));
			intent.putExtras(bundle);
			intent.setClass(mContext, ImageViewActivity.class);
			this.activity.startActivity(intent);
		}else{
			myMoveView.moveToMain(true);
		}
	}

	/**
	 * A null or empty videoUrl opens contentUrl in InnerWebView with the same scheme lowering as
	 * dealItemClick. Otherwise the video is opened with the system player for result code 202, but
	 * only when InfoHelper.checkNetWork reports a connection; without one a network-error toast is
	 * shown.
	 */
	protected void dealAdItemClick(TextView textView, TextView abstractView,HashMap<String, String> thisMap, int currentID) {
		int now_state = 0;
		if (myMoveView != null) {
			now_state = myMoveView.getNowState();
		}
		if (myMoveView == null || now_state != 1&& now_state != 2) {
			String url = MapUtils.getString(thisMap, "contentUrl");
			String videoUrl = MapUtils.getString(thisMap,"videoUrl");
			Log.i(TAG, "要播放的url====" + videoUrl);
		if(videoUrl==null||videoUrl.equals("")){
			Log.i(TAG, "广告稿件中没有视频资源");
			if (url.startsWith("HTTP://")){
				url = "http" + url.substring(4);
			}else if(url.startsWith("HTTPS://")){
				url = "https"+url.substring(5);
			}
			final Intent intent = new Intent(activity,InnerWebView.class);
			intent.putExtra("URL", url);
			Bundle bundle = new Bundle();
			bundle.putString("shareUrl", MapUtils.getString(thisMap, "contentUrl"));
			bundle.putString("imageUrl", MapUtils.getString(thisMap, "imageUrl"));
			bundle.putString("title", MapUtils.getString(thisMap, "title"));
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.putExtras(bundle);
			try {
				this.activity.startActivity(intent);
				this.activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			} catch (ActivityNotFoundException e) {
				Log.w(TAG, "Nothing available to handle " + intent);
			}
			}else{
				Log.i(TAG, "广告稿件中有视频资源");
				   if (InfoHelper.checkNetWork(mContext)) {
					   Log.i(TAG, "开始播放视频了");
					   Uri uri = Uri.parse(videoUrl);
					   //调用系统自带的播放器
					   Intent intent = new Intent(Intent.ACTION_VIEW);
					   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					   intent.setType("video/*");
					   intent.setDataAndType(uri, "video/*");
					   try {
						   this.activity.startActivityForResult(intent,202);
					   } catch (ActivityNotFoundException e) {
						   Toast.makeText(mContext,"该视频无法播放", Toast.LENGTH_SHORT).show();
					   }
				   }else{
					   Toast.makeText(mContext,mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				   }
				
			}
		}else{
			myMoveView.moveToMain(true);
		}
	}


	/**
	 * Returns true for any active network whose type name is not "wifi", compared without case,
	 * and stores the same value in is2Gor3G. If the lookup throws, for example when there is no
	 * active network, it returns false and leaves the field unchanged.
	 */
	public boolean getNetType(Context context) {
		boolean isMobile = false;
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info.getTypeName().toLowerCase().equalsIgnoreCase("wifi")) {
				is2Gor3G = false;
			} else {
				is2Gor3G = true;
			}
			isMobile = is2Gor3G;
		} catch (Exception e) {
			isMobile = false;
		}
		return isMobile;
	}

	/**
	 * The URI list is static and synchronized, so every adapter instance shares one record. An
	 * image fades in over 100 ms only the first time its URI finishes loading in this process;
	 * later loads of the same URI appear at once.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			// contains on the linked list scans every stored URI, and the list only grows, by one
			// entry per distinct URI loaded.
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay && loadedImage != null) {
				FadeInBitmapDisplayer.animate(imageView, 100);
				displayedImages.add(imageUri);
			}
		}
	}

	/**
	 * 设置搜索结果标题变红效果
	 * @param title 新闻标题
	 * @param search 关键字
	 * @return 处理后的新闻标题
	 */
	public static String matcherSearchTitle(String title,String search){
		String content = title;
		 // Pattern.quote makes the keyword match literally and (?i) ignores case. quoteReplacement
		 // keeps a "$" or "\" in the matched text from being read as a group reference. For
		 // example, title "Java and JAVA" with search "java" wraps both words in the red font tag.
		 String regex = "(?i)"+Pattern.quote(search);   //忽略大小写	           
		 StringBuffer sb = new StringBuffer();  
	        Matcher m = Pattern.compile(regex).matcher(content);  
	        while(m.find()){  
	            m.appendReplacement(sb, Matcher.quoteReplacement("<font color='#ff0000'>"+m.group()+"</font>"));  
	        }  
	        m.appendTail(sb);  
	        content = sb.toString();
	        Log.i("Utils", content);
			Log.i("Utils", content);
			return content;
	}
	/**
	 * Kept by reference. Later binds mark titles with these keywords, and later clicks report
	 * isSearchResult true when the list is non-empty.
	 */
	public void setSearchKeyWords(List<String> mKeyWords) {
		this.mKeyWords = mKeyWords;
	}

	/**
	 * Holder for TYPE_11 book-summary rows. priceTextView and shoppingBtn are filled only for the
	 * BOOK column when extproperty is present, and listTitleTextView is looked up but never
	 * written by getView.
	 */
	private static final class SummaryCache{
  		ImageView imageView;
  		TextView titleTextView;
  		TextView infoTextView;
  		TextView priceTextView;
  		Button shoppingBtn;
  		TextView abstractTitleTextView;
  		// 本书简介
  		TextView abstractTextView;
  		// 推荐图书
  		TextView listTitleTextView;
  	
  	}
}
