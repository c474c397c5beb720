package com.galvovex.yingda.digital;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Turns a JSON object text (an article's extproperty) into a map of its values as text.
 */
public class JsonUtils {
	private static final String TAG = "JsonUtils";

	/** The object's members with their values as text; null when the text is no JSON object. */
	public static HashMap<String, String> toHashMap(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			HashMap<String, String> map = new HashMap<String, String>();
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, obj.isNull(key) ? "" : obj.get(key).toString());
			}
			return map;
		} catch (JSONException e) {
			Log.i(TAG, "not a JSON object: " + json);
			return null;
		}
	}

	public static HashMap<String, String> json2Map(String json) {
		return toHashMap(json);
	}
}
