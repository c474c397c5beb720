/*
 * Builds a vertical list in which each row is one parent column, with a title bar that collapses
 * or expands a grid of that parent's child columns. Tapping a child opens DecKnowledgeActivity
 * with the parent and child IDs. Row count comes from parentColumn, which setParentColumn
 * supplies. The child lists are read from itemColumns at the same position, so the two lists must
 * line up index by index. Child thumbnails go through the shared Universal Image Loader. Network
 * downloads are allowed or denied once, at construction, from the current connectivity, and each
 * URL fades in only the first time it is shown.
 */
package com.galvovex.yingda.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.dpsstore.HTTPUtils;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.yingda.R;
import com.galvovex.yingda.bean.Column;
import com.galvovex.yingda.firstissue.DecKnowledgeActivity;
import com.galvovex.yingda.util.YxyUtils;
import com.galvovex.yingda.view.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DecKnowledgeGridAdapter extends BaseAdapter {
     private String TAG="DecKnowledgeGridAdapter";
	private Context mContext;
	/**
	 * Outer index is the row position, parallel to parentColumn; each inner list holds the
	 * children shown in that row's grid.
	 */
	private ArrayList<ArrayList<Column>> itemColumns=new ArrayList<ArrayList<Column>>();
	/**
	 * Starts empty, so getCount returns 0 until setParentColumn is called.
	 */
	private ArrayList<Column> parentColumn=new ArrayList<Column>();
	/** 父栏目的ID */
	private int theParemtColumnId;
	private ImageLoader imageLoader;
	/**
	 * One listener instance serves every grid cell created by this adapter.
	 */
	private ImageLoadingListener animateFirstListener;
	
	public DecKnowledgeGridAdapter(Context context, ArrayList<ArrayList<Column>> colimns, int theParentColumnId){
		mContext=context;
		itemColumns=colimns;
		this.theParemtColumnId=theParentColumnId;
		
		this.imageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		  // Connectivity is checked only here, so a later change is not picked up. The flag is set
		  // on the loader returned by getInstance, which is shared, so other users of that
		  // instance see it too.
		  imageLoader.denyNetworkDownloads(!HTTPUtils.isOnline(mContext)); 
	}
	
	/**
	 * 方法说明:父栏目ID默认为0
	 */
	public DecKnowledgeGridAdapter(Context context,ArrayList<ArrayList<Column>> colimns){
		// A parent ID of 0 is what the child activity receives as theParentColumnId.
		this(context, colimns, 0);
	}
	
	  public void setParentColumn(ArrayList<Column> parentColumn) {
	        // Stores the caller's list reference without copying it and does not call
	        // notifyDataSetChanged.
	        this.parentColumn = parentColumn;   
	    }

	@Override
	public int getCount() {
		// A null list is treated as zero rows.
		return this.parentColumn == null ? 0 : this.parentColumn.size();
	}

	@Override
	public Object getItem(int position) {
		return parentColumn.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, 
			ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so expanded or
		// collapsed state is not kept when a row is rebound.
		View view=View.inflate(mContext, R.layout.decorationknowledge_listitem, null);
		final LinearLayout data_ll=(LinearLayout) view.findViewById(R.id.decorationknowledge_ll);
		final RelativeLayout chose_rl=(RelativeLayout) view.findViewById(R.id.decorationknowledge_title);
		TextView chose_tv=(TextView) view.findViewById(R.id.decorationknowledge_tv);
		final MyGridView gridView=(MyGridView) view.findViewById(R.id.decorationknowledge_gv);
		final RelativeLayout unchose_rl=(RelativeLayout) view.findViewById(R.id.decorationknowledge_unchose_title);
		final TextView unchose_tv=(TextView) view.findViewById(R.id.decorationknowledge_unchose_tv);
		final View diver1=view.findViewById(R.id.decorationknowledge_listitem_view_1);
		final View diver2=view.findViewById(R.id.decorationknowledge_listitem_view_2);
		
		// The dp values are converted to pixels: left is a 10dp margin and width is the 1dp
		// thickness of the vertical line diver2.
		final int left=YxyUtils.dip2px(mContext,10);
		final int width=YxyUtils.dip2px(mContext,1);
		
		final Column column=parentColumn.get(position);
		if(column!=null){
			chose_tv.setText(column.getColumnName());
			unchose_tv.setText(column.getColumnName());
			
			
		}
		
		
		// Indexing itemColumns with the row position requires it to have at least as many entries
		// as parentColumn.
		final ArrayList<Column> items=itemColumns.get(position);
		//GridView填充数据
		if(items!=null&&items.size()>0){
			MyGridViewAdapter gridAdapter=new MyGridViewAdapter(items);
			gridView.setAdapter(gridAdapter);
		}
	
		//第一个横线隐藏，竖线从0开始
		if (position == 0) {
	       diver1.setVisibility(View.INVISIBLE);	
	       unchose_rl.setVisibility(View.GONE);
	       data_ll.setVisibility(View.VISIBLE);
	       // The row has not been laid out yet, so the height comes from an unspecified measure
	       // rather than getHeight.
	       int height=measureView(data_ll);
	       RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
	       params.leftMargin=left;
	       params.addRule(RelativeLayout.BELOW, R.id.decorationknowledge_listitem_icon);
			diver2.setLayoutParams(params);   
	       
		}
			
		
			// The last row hides its vertical line so the line stops there. A single-row list gets
			// both the first-row and last-row treatment.
			if (position == parentColumn.size()-1) {
			       diver2.setVisibility(View.INVISIBLE);			 
		}
			
		
		
		chose_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				unchose_rl.setVisibility(View.VISIBLE);
				data_ll.setVisibility(View.GONE);
				Log.i(TAG,"unchose_rl.height==="+unchose_rl.getHeight());
				// While the row is collapsed, the line is given a fixed height of 100 raw pixels,
				// not dp.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, 100);
				params.leftMargin=left;
			    params.addRule(RelativeLayout.BELOW, R.id.decorationknowledge_listitem_icon);
				diver2.setLayoutParams(params);
				
			}
		});
		
		unchose_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row expands only when it has children; otherwise a toast says the column has
				// no data.
				if (items!=null&&items.size()>0) {
					
				
				unchose_rl.setVisibility(View.GONE);
				data_ll.setVisibility(View.VISIBLE);
				// The content is measured again after it becomes visible, so the line matches the
				// grid's current height.
				int height=measureView(data_ll);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
				params.leftMargin=left;
			    params.addRule(RelativeLayout.BELOW, R.id.decorationknowledge_listitem_icon);
				diver2.setLayoutParams(params);
				}else{
					Toast.makeText(mContext, "此栏目下没有数据", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return view;
	}
	
	//计算不可见View的宽高 
	public int measureView(View view) {
				// UNSPECIFIED in both directions returns the height the content wants with no
				// parent limit. The measure call also overwrites the view's measured size until
				// its next layout pass.
				int w = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				view.measure(w, h);
				int height = view.getMeasuredHeight();

				return height;
			}

	/**
	 * An inner, non-static class that reads the outer mContext, imageLoader, animateFirstListener
	 * and parent ID.
	 */
	private class MyGridViewAdapter extends BaseAdapter{
		
		private ArrayList<Column> itemColumn=new ArrayList<Column>();
		
		public MyGridViewAdapter(ArrayList<Column> itemColumn) {
			this.itemColumn=itemColumn;
		}

		@Override
		public int getCount() {
			return itemColumn == null ? 0 : itemColumn.size();
		}

		
		@Override
		public Object getItem(int position) {
			return itemColumn.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			View view=View.inflate(mContext, R.layout.decorationknowledge_grid_item, null);
			ImageView imageView=(ImageView) view.findViewById(R.id.decorationknowledge_grid_image);
			TextView textView=(TextView) view.findViewById(R.id.decorationknowledge_grid_title);
			final Column column=itemColumn.get(position);
			if(column!=null){
				String columnTitle=column.getColumnName();
				textView.setText(columnTitle);
				String columnImageSrc=column.getColumnImgUrl();
				// Falls back to the high-resolution URL when the normal one is blank. If both are
				// blank nothing is loaded and the image keeps its layout default.
				if(StringUtils.isBlank(columnImageSrc)){
					columnImageSrc = column.getHighColumnImgUrl();
				}
				if (!StringUtils.isBlank(columnImageSrc)) {
					imageLoader.displayImage(columnImageSrc, imageView, null, animateFirstListener);
				}
				
			}
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					Bundle bdl=new Bundle();
					// theParentColumnName is always sent empty, and notAgainShowTitleBar is sent
					// as the string "true", not a boolean.
					bdl.putInt("theParentColumnId", theParemtColumnId);//父ID
					bdl.putInt("thisAttID", column.getColumnID());//子ID
					bdl.putString("theParentColumnName", "");//父名称，没有就为空
					bdl.putString("thisAttName", column.getColumnName());//子名称
					bdl.putString("notAgainShowTitleBar", "true");
					intent.putExtras(bdl);		
					intent.setClass(mContext, DecKnowledgeActivity.class);		
					mContext.startActivity(intent);
					
					
				}
			});
			
			
			return view;
		}
		
	}
	/**
	 * 方法说明:控制异步载入图片
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every listener instance. Entries are only ever added, at most
		 * one per distinct URL, and each contains check scans the whole list.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			if (loadedImage != null) {
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Runs a 100 ms fade only on an image's first successful load; later loads of
					// the same URL appear without animation.
					FadeInBitmapDisplayer.animate(imageView, 100);
					//将已经载入过得图片的url放放到记录中
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
