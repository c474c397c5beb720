/*
 * Shows the child columns of one parent column as swipeable pages with a tab bar. onCreate reads
 * the parent id, parent name and the HomeSideShowView from the arguments. onCreateView builds the
 * views and starts GetColumnsTask. That task loads the column list off the UI thread, then creates
 * one child fragment per column, choosing its class by the column's ColumnType, and hands the list
 * to the ViewPager and tab bar. Tab clicks and page swipes both update the static currentPosition.
 * onResume uses currentPosition to pass pending screening keywords to the page on screen.
 */
package com.galvovex.yingda.sideshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.activity.BaseActivity;
import com.galvovex.yingda.adapter.DMXAFragmentPagerAdapter;
import com.galvovex.yingda.bean.Column;
import com.galvovex.yingda.common.PListTypeXmlParser;
import com.galvovex.yingda.common.ReaderHelper;
import com.galvovex.yingda.firstissue.HomeSideShowActivity;
import com.galvovex.yingda.firstissue.HomeSideShowView;
import com.galvovex.yingda.firstissue.slidingmenu.BaseSlidingFragmentActivity;
import com.galvovex.yingda.view.ViewSpotTabBarView;

import java.util.ArrayList;
import java.util.List;

public class SideNewsMorePageFragment extends Fragment {
	private String TAG = "SideNewsMorePageFragment";

	/**
	 * Static, so another screen can set the flag and both keywords before this fragment resumes.
	 * onResume clears them once they are delivered.
	 */
	public static boolean isScreenChange = false;//是否是筛选切换的
	public static String screeningKeyword1 = null;//筛选1
	public static String screeningKeyword2 = null;//筛选2
	
	private final static int SCREENING_GETKEYWORD_SUCCESS = 101;//筛选
	
	private HomeSideShowView myMoveView;

	private ViewPager viewPager;
	private ViewSpotTabBarView mTabBarView;
	private View progressView;

	private Context mContext;
	private Activity activity;
	private ReaderApplication readApp = null;
	private int theParentColumnId = 0;
	private String theParentColumnName = "";
	
	/**
	 * These are static, so only one instance's pages and columns are visible through them at a
	 * time. The newest initView or GetColumnsTask replaces them.
	 */
	public static List<Fragment> fragmentList = null;
	public static ArrayList<Column> columns = new ArrayList<Column>();
	public static int currentIndex = 0;
	public static int currentPosition = 0;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mContext = this.getActivity();
        activity = getActivity();
        readApp = (ReaderApplication) activity.getApplication();
        // Registers the hosting activity with the application.
        readApp.addActivity(activity);
        
		Bundle  arguments  = getArguments();
		// This view is passed on to the tab bar and to every child fragment's arguments.
		myMoveView = arguments.getParcelable("myMoveView");
		
