package com.galvovex.yingda.common;

import android.content.Context;

import java.util.HashMap;

/**
 * Reads one setting (ColumnType, ColumnValue, ColumnName, ...) of a column from the table that
 * ReaderHelper fills from the loaded columns (ReaderApplication.map_map_Id_Url).
 */
public class PListTypeXmlParser {

	/** The value, or "" when the column or the key is unknown. */
	public static String GetValueById(String id, String key, Context context, HashMap<String, HashMap<String, String>> map_map_Id_Url) {
		if (map_map_Id_Url == null || id == null) {
			return "";
		}
		HashMap<String, String> values = map_map_Id_Url.get(id.trim());
		if (values == null || values.get(key) == null) {
			return "";
		}
		return values.get(key);
	}
}
