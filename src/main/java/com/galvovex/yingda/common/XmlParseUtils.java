package com.galvovex.yingda.common;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;

public class XmlParseUtils {
	private static final String TAG = "XmlParseUtils";

	/**
	 * The attributes of each element named tagName in the xml resource, in document order, one
	 * map (attribute name to value) per element. Null when the resource cannot be read.
	 */
	public static ArrayList<HashMap<String, String>> getList(Context context, int xmlResId, String tagName) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		XmlResourceParser parser = context.getResources().getXml(xmlResId);
		try {
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && tagName.equals(parser.getName())) {
					HashMap<String, String> map = new HashMap<String, String>();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					list.add(map);
				}
				event = parser.next();
			}
		} catch (Exception e) {
			Log.i(TAG, "cannot read xml " + xmlResId + ": " + e);
			return null;
		} finally {
			parser.close();
		}
		return list;
	}
}