		getParentColumnInfo();
		((BaseSlidingFragmentActivity)activity).getSlidingMenu().setTouchModeAbove(0);
		HomeSideShowActivity.isDestory = false;
		HomeSideShowActivity.isMainView = false;
		SideNewsFragment.isNewsView = false;
    }
    
    /** 从arguments获取父栏目信息 */
    private void getParentColumnInfo()
	{
		Bundle arguments = getArguments();
		// A missing key defaults to 0 for the id and "" for the name. "thisAttID" is this
		// fragment's parent column id, and each child receives its own column id under that same
		// key.
		theParentColumnId = arguments.containsKey("thisAttID")?arguments.getInt("thisAttID"):0;
		theParentColumnName = arguments.containsKey("theParentColumnName")?arguments.getString("theParentColumnName"):"";
		
		// getString can still return null when the key maps to null, so the name is trimmed only
		// when it is non-null.
		if (null != theParentColumnName) {theParentColumnName = theParentColumnName.trim();}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_newsmorepage, container, false);
		initView(view);

        GetColumnsTask task = new GetColumnsTask();
        task.execute();
        return view;
	}
	
	public void onResume() {
		super.onResume();
		Log.i(TAG, "SideNewsMorePageFragment==onResume");
		// currentPosition can be past the end while columns are still loading. The keywords
		// and the flag then stay for a later resume.
		if(isScreenChange && fragmentList.size() > currentPosition){//刷新标记
			isScreenChange = false;
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
		    String key1 = screeningKeyword1;
			String key2 = screeningKeyword2;
			// Both keywords are cleared before dispatch, so one pair is delivered only once.
			screeningKeyword1 = null;
			screeningKeyword2 = null;
			
			bundle.putString("key1", key1);
			bundle.putString("key2", key2);
			intent.putExtras(bundle);
			
			// The keywords go straight to the visible page's onActivityResult, with request code
			// 100 and SCREENING_GETKEYWORD_SUCCESS as the result code. They do not pass through
			// the activity.
			fragmentList.get(currentPosition).onActivityResult(100, SCREENING_GETKEYWORD_SUCCESS, intent);
		}
	}
	

	private void initView(View view) {
		mTabBarView = (ViewSpotTabBarView) view.findViewById(R.id.main_column);
        mTabBarView.SetMyMoveView(this.myMoveView);

		progressView = view.findViewById(R.id.progressinner);
		progressView.setBackgroundResource(R.drawable.background);
		viewPager = (ViewPager) view.findViewById(R.id.newsmorepage_vp);
		// A new list is made each time the view is created, and the static reference is repointed
		// to it.
		fragmentList = new ArrayList<Fragment>();
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}



    private class GetColumnsTask extends AsyncTask<Void, Void, ArrayList<Column>> {
        @Override
        protected void onPreExecute() {
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<Column> doInBackground(Void... params) {
            ReaderHelper.columnsDocGenerate(mContext,ReaderApplication.columnServer,ReaderApplication.siteid, theParentColumnId,0);
            // Also assigns the static columns field, so initColumnTab and the tab callback index
            // into this same list.
            columns = ReaderHelper.getColumnsByAttId(mContext, ReaderApplication.siteid, theParentColumnId);
            return columns;
        }

        @Override
        protected void onPostExecute(ArrayList<Column> columns) {
            // On a null or empty result, only a toast is shown, and the pager gets no adapter.
            if (columns != null && columns.size() > 0) {
                for (int i=0; i<columns.size(); i++)
                {
                	int columnId = columns.get(i).getColumnID();
                	// The type is looked up by the id as a string. Any value other than the two
                	// handled in getDMXAFragment yields the default fragment class.
                	String columnIdType = PListTypeXmlParser.GetValueById(columnId+"", "ColumnType", activity.getApplicationContext(),
        					readApp.map_map_Id_Url);
                	Log.i(TAG, "columnId===" + columnId + "的类型是" + columnIdType);
                	Fragment fragment = getDMXAFragment(columnIdType, columnId, columns.get(i)
                			.getColumnName());
                    fragmentList.add(fragment);
                }
                // Uses the child fragment manager because the pages are nested inside this
                // fragment.
                viewPager.setAdapter(new DMXAFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
                initColumnTab();
            } else {
                Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT).show();
            }
            progressView.setVisibility(View.GONE);
        }

        private void initColumnTab() {
            // The tab bar starts with tab 0 selected, matching the pager's first page.
            mTabBarView.setTabBar(mContext,  columns, 0,theParentColumnId,myMoveView,new BaseActivity.ColumnCallBack() {
               @Override
                public void callBack(int index) {
            	   int now_state = myMoveView.getNowState();
            	   // When the side view's state is 1 or 2, a click only moves back to the main
            	   // view and does not switch the page.
            	   if (now_state == 1 || now_state == 2) {
            		   myMoveView.moveToMain(true);
				   } else {
                      Log.i(TAG, "initColumnTab,点击栏目,index===" + index);
                      // Keeps currentPosition, the shared start position and the app's current
                      // column id in step with the clicked tab. The index must be within columns.
                      currentPosition=index;
                      viewPager.setCurrentItem(index);
					   HomeSideShowView.startPosition = index;
					   readApp.thisColumnID = columns.get(index).getColumnID();
				   }
                }
            });

        }
    }

    /**
     * All three branches fill the same four arguments and differ only in the fragment class. For
     * example, "ImageFlowPage" gives the image-flow fragment, and null or any other type gives
     * SideNewsCurrentColumnFragment. "theParentColumnName" carries the child's own column name.
     */
    public Fragment getDMXAFragment(String columnIdType,int columnId,String columName)
    {
        Fragment newfragment = null;
        Bundle args1 = null;
        if ("Image2ViewPage".equals(columnIdType))
        {
        	newfragment = new SideNewsCurrentColumnGridFragment();
            args1 = new Bundle();
            args1.putInt("theParentColumnID", theParentColumnId);
            args1.putInt("thisAttID", columnId);
            args1.putString("theParentColumnName", columName);
            args1.putParcelable("myMoveView", myMoveView);
	        newfragment.setArguments(args1);
        } else if ("ImageFlowPage".equals(columnIdType)) {
        	newfragment = new SideNewsCurrentColumnImageFlowPageFragment();
        	args1 = new Bundle();
            args1.putInt("theParentColumnID", theParentColumnId);
            args1.putInt("thisAttID", columnId);
            args1.putString("theParentColumnName", columName);
            args1.putParcelable("myMoveView", myMoveView);
	        newfragment.setArguments(args1);
        }

        else
        {
            newfragment = new SideNewsCurrentColumnFragment();
            args1 = new Bundle();
            args1.putInt("theParentColumnID", theParentColumnId);
            args1.putInt("thisAttID", columnId);
            args1.putString("theParentColumnName", columName);
            args1.putParcelable("myMoveView", myMoveView);
            newfragment.setArguments(args1);
        }
        return newfragment;
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0)
		{
		}

		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		public void onPageSelected(int position)

		{ 
			// A swipe updates currentPosition, which onResume uses to pick the page that receives
			// keywords.
			currentPosition = position; 
	        // Keeps the tab highlight on the swiped-to page, since swipes do not go through the
	        // tab callback.
	        mTabBarView.selectItem(position);
		}
	}

	
}
