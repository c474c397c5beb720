package com.galvovex.yingda.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads images for the lists: from memory, else from the cache folder (CacheUtils), else from the
 * network on a background thread, handing the result to the callback on the main thread.
 */
public class AsyncImageLoader {
	private static final String TAG = "AsyncImageLoader";

	/** Told on the main thread when a downloaded image is there (null when it failed). */
	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	private final Context mContext;
	private final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AsyncImageLoader(Context context) {
		this.mContext = context;
	}

	/**
	 * The image at once when it is in memory or in the cache folder; else null, and the download
	 * starts, ending in callback.imageLoaded(drawable, imageUrl).
	 */
	public Drawable loadDrawable(int columnId, int fileId, String imageName, final String imageUrl, final ImageCallback callback) {
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(imageUrl);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		Drawable cached = CacheUtils.loadDrawable(mContext, columnId, fileId, imageName);
		if (cached != null) {
			remember(imageUrl, cached);
			return cached;
		}
		new Thread() {
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable != null) {
					remember(imageUrl, drawable);
				}
				handler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	private void remember(String imageUrl, Drawable drawable) {
		synchronized (imageCache) {
			imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
		}
	}

	private Drawable loadImageFromUrl(String imageUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				return bitmap == null ? null : new BitmapDrawable(mContext.getResources(), bitmap);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "cannot load " + imageUrl + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
