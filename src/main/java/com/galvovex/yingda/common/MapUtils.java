package com.galvovex.yingda.common;

import java.util.Map;

/**
 * Reads values out of the data maps (HashMap<String,String> rows, HashMap<String,Object> pages).
 */
public class MapUtils {

	/** The value as text; "" when the map or the key is missing. */
	public static String getString(Map<String, ?> map, String key) {
		Object value = map == null ? null : map.get(key);
		return value == null ? "" : value.toString();
	}

	/** The value as a number; 0 when it is missing or not a number. */
	public static int getInteger(Map<String, ?> map, String key) {
		Object value = map == null ? null : map.get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return Integer.parseInt(getString(map, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
