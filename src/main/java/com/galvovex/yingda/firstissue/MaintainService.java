package com.galvovex.yingda.firstissue;

import com.galvovex.yingda.sideshow.SideNewsListActivity;

/**
 * A maintenance column (维修服务, 保洁服务, 特色服务) of a local-service screen: its article list
 * in the maintenance rows (NewsAdapter.setFromMaintain). Its id comes as the String extra thisAttID.
 */
public class MaintainService extends SideNewsListActivity {
	public MaintainService() {
		fromMaintain = true;
	}
}
