/*
 * Shows every Column bean in the list as a grid cell with the column's name and image. Position
 * maps one to one to the list index. The cell's layout direction is fixed when the cell is
 * inflated, from the horizontal flag: a left-aligned row with an indented title, or a vertical
 * stack. Images load through the shared ImageLoader singleton, and network downloads are off if
 * the device was offline at construction. Each URL fades in only on its first completed load.
 */
package com.galvovex.yingda.sideshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.dpsstore.HTTPUtils;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.yingda.R;
import com.galvovex.yingda.bean.Column;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SideLocalGridAdapter extends BaseAdapter {
    public final String TAG = "LocalGridAdapter";

    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;
    private LayoutInflater inflater;
    private String activitytype;

    protected Context mContext;
    protected ArrayList<Column> columnList = new ArrayList<Column>();
    private int mCurrentIndex = 0;//当前选中的行
    private boolean m_bHorizontalItem = false;

    public SideLocalGridAdapter(Context context, ArrayList<Column> columns,
                            int currentIndex) {
        this.mContext = context;
        this.columnList = columns;
        this.mCurrentIndex = currentIndex;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        animateFirstListener = new AnimateFirstDisplayListener();
        // ImageLoader is a singleton, so this connectivity-based switch applies to every user of
        // the loader.
        imageLoader.denyNetworkDownloads(!HTTPUtils.isOnline(mContext));
    }   
    
    public boolean isHorizontalItem() {
    	return m_bHorizontalItem;
    }
	/**
	 * Only cells inflated after this call pick up the new orientation. Recycled views keep the one
	 * they were built with, so set this before the grid first draws.
	 */
	public void setHorizontalItem(boolean m_bHorizontal) {
		this.m_bHorizontalItem = m_bHorizontal;
	}
	
	/**
	 * getView reads this field when it inflates a new cell. It must therefore be set before the
	 * grid shows its first cell, or that read throws NullPointerException.
	 */
	public void setActivityType(String activityType) {
		this.activitytype = activityType;
	}

    @Override
    public int getCount() {
        // A null or empty list gives 0. Otherwise every element is one cell.
        return (columnList == null || columnList.size() == 0) ? 0 : columnList.size();
    }

    @Override
    public Object getItem(int position) {
        return columnList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (null == convertView) {
            // Inflated without a parent, so the root layout params from the XML are not applied.
            convertView = inflater.inflate(R.layout.side_grid_local_item, null);
            Log.i(TAG, "m_bHorizontalItem===" + m_bHorizontalItem);
	        // Orientation and padding are applied only on this inflate path. A recycled
	        // convertView keeps whatever was set when it was first created.
	        if(m_bHorizontalItem){//如果是水平显示item设置
	        	LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.itemContainer); 
	        	// The container lookup can return null. In that case the cell keeps its XML layout
	        	// unchanged.
	        	if(ll != null) {
	        		ll.setOrientation(LinearLayout.HORIZONTAL);
	        		ll.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	        		TextView title = (TextView) convertView.findViewById(R.id.title_item);
	        		// Only the left padding changes, to 30 pixels. The top, right and bottom keep
	        		// their layout values.
	        		title.setPadding(30, title.getPaddingTop(), title.getPaddingRight(), title.getPaddingBottom());
	        	}
	        } else {
	        	LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.itemContainer);
	        	if(ll != null) {
	        		ll.setOrientation(LinearLayout.VERTICAL);
	        	}

	        }
	            
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title_item);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image_item);
            activitytype.equals("SquaredPage");
            convertView.setTag(viewHolder);



        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        viewHolder.title.setText(columnList.get(position).getColumnName());
        String imageUrl = columnList.get(position).getColumnImgUrl();
        
        Log.e(TAG, "columnId:----" + columnList.get(position).getColumnID() + "-----imageUrl----"+imageUrl);
        // The placeholder is set first, so a recycled cell never shows the previous column's image
        // while loading or when the URL is blank.
        viewHolder.image.setImageResource(R.drawable.soeasy);
        if (!StringUtils.isBlank(imageUrl)) {
            // Null options make the loader use its default display options.
            imageLoader.displayImage(imageUrl, viewHolder.image, null, animateFirstListener);
        }
        return convertView;
    }

    private static final class ViewHolder {
        TextView title = null;
        ImageView image = null;
    }
    
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * This is a separate class from the listener in SideListColumnPageLocalAdapter, so the two
         * adapters keep separate fade-in histories.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	            ImageView imageView = (ImageView) view;
	            boolean firstDisplay = !displayedImages.contains(imageUri);
	            if (loadedImage != null && firstDisplay) {
	                FadeInBitmapDisplayer.animate(imageView, 100);
	                displayedImages.add(imageUri);
	            }
        }
    }

}
