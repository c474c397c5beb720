/*
 * Supplies a CoverFlow with one cover for each Column in the list, in list order. getView picks
 * the column's image URL, falls back to getHighColumnImgUrl when that is blank, and passes the
 * result to CoverFlowAdapter.coverView at the stored layout width.
 */
package com.galvovex.yingda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.yingda.bean.Column;
import com.galvovex.yingda.view.CoverFlow;

import java.util.ArrayList;

/**
 * Covers of the new-style newspapers: the child columns' images, in the order of the list.
 */
public class CoverFlowNewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Column> columns;
	private int widthLayout;

	public CoverFlowNewAdapter(Context context, ArrayList<Column> columns, int widthLayout, CoverFlow coverFlow) {
		mContext = context;
		this.columns = columns;
		this.widthLayout = widthLayout;
	}

	@Override
	public int getCount() {
		// A null list gives zero items, so the widget never has a position to pass to getItem or
		// getView.
		return columns == null ? 0 : columns.size();
	}

	@Override
	public Object getItem(int position) {
		return columns.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is also the id, so an id stays tied to a column only while the list keeps
		// its order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Column column = columns.get(position);
		String imageUrl = column.getColumnImgUrl();
		// Column starts its URLs as "", so a column whose image was never set is blank here and
		// also falls back.
		if (StringUtils.isBlank(imageUrl)) {
			imageUrl = column.getHighColumnImgUrl();
		}
		return CoverFlowAdapter.coverView(mContext, convertView, widthLayout, imageUrl);
	}
}
