/*
 * Fills a "more" menu list from IntentObject entries, where each entry's name chooses both how its
 * row looks and what a tap does. A "websiteLinks" row loads its icon from the URL held in
 * description through AsyncImageLoader; any other row shows the local resource resID. Tapping
 * "deleteCache" asks for confirmation, then resets in-memory state, the "readerMsg" preferences
 * and the cookies, and deletes cached files on a background thread. handler shows a toast when
 * that thread reports back. Tapping "offline" starts OfflineDownloadService unless a download is
 * already running; any other entry starts its own intent.
 */
package com.galvovex.yingda.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.mobile.common.DialogUtils;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.bean.IntentObject;
import com.galvovex.yingda.common.AsyncImageLoader;
import com.galvovex.yingda.common.CacheUtils;
import com.galvovex.yingda.service.OfflineDownloadService;
import com.galvovex.yingda.thread.CacheDeleteThread;

import java.io.File;
import java.util.ArrayList;

public class DigitalMoreAdapater extends BaseAdapter {

	private ArrayList<IntentObject> intentList = null;
	private Context mContext = null;
	private Activity mInstanct = null;
	private LayoutInflater mInflater = null;
	private SharedPreferences sharedPreferences = null;
	private ReaderApplication readApp = null;
	private AsyncImageLoader asyncImageLoader = null;
	private Resources res = null;
	private ListView listView = null;

	public DigitalMoreAdapater(Activity instanct, Context con, ListView listView, ArrayList<IntentObject> intentList) {
		this.mInstanct = instanct;
		// Uses the application context for inflation, not the activity passed in.
		mInflater = LayoutInflater.from(instanct.getApplicationContext());
		this.intentList = intentList;
		this.mContext = con;
		this.asyncImageLoader = new AsyncImageLoader(mContext);
		this.listView = listView;
		// 获取应用程序存储器
		sharedPreferences = mInstanct.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
		this.readApp=(ReaderApplication)mInstanct.getApplication();
		this.res = con.getResources();
	}

	public int getCount() {
		int count = 0;
		// A null or empty list both give zero rows.
		if (null == intentList || 0 == intentList.size()) {
			// 暂无栏目
			count = 0;
		} else {
			count = intentList.size();
		}
		return count;
	}

	public Object getItem(int position) {
		return intentList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		final IntentObject intentObject = intentList.get(position);
		ViewCache viewCache;
		// Rows are recycled; the holder stored in the tag avoids repeated findViewById calls.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.more_list_item, parent, false);
			viewCache = new ViewCache();
			viewCache.titleView = (TextView) convertView.findViewById(R.id.more_list_item_text);
			viewCache.imageView = (ImageView) convertView.findViewById(R.id.more_list_item_image);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		if ("websiteLinks".equals(intentObject.name)) {
			viewCache.titleView.setText(intentObject.title);
			String strImgUrl = intentObject.description;
			String imgName = "";
			if (!StringUtils.isBlank(strImgUrl)) {
				// The last path segment becomes the cache file name, e.g. ".../img/a.png" gives
				// "a.png". If the URL holds only separators, split returns an empty array and the
				// whole string is used.
				String[] imgInfo = strImgUrl.split(File.separator);
				if (imgInfo.length > 0) {
					imgName = imgInfo[imgInfo.length - 1];
				} else {
					imgName = strImgUrl;
				}
				// The URL tag lets the load callback find this ImageView. If the row has been
				// recycled and tagged again, findViewWithTag returns null and the late image is
				// dropped.
				viewCache.imageView.setTag(strImgUrl);
				// The cache key is position plus 101 with column -1, e.g. position 0 gives ID 101.
				final int imageIdWeb = position + 101;
				Drawable cacheImg=asyncImageLoader.loadDrawable(-1, imageIdWeb, imgName, strImgUrl, new AsyncImageLoader.ImageCallback() {			
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						if (imageDrawable != null) {
							ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
								// A downloaded image is saved to cache only when its view is still
								// found by tag.
								CacheUtils.saveDrawable(mContext,res,-1, imageIdWeb, imageUrl, imageDrawable);
							}
						}
					}
				});
				
				if (cacheImg!=null) {
					viewCache.imageView.setImageDrawable(cacheImg);
				} else {
					// A placeholder shows until the callback supplies the real icon.
					viewCache.imageView.setImageResource(R.drawable.more_web);
				}		
			}
		} else {
			viewCache.titleView.setText(intentObject.title);
			viewCache.imageView.setTag(intentObject.resID);
			viewCache.imageView.setImageResource(intentObject.resID);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if ("deleteCache".equals(intentObject.name)){//清除缓存
					DialogUtils.dialogBuilder(mInstanct, "提示", "您需要清除缓存吗？", new DialogUtils.DialogCallBack() {
						public void callBack() {
							//清除所加载过的附件类
							readApp.attColumnFilesCacheMap.clear();
							//使默认首页的ID为0
							readApp.thisColumnID = 0;
							//清除所存储的缓存信息，如：默认显示的主页ID
							SharedPreferences.Editor editor = sharedPreferences.edit();
							// Removes every key in "readerMsg", not only the home page ID.
							editor.clear();
							editor.commit();
							//清除Cookie
							CookieSyncManager.createInstance(mInstanct.getApplicationContext());
							CookieManager.getInstance().removeAllCookie();
							//删除缓存
							 new Thread(new CacheDeleteThread(mInstanct, ReaderApplication.appID,handler)).start();
						}
					});
				}else if("offline".equals(intentObject.name)){
					
					if (InfoHelper.checkNetWork(mContext)) {
					 // A progress in the range [0, 100) means a download is running; any other
					 // value, such as negative or 100, starts a new one.
					 if (ReaderApplication.OfflineDownProgress>=0 && ReaderApplication.OfflineDownProgress<100) {
						Toast.makeText(mInstanct, "离线新闻已经在下载中", Toast.LENGTH_SHORT).show();
					} else{
						//当离线新闻处于未下载状态时，开始下载
						Toast.makeText(mInstanct, "正在下载离线新闻", Toast.LENGTH_SHORT).show();
						Intent intent=new Intent(mInstanct,OfflineDownloadService.class);
						mInstanct.startService(intent);
					}          
					}else{
						Toast.makeText(mInstanct, R.string.network_error, Toast.LENGTH_SHORT).show();
					}
					
				}else {//正常跳转
					mInstanct.startActivity(intentObject.intent);
				}

			}
		});

		convertView.setBackgroundResource(R.drawable.list_selector);
		return convertView;
	}
	
	
	/**
	 * Created as a field initializer, so it binds to the Looper of the thread that constructs the
	 * adapter. Any message it receives shows the success toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(mInstanct.getApplicationContext(), "缓存清除成功", Toast.LENGTH_SHORT).show();
		}
	};
	
	private class ViewCache {
		TextView titleView = null;
		ImageView imageView = null;

		public ViewCache() {
			this.titleView = null;
			this.imageView = null;
		}

		/**
		 * abstractView is accepted but not stored.
		 */
		public ViewCache(TextView titleView, TextView abstractView, ImageView imageView) {
			this.titleView = titleView;
			this.imageView = imageView;
		}
	}
}
