package com.galvovex.yingda.bean;

import android.content.Intent;

/**
 * One row of the "more" menu (DigitalMoreAdapater). name picks what a tap does: "deleteCache",
 * "offline", "websiteLinks" (description holds the icon's URL) or any other name, which starts
 * intent. resID is the row's icon.
 */
public class IntentObject {
	public String name;
	public String title;
	public String description;
	public int resID;
	public Intent intent;

	public IntentObject(String name, String title, String description, int resID, Intent intent) {
		this.name = name;
		this.title = title;
		this.description = description;
		this.resID = resID;
		this.intent = intent;
	}
}
