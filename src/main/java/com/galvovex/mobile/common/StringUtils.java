package com.galvovex.mobile.common;

public class StringUtils {

	/** True for null, "" and text made only of white space. */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
