package com.galvovex.yingda.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.galvovex.yingda.sideshow.SideNewsListActivity;

/**
 * A web page inside the app: the String extra URL in a WebView, under the item's title.
 */
public class InnerWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		showPage(this, title == null ? "" : title, getIntent().getStringExtra("URL"));
	}

	/** Shows url in a WebView under a title bar; links open in the same view. */
	public static WebView showPage(Activity activity, String title, String url) {
		LinearLayout root = SideNewsListActivity.titledPage(activity, title);
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		if (url != null) {
			webView.loadUrl(url);
		}
		return webView;
	}
}
