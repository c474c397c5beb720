/*
 * Loads the child columns of the column id passed as "thisAttID". It either lists them in a
 * cover-flow gallery or, when the hasCoverFlowMainView string resource is "no", opens the first
 * child straight in DigitalNewspaper. onCreateView records the site id, resets shared static
 * screen state and starts a worker thread. Only when the network check passes does the worker call
 * ReaderHelper.columnsDocGenerate and read the columns through DigitalUtils; it then posts 1 or -1
 * to the handler. The handler picks the branch on its looper, and the listeners index the same
 * columns list by gallery position.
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

import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.adapter.CoverFlowNewAdapter;
import com.galvovex.yingda.bean.Column;
import com.galvovex.yingda.bean.ColumnPdf;
import com.galvovex.yingda.common.ReaderHelper;
import com.galvovex.yingda.digital.DigitalNewspaper;
import com.galvovex.yingda.digital.DigitalUtils;
import com.galvovex.yingda.firstissue.HomeSideShowActivity;
import com.galvovex.yingda.firstissue.HomeSideShowView;
import com.galvovex.yingda.firstissue.slidingmenu.BaseSlidingFragmentActivity;
import com.galvovex.yingda.view.CoverFlow;

import java.util.ArrayList;
import java.util.Map;

public class SideCoverFlowNewFragment extends Fragment {
    private String TAG = "SideCoverFlowNewFragment";
    private View view;
    private Context mContext;
    private Activity activity;
    private CoverFlow galleryFlow;
    private TextView mTextView;
    private int widthLayout;
    public static int theParentColumnId = 0;
    private ReaderApplication readApp = null;
    public static ArrayList<ColumnPdf> columnpdfList = null;
    String HotArea;
    String ArticleID;
    String ArticleTitle;
    Map<String, Object> newspaperMap;
    private ProgressBar progress;
    private int siteID;
    /**
     * Never reassigned, so the columnsDocGenerate call always receives 0.
     */
    private int oldVersion = 0;
    private String hasCoverFlowMainView;
    /**
     * Starts as an empty list rather than null. Offline, the worker never replaces it, so the size
     * check fails and the toast is shown instead of a crash.
     */
    private ArrayList<Column> columns = new ArrayList<>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getActivity();
        activity = getActivity();
        readApp=(ReaderApplication) activity.getApplication();
        siteID = ReaderApplication.siteid;
        ((BaseSlidingFragmentActivity) activity).getSlidingMenu().setTouchModeAbove(0);
        // Read once per view creation. Any value other than "no" leads to the gallery.
        hasCoverFlowMainView = getString(R.string.hasCoverFlowMainView);
        view = inflater.inflate(R.layout.layout_gallery, container, false);
        HomeSideShowView.startPosition = 1;
        HomeSideShowView.columnsize = 5;
        HomeSideShowActivity.isMainView = false;
        HomeSideShowActivity.isDestory = false;
        SideNewsFragment.isNewsView = false;

        progress =(ProgressBar) view.findViewById(R.id.side_coverflow_progress);

        widthLayout = ((ReaderApplication) activity.getApplication()).screenWidth;

        // Bundle.getInt gives 0 when the key is absent. The field is static, so the value is
        // shared with every other instance.
        theParentColumnId = getArguments().getInt("thisAttID");

        Log.i(TAG, "CoverFlowActivity===theParentColumnId===="
                + theParentColumnId);

        Thread pullThread =new Thread(new PdfColumnsDownThread());
        pullThread.start();
        return view;
    }

    class PdfColumnsDownThread implements Runnable {
        public void run() {
            if (InfoHelper.checkNetWork(mContext)) {
                // The result code is only logged. The columns are read below whatever the code is,
                // so a failed request still shows whatever DigitalUtils returns.
                int resultCode= ReaderHelper.columnsDocGenerate(mContext,ReaderApplication.columnServer, siteID, theParentColumnId,oldVersion);
                Log.i(TAG, "result===" + resultCode);
                columns = DigitalUtils.getNewCoverFlowColumns(mContext, siteID, theParentColumnId);
            }

            // Example: offline, columns is still the initial empty list with size 0, so -1 is
            // posted; online with three children, 1 is posted.
            if (columns != null && columns.size() > 0) {
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(-1);
            }

        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment, so handleMessage runs there and
     * may touch views and start activities.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (hasCoverFlowMainView != null
                            && hasCoverFlowMainView.equals("no")) {
                        Intent intent_normal = new Intent();
                        // Index 0 is reached only after the worker found at least one column,
                        // because message 1 is sent only for a non-empty list.
                        intent_normal.putExtra("columnID", columns.get(0).getColumnID());
                        intent_normal.putExtra("columnName", columns.get(0).getColumnName());
                        intent_normal.putExtra("position", 0);
                        intent_normal.setClass(activity, DigitalNewspaper.class);
                        // A screen left before the load ended opens nothing.
                        if (isAdded())
                            startActivity(intent_normal);
                    } else {
                        // The views are looked up only on the gallery route and only on success,
                        // so setOnItemListener must follow these lookups.
                        galleryFlow = (CoverFlow) view.findViewById(R.id.Gallery);
                        mTextView = (TextView) view.findViewById(R.id.ColumnName);
                        galleryFlow.setAdapter(new CoverFlowNewAdapter(mContext, columns,
                          widthLayout, galleryFlow));
                        setOnItemListener();
                    }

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
                // Uses the same extra keys as the direct route, with position taken from the
                // tapped item instead of 0, so DigitalNewspaper receives the same keys either way.
                intent_Gallery.putExtra("columnID", columns.get(position).getColumnID());
                intent_Gallery.putExtra("columnName", columns.get(position).getColumnName());
                intent_Gallery.putExtra("position", position);
                intent_Gallery.setClass(activity, DigitalNewspaper.class);
                startActivity(intent_Gallery);
            }
        });

        galleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Keeps the caption under the gallery in step with the currently selected column.
                mTextView.setText(columns.get(position).getColumnName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

}
