/*
 * Shows the children of the "thisAttID" column in a ListView, each child with its own list of
 * sub-columns. onCreate takes the activity, registers it with ReaderApplication and resets shared
 * static flags. onCreateView finds the views, reads the parent id and runs MyColumnVersionTask.
 * The task compares the stored and server versions to choose where the children come from, and
 * calls columnsDocGenerate for each child in the background. On the main thread it then builds one
 * sub-column list per child for DecKnowledgeGridAdapter. An empty result is reported through the
 * handler as a toast.
 */
package com.galvovex.yingda.sideshow;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.adapter.DecKnowledgeGridAdapter;
import com.galvovex.yingda.bean.Column;
import com.galvovex.yingda.common.ReaderHelper;
import com.galvovex.yingda.firstissue.HomeSideShowActivity;
import com.galvovex.yingda.firstissue.slidingmenu.BaseSlidingFragmentActivity;

import java.util.ArrayList;

/**
 * 装饰知识
 * */

public class SideDecorationKnowledgeFragment extends Fragment {

    private String TAG = "SideDecorationKnowledgeFragment";
    private Context mContext;
    private Activity activity;
    private ReaderApplication readApp = null;
    private int theParentColumnId;
    private int siteID = 0;
    /**
     * Overwritten in doInBackground by the stored version before it is compared with newVersion.
     */
    private int oldVersion = 0;
    private int newVersion = -1;
    private ArrayList<Column> columns = new ArrayList<>();
    /**
     * Kept parallel to columns: entry i holds the sub-columns of columns.get(i), and the adapter
     * relies on that pairing.
     */
    private ArrayList<ArrayList<Column>> itemColumns = new ArrayList<>();

    private LinearLayout progressView;
    private ListView listView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        mContext = getActivity();
        activity = getActivity();
        readApp = (ReaderApplication) activity.getApplication();
        // Runs once per fragment instance, before any view exists.
        readApp.addActivity(activity);
        siteID = ReaderApplication.siteid;
        ((BaseSlidingFragmentActivity) activity).getSlidingMenu().setTouchModeAbove(0);
        HomeSideShowActivity.isMainView = false;
        HomeSideShowActivity.isDestory = false;
        SideNewsFragment.isNewsView = false;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.decorationknowledge, container, false);
        // initView must run before the task starts, because onPreExecute uses listView and
        // progressView.
        initView(view);
        getParentColumnInfo();
        MyColumnVersionTask versionTask = new MyColumnVersionTask();
        versionTask.execute();
        return view;
    }

    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.decorationKnowledge_listview);
        progressView = (LinearLayout) view.findViewById(R.id.decorationknowledge_progress);
    }

    /**
     * 获取父级栏目 id 信息
     * */
    private void getParentColumnInfo() {
        Bundle bundle = getArguments();
        // 获取父栏目ID
        if (bundle.containsKey("thisAttID")) {
            theParentColumnId = bundle.getInt("thisAttID");
        } else {
            theParentColumnId = 0;
        }
    }

    /**
     * 获取父级栏目 id 的内容
     * 通过该内容下载每条数据的二级子栏目内容
     * */
    private class MyColumnVersionTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground and hides the list until data is
            // bound.
            listView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            oldVersion = ReaderHelper.getColumnVersionByType(mContext, siteID, theParentColumnId);
            ReaderHelper.columnsDocGenerate(mContext, ReaderApplication.columnServer, siteID, theParentColumnId, oldVersion);
            newVersion = ReaderHelper.getServiceColumnVer(mContext, siteID, theParentColumnId);
            // Example: a stored version of 3 and a server version of 4 take the children from
            // getServiceColumns; matching versions read them with getColumnsByAttId.
            if (oldVersion != newVersion) {
                columns = ReaderHelper.getServiceColumns(mContext, siteID, theParentColumnId);
            } else {
                columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
            }
            // An empty or null result goes to the handler for the toast and returns -1, so
            // onPostExecute skips binding. The progress view stays visible in that case.
            if (columns == null || columns.size() <= 0) {
                Message message = Message.obtain();
                message.what = -1;
                handler.sendMessage(message);
                return -1;
            } else {
                // Each child is requested with version 0, whereas the parent call used its stored
                // version.
                for (int i = 0; i < columns.size(); i++) {
                    ReaderHelper.columnsDocGenerate(mContext, ReaderApplication.columnServer, siteID,
                            columns.get(i).getColumnID(), 0);
                }
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (integer != -1) {
                // Cleared first so a repeat run does not append lists after the old ones and break
                // the index pairing with columns.
                itemColumns.clear();
                for (int i =0; i < columns.size(); i++) {
                    ArrayList<Column> tempColumns = ReaderHelper.getServiceColumns(mContext, siteID, columns.get(i).getColumnID());
                    itemColumns.add(tempColumns);
                }
                DecKnowledgeGridAdapter adapter = new DecKnowledgeGridAdapter(mContext, itemColumns);
                adapter.setParentColumn(columns);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles only what -1; any other code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case -1:
                    Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
