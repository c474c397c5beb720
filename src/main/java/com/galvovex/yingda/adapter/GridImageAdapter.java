/*
 * Grid adapter variant that overrides the parent's getView to always inflate the
 * grid_image_item_dmxa cell and fill its image and title from one row map. It reuses the parent's
 * state: the URL suffix built in ImageAdapter's constructor, the column id, the AsyncImageLoader
 * cache, and the Universal Image Loader fallback gated by the static isChecked flag and the
 * network type. Rows come from the images list held by the parent.
 */
package com.galvovex.yingda.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.yingda.R;
import com.galvovex.yingda.common.AsyncImageLoader;
import com.galvovex.yingda.common.CacheUtils;
import com.galvovex.yingda.common.DateUtils;
import com.galvovex.yingda.common.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class GridImageAdapter extends ImageAdapter {
	private final static String TAG = "GridImageAdapter";

	public GridImageAdapter(Activity activity, Context context,
			ArrayList<HashMap<String, String>> images, AbsListView imageGrid,
			int pColumnId) {
		
		super(activity, context, images, imageGrid, pColumnId);

	}

	/**
	 * Unlike the parent, there is no layout choice and no "more" row here: every cell uses the
	 * same layout, and textView is still null-checked in case that layout lacks the id.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i(TAG, "image执行了getview方法，position===" + position);
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			
				convertView = mInflater.inflate(R.layout.grid_image_item_dmxa,
						null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.image_item_imageview);
			holder.gridLinearLayout = (RelativeLayout) convertView
					.findViewById(R.id.grid_linearlayout);
			holder.textView = (TextView) convertView.findViewById(R.id.image_item_textview);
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
		String theImageAbstract = MapUtils.getString(imageMap, "attAbstract");
		String time = MapUtils.getString(imageMap, "publishtime");
		time = DateUtils.transRelativeTime(time);
		String readCount = MapUtils.getString(imageMap, "readCount");
		
		if (!StringUtils.isBlank(imageUrl)) {
			// fileId must parse as an int whenever imageUrl is non-blank, or NumberFormatException
			// escapes getView; the id keys the drawable cache together with theParentColumnId.
			final int newsID = Integer.parseInt(strFileId);
			// Any URL without "http" anywhere in it is treated as relative, so a path p becomes
			// pubServer + p + imgListSize + "&columnId=" + m_nColumnId.
			if (imageUrl.indexOf("http") < 0) {
				imageUrl = pubServer + imageUrl;
			}

			if (!StringUtils.isBlank(imageUrl)) {
				imageUrl += imgListSize;
			}
			m_strColumnId = "&columnId=" + m_nColumnId;
			imageUrl += m_strColumnId;

			holder.imageView.setVisibility(View.VISIBLE);
			// Tagging the view with the full URL lets the async callback find the cell that still
			// shows this row after recycling; a cell retagged for another URL is not matched.
			holder.imageView.setTag(imageUrl);
			// 从缓存中获取图片
			Drawable cachedImage = asyncImageLoader.loadDrawable(
					theParentColumnId, newsID, imageUrl, imageUrl,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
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
				// Network loading runs when the setting is off, or when it is on and the
				// connection is not 2G/3G; with the setting on over mobile data, only the
				// placeholder is set here.
				if (!isChecked) {
					imageLoader.displayImage(imageUrl, holder.imageView, null,
							animateFirstListener);// 显示图片的代码
				} else if (!is2Gor3G) {
					imageLoader.displayImage(imageUrl, holder.imageView, null,
							animateFirstListener);// 显示图片的代码
				}
			}
		} else {
			holder.imageView.setImageResource(R.drawable.default_grid);
		}
		if(holder.textView!=null){
			holder.textView.setText(imageTilte);
		}


		return convertView;
	}

}
