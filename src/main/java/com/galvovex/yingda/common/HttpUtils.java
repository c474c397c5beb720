package com.galvovex.yingda.common;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * GET requests to the news server whose JSON answer is returned as a Map (objects as HashMap,
 * arrays as ArrayList, numbers and booleans as they are).
 */
public class HttpUtils {

	private static final String TAG = "HttpUtils";

	/** The parsed answer, or null when the request or the parsing fails. */
	public Map<String, Object> doRequestGet(String url) {
		String text = getText(url);
		if (text == null) {
			return null;
		}
		try {
			return toMap(new JSONObject(text));
		} catch (Exception e) {
			Log.e(TAG, "bad answer from " + url, e);
			return null;
		}
	}

	/** The same with the parameters appended to the url, UTF-8 encoded. */
	public Map<String, Object> doRequestGet(String url, List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder(url);
		if (params != null) {
			try {
				for (NameValuePair pair : params) {
					sb.append(sb.indexOf("?") < 0 ? "?" : "&").append(pair.getName()).append("=")
							.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "utf-8"));
				}
			} catch (Exception e) {
				return null;
			}
		}
		return doRequestGet(sb.toString());
	}

	/** The answer's text, or null on any failure or a status other than 200. */
	public static String getText(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// no kept-alive connection: one the server has dropped would fail the next request
			conn.setRequestProperty("Connection", "close");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "status " + conn.getResponseCode() + " for " + url);
				return null;
			}
			return FileUtils.readStream(conn.getInputStream());
		} catch (Exception e) {
			Log.i(TAG, "request failed: " + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static HashMap<String, Object> toMap(JSONObject jo) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = jo.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toValue(jo.opt(key)));
		}
		return map;
	}

	private static Object toValue(Object value) {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray ja = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < ja.length(); i++) {
				list.add(toValue(ja.opt(i)));
			}
			return list;
		}
		return value == JSONObject.NULL ? null : value;
	}
}
