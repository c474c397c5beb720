/*
 * Shows one line of fixed blue text in a TextView built in code, with no layout and no data
 * loading.
 */
package com.galvovex.yingda.sideshow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SideFragment3 extends Fragment {
    private String TAG = "Fragment3";
    private Context mContext;
    private Activity activity;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        activity = getActivity();

        // The view is built from the activity context, so getActivity must be non-null when
        // onCreateView runs.
        TextView textView = new TextView(mContext);
        textView.setText("应该显示专题列表");
        textView.setTextColor(Color.BLUE);
        return textView;
    }
}
