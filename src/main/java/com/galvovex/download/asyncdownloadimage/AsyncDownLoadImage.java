package com.galvovex.download.asyncdownloadimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image off the main thread, then sends what 0 to the handler; the handler reads
 * the picture through getBitmap. A failed download sends nothing.
 */
public class AsyncDownLoadImage {
	private static final String TAG = "AsyncDownLoadImage";
	private Handler handler;
	private String imageUrl;
	private Bitmap bitmap;

	public AsyncDownLoadImage(Handler handler, String imageUrl) {
		this.handler = handler;
		this.imageUrl = imageUrl;
	}

	public void down(Context context) {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap != null) {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					Log.i(TAG, "download failed: " + imageUrl + " " + e);
				}
			}
		}).start();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
