package com.galvovex.yingda.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Images kept as files under the app's cache folder: images/<columnId>_<fileId>/<last part of the
 * image's URL>. CacheDeleteThread removes them when the user clears the cache.
 */
public class CacheUtils {
	private static final String TAG = "CacheUtils";

	/** The folder that holds every cached image. */
	public static File getImageCacheDir(Context context) {
		return new File(context.getCacheDir(), "images");
	}

	/** The file that holds the image of this URL (or file name) for this column and article. */
	static File getCacheFile(Context context, int columnId, int fileId, String imageName) {
		String name = imageName.substring(imageName.lastIndexOf('/') + 1).replaceAll("[^\\w.-]", "_");
		return new File(new File(getImageCacheDir(context), columnId + "_" + fileId), name);
	}

	/** Writes the downloaded image to its cache file, so that it shows again without the network. */
	public static void saveDrawable(Context context, Resources res, int columnId, int fileId, String imageUrl, Drawable drawable) {
		if (!(drawable instanceof BitmapDrawable) || imageUrl == null) {
			return;
		}
		File file = getCacheFile(context, columnId, fileId, imageUrl);
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.i(TAG, "cannot save " + file + ": " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** The cached image, or null when there is none. */
	static Drawable loadDrawable(Context context, int columnId, int fileId, String imageName) {
		File file = getCacheFile(context, columnId, fileId, imageName);
		if (!file.exists()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}
}
