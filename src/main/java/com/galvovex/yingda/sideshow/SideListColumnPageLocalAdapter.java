/*
 * Shows each Column bean after the first in the list as a grid cell with the column's name and
 * image. getCount, getItem, getItemId and getView all offset the position by one, so adapter
 * position 0 maps to list index 1. Images come from the shared ImageLoader singleton, whose
 * network downloads are switched off at construction when the device is offline. An image fades in
 * only the first time its URL finishes loading.
 */
package com.galvovex.yingda.sideshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class SideListColumnPageLocalAdapter extends BaseAdapter {
    public final String TAG = "LocalGridAdapter";

    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;
    private LayoutInflater inflater;
    private String activitytype;

    protected Context mContext;
    protected ArrayList<Column> columnList = new ArrayList<Column>();
    private int mCurrentIndex = 0;//当前选中的行
    private boolean m_bHorizontalItem = false;

    public SideListColumnPageLocalAdapter(Context context, ArrayList<Column> columns,
                                          int currentIndex, String activityType) {
        this.mContext = context;
        // The caller's list is kept by reference, so later changes to it show up the next time the
        // grid asks for views.
        this.columnList = columns;
        this.mCurrentIndex = currentIndex;
        this.activitytype = activityType;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        animateFirstListener = new AnimateFirstDisplayListener();
        // Connectivity is checked once, here. ImageLoader is a singleton, so this setting affects
        // every user of the loader, not only this adapter.
        imageLoader.denyNetworkDownloads(!HTTPUtils.isOnline(mContext));
    }   
    
    public boolean isHorizontalItem() {
    	return m_bHorizontalItem;
    }
	public void setHorizontalItem(boolean m_bHorizontal) {
		this.m_bHorizontalItem = m_bHorizontal;
	}
    

    @Override
    public int getCount() {
        // Example: a list of 5 columns gives 4 cells. An empty or null list gives 0 rather than
        // -1.
        return (columnList == null || columnList.size() == 0) ? 0 : columnList.size() - 1;//跳过第一个栏目
    }

    @Override
    public Object getItem(int position) {
        // Position 0 returns list element 1, which matches the skip in getCount.
        return columnList.get(position+1);
    }

    @Override
    public long getItemId(int position) {
        // Ids carry the same +1 offset, so an id equals the column's index in columnList.
        return position+1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.sidelistcolumnpage_grid_local_item, null);          
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title_item);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image_item);
            convertView.setTag(viewHolder);



        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // The same +1 offset is applied on each list access in this method.
        viewHolder.title.setText(columnList.get(position+1).getColumnName());
        String imageUrl = columnList.get(position+1).getColumnImgUrl();
        
        Log.e(TAG, "columnId:----" + columnList.get(position+1).getColumnID() + "-----imageUrl----"+imageUrl);
        // The placeholder is set before the load. A recycled cell therefore never keeps the
        // previous item's image while the new one loads or when the URL is blank.
        viewHolder.image.setImageResource(R.drawable.icon_home);
        if (!StringUtils.isBlank(imageUrl)) {
            imageLoader.displayImage(imageUrl, viewHolder.image, null, animateFirstListener);
        }
        return convertView;
    }

    /**
     * Caches the two child views on the cell's tag, so recycled cells skip findViewById.
     */
    private static final class ViewHolder {
        TextView title = null;
        ImageView image = null;
    }
    
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so every listener instance in the process shares it. URLs are never removed, so
         * each URL fades in at most once per process.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	            ImageView imageView = (ImageView) view;
	            boolean firstDisplay = !displayedImages.contains(imageUri);
	            if (loadedImage != null && firstDisplay) {
	                // The fade lasts 100 ms and runs only for a non-null bitmap on its first load.
	                FadeInBitmapDisplayer.animate(imageView, 100);
	                displayedImages.add(imageUri);
	            }
        }
    }

}
