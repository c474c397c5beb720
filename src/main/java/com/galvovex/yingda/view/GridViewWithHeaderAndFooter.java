/*
 * setAdapter wraps the given adapter in HeaderAdapter, which puts a block of header cells before
 * the items and forwards the wrapped adapter's change notices to the grid. In each header row the
 * first cell is a FullWidthFrame holding the header, stretched over the row, and the other cells
 * are invisible FillerViews as tall as the header. addHeaderView wraps the stored adapter again so
 * that the new header's cells count.
 */
package com.galvovex.yingda.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * A GridView with header views above its items. Each header fills a whole row: it takes the
 * positions of one row (getHeaderViewCount() * getNumColumns() positions before the first item),
 * so with 3 columns and one header the first item is at position 3.
 */
public class GridViewWithHeaderAndFooter extends GridView {

	private final ArrayList<View> headerViews = new ArrayList<View>();
	/**
	 * The unwrapped adapter, kept so that addHeaderView can wrap it again.
	 */
	private ListAdapter itemAdapter;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View view) {
		headerViews.add(view);
		if (itemAdapter != null) {
			setAdapter(itemAdapter);
		}
	}

	public int getHeaderViewCount() {
		return headerViews.size();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		itemAdapter = adapter;
		super.setAdapter(new HeaderAdapter(adapter));
	}

	/** Stretches a header across the grid's whole width. */
	private class FullWidthFrame extends FrameLayout {
		FullWidthFrame(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			GridView grid = GridViewWithHeaderAndFooter.this;
			int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
			// Math.max keeps the width at 0 rather than negative while the grid itself is not yet
			// measured.
			super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/** Keeps an empty cell of a header row as tall as its header. */
	private static class FillerView extends View {
		private final View header;

		FillerView(Context context, View header) {
			super(context);
			this.header = header;
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Takes the header's last measured height; the cell width is whatever the grid offers.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
		}
	}

	private class HeaderAdapter extends BaseAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			if (adapter != null) {
				adapter.registerDataSetObserver(new DataSetObserver() {
					@Override
					public void onChanged() {
						notifyDataSetChanged();
					}
				});
			}
		}

		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		private int headerCells() {
			// A column count under 1 still gives each header one cell.
			return headerViews.size() * Math.max(getNumColumns(), 1);
		}

		public int getCount() {
			return headerCells() + (adapter == null ? 0 : adapter.getCount());
		}

		public Object getItem(int position) {
			return position < headerCells() ? null : adapter.getItem(position - headerCells());
		}

		public long getItemId(int position) {
			return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			return 1 + (adapter == null ? 1 : adapter.getViewTypeCount());
		}

		@Override
		public int getItemViewType(int position) {
			// Header cells get IGNORE_ITEM_VIEW_TYPE so that the grid does not recycle them; item
			// types shift up by one, which getViewTypeCount allows for.
			return position < headerCells() ? IGNORE_ITEM_VIEW_TYPE : 1 + adapter.getItemViewType(position - headerCells());
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCells()) {
				return adapter.getView(position - headerCells(), convertView, parent);
			}
			int columns = Math.max(getNumColumns(), 1);
			// With 3 columns, position 4 is in header row 4 / 3 = 1 and, as 4 % 3 = 1, gets a
			// filler; position 3 gets header 1 itself.
			View header = headerViews.get(position / columns);
			if (position % columns != 0) {
				return new FillerView(getContext(), header);
			}
			// A view can have only one parent, and each call makes a new frame, so the header is
			// taken out of the previous one first.
			if (header.getParent() instanceof ViewGroup) {
				((ViewGroup) header.getParent()).removeView(header);
			}
			FullWidthFrame frame = new FullWidthFrame(getContext());
			frame.addView(header);
			return frame;
		}
	}
}
