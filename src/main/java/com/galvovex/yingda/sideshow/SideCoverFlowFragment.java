/*
 * Shows a cover-flow gallery of journal entries for the column id passed in the "thisAttID"
 * argument. onCreateView resets shared static screen state, shows a spinner and starts a worker
 * thread. The worker calls the refresh helper when the network check passes, reads the list from
 * DbCrudServer, and posts 1 or -1 to the handler. The handler hides the spinner, then either binds
 * CoverFlowAdapter and wires the listeners or shows a toast. The list is kept in a public static
 * field, so the worker, the handler, the listeners and other classes all see the last loaded list.
 */
package com.galvovex.yingda.sideshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.dpsstore.DbCrudServer;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.activity.ShelfActivity;
import com.galvovex.yingda.adapter.CoverFlowAdapter;
import com.galvovex.yingda.bean.ColumnPdf;
import com.galvovex.yingda.common.ReaderHelper;
import com.galvovex.yingda.firstissue.HomeSideShowActivity;
import com.galvovex.yingda.firstissue.HomeSideShowView;
import com.galvovex.yingda.firstissue.slidingmenu.BaseSlidingFragmentActivity;
import com.galvovex.yingda.view.CoverFlow;

import java.util.ArrayList;
import java.util.Map;

public class SideCoverFlowFragment extends Fragment {
    private String TAG = "SideCoverFlowFragment";
    private View view;
    private Context mContext;
    private Activity activity;
    private CoverFlow galleryFlow;
    private TextView mTextView;
    private int widthLayout;
    /**
     * Static, so each new view creation overwrites it, and the worker reads the value set just
     * before it was started.
     */
    public static int theParentColumnId = 0;
    private ReaderApplication readApp = null;
    /**
     * The worker thread writes this static list. The handler and both listeners then index into it
     * by gallery position, so its order must match the adapter's.
     */
    public static ArrayList<ColumnPdf> columnpdfList = null;
    String HotArea;
    String ArticleID;
    String ArticleTitle;
    Map<String, Object> newspaperMap;
    private ProgressBar progress;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getActivity();
        activity = getActivity();
        readApp=(ReaderApplication) activity.getApplication();
        ((BaseSlidingFragmentActivity) activity).getSlidingMenu().setTouchModeAbove(0);

        view = inflater.inflate(R.layout.layout_gallery, container, false);
        // These static fields belong to other screens and are set on each view creation, so they
        // hold the values from whichever side fragment was created most recently.
        HomeSideShowView.startPosition = 1;
        HomeSideShowView.columnsize = 5;
        HomeSideShowActivity.isMainView = false;
        HomeSideShowActivity.isDestory = false;
        SideNewsFragment.isNewsView = false;

        progress =(ProgressBar) view.findViewById(R.id.side_coverflow_progress);

        widthLayout = ((ReaderApplication) activity.getApplication()).screenWidth;

        // Bundle.getInt returns 0 when the key is missing, so a fragment created without this key
        // loads column 0.
        theParentColumnId = getArguments().getInt("thisAttID");

        Log.i(TAG, "CoverFlowActivity===theParentColumnId===="
                + theParentColumnId);

        // The spinner is shown before the thread starts and is hidden in handleMessage whichever
        // result arrives.
        progress.setVisibility(View.VISIBLE);
        Thread pullThread =new Thread(new PdfColumnsDownThread());
        pullThread.start();
        return view;
    }

    class PdfColumnsDownThread implements Runnable {
        public void run() {
            // The refresh call is skipped when the check fails, but the stored list is still read
            // below, so data saved earlier can still be shown offline.
            if (InfoHelper.checkNetWork(mContext)) {
                ReaderHelper.ColumnsOriginalJsonGenerate(mContext, readApp.originalstyleServer, theParentColumnId);
            }

            columnpdfList = DbCrudServer.getInstance(mContext).getColumnpdfList();

            // Its return value is discarded here.
            DbCrudServer.getInstance(mContext).getAllIssueData();

            // Null and empty are treated the same way: both end in the toast rather than an empty
            // gallery.
            if (columnpdfList == null || columnpdfList.size() == 0) {
                handler.sendEmptyMessage(-1);
            } else {
                handler.sendEmptyMessage(1);
            }

        }
    }

    /**
     * Created on the thread that builds the fragment, so messages from the worker are handled on
     * that thread's looper, where the views may be touched.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            progress.setVisibility(View.GONE);
            switch (msg.what) {
                case 1:
                    // The views are looked up only on success, so galleryFlow and mTextView stay
                    // null after a failure, and setOnItemListener must run after these lookups.
                    galleryFlow = (CoverFlow) view.findViewById(R.id.Gallery);
                    mTextView = (TextView) view.findViewById(R.id.ColumnName);
                    galleryFlow.setAdapter(new CoverFlowAdapter(mContext, columnpdfList,
                            widthLayout, galleryFlow));
                    setOnItemListener();
                    break;

                case -1:
                    Toast.makeText(mContext, "网络不给力，请退出重试", Toast.LENGTH_SHORT)
                            .show();
                    break;

                default:
                    break;
            }
        }

    };



    /**
     * 设置点击事件
     */
    private void setOnItemListener() {
        galleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent_Gallery = new Intent();
                // position comes from the adapter, which was built from columnpdfList, so it
                // indexes the same list.
                intent_Gallery.putExtra("journalID", columnpdfList.get(position).journalID);
                intent_Gallery.putExtra("position", position);
                intent_Gallery.putExtra("isSide", true);
                // The whole list is sent as a Serializable extra, so every ColumnPdf in it has to
                // be serializable for the launch to succeed.
                intent_Gallery.putExtra("columnpdfList", columnpdfList);
                intent_Gallery.setClass(activity, ShelfActivity.class);
                startActivity(intent_Gallery);
            }
        });

        galleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Keeps the caption under the gallery in step with the currently selected item.
                mTextView.setText(columnpdfList.get(position).journalName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

}
