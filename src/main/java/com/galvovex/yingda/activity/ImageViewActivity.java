/*
 * Shows an image set as swipeable pages. onCreate builds a page with a title bar and a ViewPager
 * filling the rest, then starts ImagesTask, which asks getArticleContent for the set on a worker
 * thread. On the main thread the result's images list replaces the empty field and a new
 * ImagePagerAdapter is attached, so the pager stays empty until then. A null result or one without
 * an images list only shows the network error toast.
 */
package com.galvovex.yingda.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.common.HttpUtils;
import com.galvovex.yingda.common.MapUtils;
import com.galvovex.yingda.sideshow.SideNewsListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An image set: its pictures, one page each, with "n/total" and the picture's caption, fetched
 * from the server's getArticleContent by the String extra fileId.
 */
public class ImageViewActivity extends Activity {
	private static final String TAG = "ImageViewActivity";
	private String fileId;
	private ViewPager viewPager;
	private List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without extras an empty Bundle is used, so fileId becomes null and the lookup does not
		// crash.
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		fileId = extras.getString("fileId");
		LinearLayout root = SideNewsListActivity.titledPage(this, extras.getString("title", ""));
		viewPager = new ViewPager(this);
		// Height 0 with weight 1 lets the pager take all the space below the title bar.
		root.addView(viewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Log.i(TAG, "fileId===" + fileId);
		new ImagesTask().execute();
	}

	class ImagesTask extends AsyncTask<Void, Void, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			ArrayList<NameValuePair> query = new ArrayList<NameValuePair>();
			query.add(new BasicNameValuePair("fileId", fileId));
			return new HttpUtils().doRequestGet(ReaderApplication.columnServer + "getArticleContent", query);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// A null result counts as failure, and so does anything other than a List under
			// images.
			if (result == null || !(result.get("images") instanceof List)) {
				Toast.makeText(ImageViewActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				return;
			}
			images = (List<Map<String, Object>>) result.get("images");
			viewPager.setAdapter(new ImagePagerAdapter());
		}
	}

	class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Zero until the task has loaded the list, because images starts empty.
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page view itself is the key that instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Map<String, Object> image = images.get(position);
			LinearLayout page = new LinearLayout(ImageViewActivity.this);
			page.setOrientation(LinearLayout.VERTICAL);
			ImageView imageView = new ImageView(ImageViewActivity.this);
			// The placeholder shows until ImageLoader delivers the picture. It stays when the
			// entry has no imageUrl.
			imageView.setImageResource(R.drawable.list_image_default);
			page.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			TextView caption = new TextView(ImageViewActivity.this);
			caption.setPadding(16, 16, 16, 16);
			// position starts at 0, so the third of ten pictures reads 3/10, then two spaces and
			// its title.
			caption.setText((position + 1) + "/" + images.size() + "  " + MapUtils.getString(image, "title"));
			page.addView(caption);
			String url = MapUtils.getString(image, "imageUrl");
			if (url.length() > 0) {
				// A url with no http anywhere in it is a relative name and is put under pubServer,
				// so a.jpg becomes pubServer followed by a.jpg. Any other url is used as it is.
				ImageLoader.getInstance().displayImage(url.indexOf("http") < 0 ? ReaderApplication.pubServer + url : url, imageView);
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
