package com.galvovex.yingda.common;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The folder where downloaded column and article files are kept, and plain file reads/writes.
 */
public class FileUtils {

	private static final String TAG = "FileUtils";
	/** Set by ReaderApplication.onCreate to the app's own files folder. */
	public static String storePlace = null;

	/** The store folder, ending in "/". */
	public static String getStorePlace() {
		if (storePlace == null) {
			storePlace = System.getProperty("java.io.tmpdir") + "/yingda/";
		}
		new File(storePlace).mkdirs();
		return storePlace;
	}

	public static boolean writeFile(String path, String text) {
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			File tmp = new File(path + "." + Thread.currentThread().getId() + ".tmp");
			FileOutputStream out = new FileOutputStream(tmp);
			out.write(text.getBytes("UTF-8"));
			out.close();
			return tmp.renameTo(file);
		} catch (Exception e) {
			Log.e(TAG, "writeFile " + path, e);
			return false;
		}
	}

	/** The file's text, or null when it cannot be read. */
	public static String readFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		try {
			return readStream(new FileInputStream(file));
		} catch (Exception e) {
			Log.e(TAG, "readFile " + path, e);
			return null;
		}
	}

	public static String readStream(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
