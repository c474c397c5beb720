package com.galvovex.yingda.sideshow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galvovex.yingda.R;
import com.galvovex.yingda.firstissue.HomeSideShowActivity;

/**
 * A Web column: the column's URL (argument "url") in a WebView, under the column's name
 * (argument "theParentColumnName").
 */
public class SideOutWebViewFragment extends Fragment {
	private String TAG = "SideOutWebViewFragment";

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		HomeSideShowActivity.isMainView = false;
		HomeSideShowActivity.isDestory = false;
		SideNewsFragment.isNewsView = false;
		View view = inflater.inflate(R.layout.misc_outweb, container, false);
		Bundle args = getArguments();
		String url = args.getString("url");
		Log.i(TAG, "url===" + url);
		((TextView) view.findViewById(R.id.misc_outweb_title)).setText(args.getString("theParentColumnName"));
		WebView webView = (WebView) view.findViewById(R.id.misc_outweb_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside the column, not in another browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		return view;
	}
}
