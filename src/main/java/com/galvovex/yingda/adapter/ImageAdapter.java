/*
 * Base adapter that binds a list of string maps to image cells in an AbsListView, resolving each
 * row's image in two tiers: AsyncImageLoader's cache first, then Universal Image Loader over the
 * network with a fade-in on first display. The constructor precomputes the server prefix, the
 * size/resolution query suffix and the network type, which getView then reads for every row. The
 * static isChecked flag, shared by all instances, gates network loading on mobile connections.
 * Callers may swap or clear the row list through setData and setClear, and set the column id
 * appended to each URL.
 */
package com.galvovex.yingda.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galvovex.dpsstore.HTTPUtils;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.common.AsyncImageLoader;
import com.galvovex.yingda.common.CacheUtils;
import com.galvovex.yingda.common.MapUtils;
import com.galvovex.yingda.firstissue.HomeSideShowView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ImageAdapter extends SimpleAdapter {

	Context mContext = null;
	AbsListView imageGrid = null;
	protected LayoutInflater mInflater = null;
	protected AsyncImageLoader asyncImageLoader = null;
	private Activity activity = null;
	protected ImageLoader imageLoader;
	protected ImageLoadingListener animateFirstListener;
	protected String pubServer = null;
	protected int theParentColumnId = 0;
	/**
	 * Static, so toggling it affects every adapter instance at once; getView reads it together
	 * with is2Gor3G.
	 */
	public static boolean isChecked = false; // 用来判断设置中的选项是否被选中
	/**
	 * This is the same list object the caller passed in, not a copy; setClear empties it for the
	 * caller too, and getCount requires it to be non-null.
	 */
	protected ArrayList<HashMap<String, String>> images = null;
	private HomeSideShowView myMoveView;
	ReaderApplication readApp = null;
	/**
	 * The constructor grows this to "&size=" + the ImgGridImageSize string + "&resolution=" + the
	 * app's screen resolution, and it is then appended to each image URL.
	 */
	protected String imgListSize = "&size=";
	Resources res = null;
	protected String m_strColumnId = "&columnId=";
	public final int defResID = R.drawable.waiting;
	protected int m_nColumnId = 0;
	/**
	 * Set once at construction by getNetType; it is not refreshed if the connection changes while
	 * the adapter lives.
	 */
	protected boolean is2Gor3G; // true 为2G、3G 网络
	private String TAG = "ImageAdapter";

	public int getM_nColumnId() {
		return m_nColumnId;
	}

	public void setM_nColumnId(int m_nColumnId) {
		this.m_nColumnId = m_nColumnId;
	}

    public void setData(ArrayList<HashMap<String, String>> images)
    {
    	this.images = images;
    }

    public void setMyMoveView(HomeSideShowView myMoveView)
    {
    	this.myMoveView = myMoveView;
    }

    /**
     * Clears in place rather than replacing the list, so the caller's list is emptied as well; it
     * does not notify the view.
     */
    public void setClear()
    {
    	if(images != null)
    	{
    		images.clear();
    	}
    }

	public ImageAdapter(Activity activity, Context context,
			ArrayList<HashMap<String, String>> images, AbsListView imageGrid,
			int pColumnId) {
		super(context, images, pColumnId, null, null);
		this.activity = activity;
		mContext = context;
		this.images = images;
		this.imageGrid = imageGrid;
		asyncImageLoader = new AsyncImageLoader(mContext);
		imageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		// Network downloads are denied on the shared ImageLoader instance when the device is
		// offline at construction, which applies to every other user of that instance.
		ImageLoader.getInstance().denyNetworkDownloads(
				!HTTPUtils.isOnline(mContext));
		readApp = (ReaderApplication) this.activity.getApplication();
		this.pubServer = readApp.pubServer;
		theParentColumnId = pColumnId;
		mInflater = LayoutInflater.from(mContext);
		imgListSize += mContext.getString(R.string.ImgGridImageSize);
		imgListSize += "&resolution=";
		imgListSize += readApp.screenResolution;
		res = mContext.getResources();
		is2Gor3G = getNetType(mContext);
		Log.i(TAG, "is2Gor3G===" + is2Gor3G);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i(TAG, "image执行了getview方法，position===" + position);
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			// An empty hasAttach string picks the plain image_item layout, which leaves textView
			// null; any other value picks grid_image_item, which has a title.
			if (mContext.getString(R.string.hasAttach).equals("")) {
				convertView = mInflater.inflate(R.layout.image_item, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.image_item_imageview);
				if(holder.imageView!=null){
					holder.imageView.setBackgroundResource(R.drawable.waiting);
				}
			} else {
				convertView = mInflater.inflate(R.layout.grid_image_item,
						null);
				holder.imageView = (ImageView)convertView
						.findViewById(R.id.image_item_imageview);
				holder.gridLinearLayout = (RelativeLayout) convertView
						.findViewById(R.id.grid_linearlayout);
				holder.textView = (TextView) convertView.findViewById(R.id.image_item_textview);
			}
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		Log.i(TAG, "image执行了getview方法，position===" + position);
		// 得到每条图链
		HashMap<String, String> imageMap = images
				.get(position);

		// 获得每条图片ID,Url,Title
		String strFileId = MapUtils.getString(imageMap, "fileId");
		String imageUrl = MapUtils.getString(imageMap, "imageUrl");
		String imageTilte = MapUtils.getString(imageMap, "title");

		// A row with this fileId marker and title is a "more" entry: imageUrl carries a numeric
		// column id (a non-numeric one throws here), the image is hidden and only the text is
		// shown.
		if ("#3003#".equals(strFileId) && "更多图片".equals(imageTilte)) { // 更多新闻
			int nColumnId = Integer.parseInt(imageUrl);
			holder.imageView.setVisibility(View.GONE);
			if(holder.textView!=null){
				holder.textView.setText("查看更多新闻");
			}
		} else {
			if (!StringUtils.isBlank(imageUrl)) {
				final int newsID = Integer.parseInt(strFileId);
				if (imageUrl.indexOf("http") < 0) {
					imageUrl = pubServer + imageUrl;
				}

				if (!StringUtils.isBlank(imageUrl)) {
					imageUrl += imgListSize;
				}
				m_strColumnId = "&columnId=" + m_nColumnId;
				imageUrl += m_strColumnId;

				// Visibility is reset because a recycled cell may have been hidden by a "more"
				// row.
				holder.imageView.setVisibility(View.VISIBLE);
				holder.imageView.setTag(imageUrl);
				// 从缓存中获取图片
				Drawable cachedImage = asyncImageLoader.loadDrawable(
						theParentColumnId, newsID, imageUrl, imageUrl,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								// The lookup goes by the URL tag rather than holding
								// holder.imageView, so a cell recycled for another row is skipped;
								// only a matched view receives and caches the drawable.
								ImageView imageViewByTag = (ImageView) imageGrid
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null && imageDrawable != null) {
									imageViewByTag.setImageDrawable(imageDrawable);
									
									 //将AsyncImageLoader返回的Drawable保存到CacheUtils文件中
									CacheUtils.saveDrawable(mContext,res,
											theParentColumnId,newsID, imageUrl,
											imageDrawable);
								}
							}
						});
				if (cachedImage != null) {
					holder.imageView.setImageDrawable(cachedImage);
				} else {
					holder.imageView.setImageResource(R.drawable.default_grid);
					// The network display happens unless the setting is on and the connection is
					// 2G/3G, in which case the default_grid placeholder stays.
					if (!isChecked) {
						imageLoader.displayImage(imageUrl, holder.imageView, null,
								animateFirstListener);// 显示图片的代码
					} else if (!is2Gor3G) {
						imageLoader.displayImage(imageUrl, holder.imageView, null,
								animateFirstListener);// 显示图片的代码
					}
				}
			} else {
				holder.imageView.setVisibility(View.VISIBLE);
				holder.imageView.setImageResource(R.drawable.default_grid);
			}
			if(holder.textView!=null){
				holder.textView.setText(imageTilte);
			}

		}

		return convertView;
	}

	static class Holder {
		ImageView imageView;
		RelativeLayout gridLinearLayout;
		TextView textView;
	}

	@Override
	public int getCount() {
		if(images.size()==0){
			Log.i(TAG,"图片列表为0了");
		}else{
			Log.i(TAG,"images.size()==="+images.size());
		}
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed, not the row map; callers that want the data must index
		// images themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so the set of URIs that have already faded in is shared by all listeners of this
		 * class and lasts for the process; each URI animates for 100 ms only on its first
		 * successful load.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 100);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/*
	 * 判断当前网络类型true为2G、3G,false为wifi
	 */
	public boolean getNetType(Context _contex) {
		// Returns true for any active network whose type name is not wifi, and also stores that in
		// is2Gor3G. Any exception, such as one from a null NetworkInfo when no network is active,
		// is swallowed, and false is returned without touching the field.
		boolean flag = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) _contex
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info.getTypeName().toLowerCase().equalsIgnoreCase("wifi")) {
				is2Gor3G = false;
			} else {
				is2Gor3G = true;
			}
			flag = is2Gor3G;
		} catch (Exception ex) {

		}
		return flag;
	}
}
