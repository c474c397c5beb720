package com.galvovex.yingda.firstissue;

import com.galvovex.yingda.sideshow.SideNewsListActivity;

/**
 * A special topic: the article list of the topic's node, whose id comes as the String extra
 * specialnodeid (NewsAdapter.dealSpecial reads it from the item's extproperty).
 */
public class SpecialActivity extends SideNewsListActivity {
	public SpecialActivity() {
		idKey = "specialnodeid";
		title = "专题";
	}
}
