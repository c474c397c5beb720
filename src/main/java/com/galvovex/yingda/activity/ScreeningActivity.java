/*
 * Shows two keyword grids for the column passed in the intent and writes the chosen filters where
 * SideNewsMorePageFragment can read them. getIntentData looks up the column's ColumnValue and
 * ColumnType through PListTypeXmlParser. dealKeyWords splits ColumnValue into two titled value
 * lists, and each list starts with "全部". initView binds those lists to the grids. The grid click
 * listeners record the tapped positions. The OK button turns the positions into keyword strings,
 * stores them in the fragment's static fields, sets its change flag and finishes.
 */
package com.galvovex.yingda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.common.PListTypeXmlParser;
import com.galvovex.yingda.sideshow.SideNewsMorePageFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScreeningActivity extends BaseActivity{
	
	private GridView mKey1GV;
	private GridView mKey2GV;
	
	private TextView mKeyTV1;
	private TextView mKeyTV2;
	
	private ImageView mImageView1;
	private ImageView mImageView2;
	/**
	 * ColumnType of the column; "ImageFlowPage" picks the s icon pair in initView and any other
	 * value picks the g pair.
	 */
	private String activityType;
	
	private List<String> key1Values;
	private List<String> key2Values;
	
	private String key1Name;
	private String key2Name;
	
	private View okBtn;
	
	private Context mContext;
	
	/**
	 * Tapped index in each grid, where 0 is "全部". Both start at -1, so pressing OK without a tap
	 * clears that filter.
	 */
	private Integer position1;
	private Integer position2;

	private int columnId;
	private String columnValue;
	private static final String TAG = "ScreeningActivity";
	/** 读报部分的总控制器 */
	private ReaderApplication readApp = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(this);
		
		position1 = new Integer(-1);
		position2 = new Integer(-1);
		setContentView(R.layout.screening_activity);
		key1Values = new ArrayList<String>();
		key2Values = new ArrayList<String>();
		// The lists must exist before getIntentData fills them, and initView runs after it so the
		// adapters and titles see the parsed values.
		getIntentData();
		initView();
	}


	private void getIntentData() {		
		Intent  mIntent = getIntent();
		// 获取所请求的栏目ID
		Bundle mBundle = mIntent.getExtras();
		// The column id falls back to -1 when the extra is missing. Both lookups take it as a
		// string key.
		columnId = mBundle.getInt("columnId", -1);
		columnValue = PListTypeXmlParser.GetValueById(columnId + "", "ColumnValue", mContext.getApplicationContext(), readApp.map_map_Id_Url);
		activityType = PListTypeXmlParser.GetValueById(columnId + "", "ColumnType", mContext.getApplicationContext(), readApp.map_map_Id_Url);
		Log.i(TAG, "activitytype==="+activityType);
		if (!StringUtils.isBlank(columnValue)) {
			dealKeyWords(columnValue);
		}
	}
	
	/**
	 * Returns the comma-split part after the first ':', so "style:modern,classic" gives [modern,
	 * classic]. It returns null when there is no ':'.
	 */
	private String[] getKeyWordValue(String string){
		String [] values = null;
		try {
			values = string.split(":")[1].split(",");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return values;
	}
	
	/**
	 * Returns the text before the first ':', so "style:modern,classic" gives "style".
	 */
	private String getKeyWordName(String string){
		String name = null;
		try {
			name = string.split(":")[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}
	
	private void initView() {
		initTitleView("装修图库");
		
		mKey1GV = (GridView)findViewById(R.id.gv_screen_keyword1);
		mKey1GV.setAdapter(new ArrayAdapter<String>(mContext, R.layout.screen_item,
				key1Values));
		mKey1GV.setOnItemClickListener(new ScreeningItemCilckLisener(1));
		
		mImageView1 = (ImageView)findViewById(R.id.img_screen_keyword1_img);
		
		
		mKeyTV1 = (TextView)findViewById(R.id.tv_screen_keyword1);
		mKeyTV1.setText(key1Name);
		
		mKey2GV = (GridView)findViewById(R.id.gv_screen_keyword2);
		mKey2GV.setAdapter(new ArrayAdapter<String>(mContext, R.layout.screen_item,
				key2Values));
		mKey2GV.setOnItemClickListener(new ScreeningItemCilckLisener(2));
		
		mImageView2 = (ImageView)findViewById(R.id.img_screen_keyword2_img);
		
		mKeyTV2 = (TextView)findViewById(R.id.tv_screen_keyword2);
		mKeyTV2.setText(key2Name);
		
		okBtn = findViewById(R.id.btn_screen_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 位置0为“全部”，此时不按关键词筛选
				if (position1 > 0 ) {
					// The index matches key1Values because both lists begin with "全部". key1Name
					// held the grid title until now and afterwards holds the chosen value.
					key1Name = key1Values.get(position1);
				}else {
					key1Name = "";
				}
				
				if (position2 > 0) {
					key2Name = key2Values.get(position2);
				}else {
					key2Name = "";
				}
				// The fragment reads these static fields, and the flag tells it the filter
				// changed.
				SideNewsMorePageFragment.screeningKeyword1 = key1Name; 
				SideNewsMorePageFragment.screeningKeyword2 = key2Name;
				SideNewsMorePageFragment.isScreenChange = true;
				finish();
			}
		});
		
		//设置GV选中图片:对于组图、视频/音频的专题样式下不区分关键词区分展示效果，只要设置为选择组图、视频、音频颜色
		if ("ImageFlowPage".equals(activityType)) {
			mImageView1.setImageResource(R.drawable.ico_screen_s1);
			mImageView2.setImageResource(R.drawable.ico_screen_s2);
		}
		else {
			mImageView1.setImageResource(R.drawable.ico_screen_g1);
			mImageView2.setImageResource(R.drawable.ico_screen_g2);
		}
		
	}
	
	/**
	 * 根据columnValue来具体处理关键词
	 * @param columnValue
	 */
	private void dealKeyWords(String columnValue){
		// For "style:modern,classic;room:kitchen", key1 becomes "style" with [全部, modern, classic]
		// and key2 becomes "room" with [全部, kitchen]. With no second ';' segment, st[1] throws and
		// the catch leaves the second grid empty.
		try {
			String[] st = columnValue.split(";");
			key1Name = getKeyWordName(st[0]);
			key1Values.add("全部");
			Collections.addAll(key1Values, getKeyWordValue(st[0]));
			
			key2Name = getKeyWordName(st[1]);
			key2Values.add("全部");
			Collections.addAll(key2Values, getKeyWordValue(st[1]));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Holds 1 or 2 to say which position field a tap updates. Any other number is ignored.
	 */
	class ScreeningItemCilckLisener implements AdapterView.OnItemClickListener{
		private int keyNumber;
		/**
		 * The argument selects grid 1 or 2.
		 */
		ScreeningItemCilckLisener(Integer keyNumber) {
			this.keyNumber = keyNumber;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (keyNumber == 1) {
				position1 = position;
				Log.d(TAG, "点击了" + key1Values.get(position));
			}else if (keyNumber == 2) {
				position2 = position;
				Log.d(TAG, "点击了" + key2Values.get(position));
			}
		}
		
		
	}
	

}
