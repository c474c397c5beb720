/*
 * Feeds the cover flow one image per newspaper. getView passes each item's journalImageUrl to
 * coverView. coverView reuses the ImageView it is given when there is one, sizes it and starts
 * ImageLoader on it.
 */
package com.galvovex.yingda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.yingda.R;
import com.galvovex.yingda.bean.ColumnPdf;
import com.galvovex.yingda.view.CoverFlow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Covers of the newspapers (ColumnPdf), in the order of the list.
 */
@SuppressWarnings("deprecation")
public class CoverFlowAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ColumnPdf> columnpdfList;
	private int widthLayout;

	public CoverFlowAdapter(Context context, ArrayList<ColumnPdf> columnpdfList, int widthLayout, CoverFlow coverFlow) {
		mContext = context;
		this.columnpdfList = columnpdfList;
		this.widthLayout = widthLayout;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return columnpdfList == null ? 0 : columnpdfList.size();
	}

	@Override
	public Object getItem(int position) {
		return columnpdfList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return coverView(mContext, convertView, widthLayout, columnpdfList.get(position).journalImageUrl);
	}

	/** One cover: a portrait image half the screen wide, the placeholder until the image loads. */
	static ImageView coverView(Context context, View convertView, int widthLayout, String imageUrl) {
		// A recycled view is reused only when it is an ImageView.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		// A width of 720 gives covers 360 wide and 480 tall. A width of 0 or less falls back to
		// 240 by 320.
		int width = widthLayout > 0 ? widthLayout / 2 : 240;
		imageView.setLayoutParams(new Gallery.LayoutParams(width, width * 4 / 3));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The view is reset to the placeholder first, so a recycled view does not show the
		// previous newspaper's cover while the new one loads.
		imageView.setImageResource(R.drawable.list_image_default);
		if (!StringUtils.isBlank(imageUrl)) {
			ImageLoader.getInstance().displayImage(imageUrl, imageView);
		}
		return imageView;
	}
}
