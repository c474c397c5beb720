/*
 * Binds cells of a staggered image grid using the activity, loaders and settings fields inherited
 * from ImageAdapter. Each cell reads its image map and sets the cell's height ratio from a "W*H"
 * size. It builds the final URL by prefixing pubServer to relative paths and appending imgListSize
 * and a columnId parameter. It then tries AsyncImageLoader, whose cache hit or later callback
 * fills the view. On a cache miss it shows a placeholder and, depending on the isChecked and
 * is2Gor3G flags, also asks the Universal Image Loader for the image.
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

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.yingda.R;
import com.galvovex.yingda.common.AsyncImageLoader;
import com.galvovex.yingda.common.CacheUtils;
import com.galvovex.yingda.common.DateUtils;
import com.galvovex.yingda.common.MapUtils;
import com.galvovex.yingda.view.staggergv.util.DynamicHeightImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class FlowImageAdapter extends ImageAdapter {

	private static final String TAG = "FlowImageAdapter";

	public FlowImageAdapter(Activity activity, Context context, ArrayList<HashMap<String, String>> images,
			AbsListView imageGrid, int pColumnId) {
		super(activity, context, images, imageGrid, pColumnId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		Log.i(TAG, "image执行了getview方法，position===" + position);
		if (convertView == null) {
			holder = new Holder();
			// Inflated with a null parent, so layout parameters from the XML root are not applied.
			convertView = mInflater.inflate(R.layout.flow_image_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_item_imageview);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Log.i(TAG, "image执行了getview方法，position===" + position);

		HashMap<String, String> imageMap = images.get(position);

		// 1.取图片相关数据
		String strFileId = MapUtils.getString(imageMap, "fileId");
		String imageUrl = MapUtils.getString(imageMap, "imageUrl");
		String imageSize = MapUtils.getString(imageMap, "imageSize");
		String imgTitle = MapUtils.getString(imageMap, "title");
		String imgAbstract = MapUtils.getString(imageMap, "attAbstract");
		String imgTime = MapUtils.getString(imageMap, "publishtime");
		imgTime = DateUtils.transRelativeTime(imgTime);
		String imgTitleAddi = MapUtils.getString(imageMap, "readCount");

		// 2.设置图片
		if (!StringUtils.isBlank(imageUrl)) {
			// 定义imageView高宽比（宽固定，高可变）
			float heightRatio = 0;
			if (null != imageSize && !"".endsWith(imageSize)) {
				// Splits on a literal "*", e.g. "640*480" gives a ratio of 480/640 = 0.75; both
				// parts must parse as floats.
				String[] resolution = imageSize.split("\\*");// 00*000
				float width = Float.valueOf(resolution[0]);
				float height = Float.valueOf(resolution[1]);
				heightRatio = height / width;
				// Only a DynamicHeightImageView applies the ratio; other ImageViews keep their
				// layout height.
				if (holder.imageView instanceof DynamicHeightImageView) {
					((DynamicHeightImageView) holder.imageView).setHeightRatio(heightRatio);
				}
			}

			final int newsID = Integer.parseInt(strFileId);
			// 图片路径为相对路径时，加上一级域名前缀
			if (imageUrl.indexOf("http") < 0) {
				imageUrl = pubServer + imageUrl;
			}

			// 进行图库缩略图后缀名处理
			if (!StringUtils.isBlank(imageUrl)) {
				imageUrl = imageUrl + imgListSize;
			}

			// 添加columnId参数
			m_strColumnId = "&columnId=" + m_nColumnId;
			imageUrl = imageUrl + m_strColumnId;

			// ========= 加载图片 ==============
			holder.imageView.setVisibility(View.VISIBLE);
			// Tagged with the full final URL, which the callback then uses to find this view
			// again.
			holder.imageView.setTag(imageUrl);
			Drawable cacheDrawable = null;
			cacheDrawable = asyncImageLoader.loadDrawable(theParentColumnId, newsID, imageUrl, imageUrl,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							// 根据url地址由GridView检索自定义的ImageView（不必是可见区域里的）
							ImageView imageViewByTag = (ImageView) imageGrid.findViewWithTag(imageUrl);
							if (imageViewByTag != null && imageDrawable != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
								CacheUtils.saveDrawable(mContext, res, theParentColumnId, newsID, imageUrl,
										imageDrawable);
							}
						}
					});
			if (cacheDrawable != null) {
				holder.imageView.setImageDrawable(cacheDrawable);
			} else {
				holder.imageView.setImageResource(R.drawable.default_grid);
				// When isChecked is off the image is always requested. When it is on, the request
				// is made only if is2Gor3G is false; otherwise the placeholder stays unless the
				// async callback fills it.
				if (!isChecked) {
					imageLoader.displayImage(imageUrl, holder.imageView, null, animateFirstListener);
				} else {// 4g或者wifi条件下加载大图
					if (!is2Gor3G) {// 4g或者wifi条件下加载大图
						imageLoader.displayImage(imageUrl, holder.imageView, null, animateFirstListener);
					}
				}
			}
		} else {
			holder.imageView.setImageResource(R.drawable.default_grid);
		}
		return convertView;
	}

}
