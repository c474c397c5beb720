/*
 * Declares a static counter and data list, shared process-wide, on top of the inherited
 * DataAdapter.
 */
package com.galvovex.yingda.adapter;

import java.util.ArrayList;
import java.util.HashMap;

public class InfoDataAdapter extends DataAdapter {
	public static  int totalCounter = 0;
	 public static ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
}
