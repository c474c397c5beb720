package com.galvovex.yingda.sideshow;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.activity.InnerWebView;
import com.galvovex.yingda.common.PListTypeXmlParser;

/**
 * A child column configured as an outer link (column type "Web", its URL as ColumnValue): the
 * page of the column whose id comes as the String extra thisAttID.
 */
public class SideOutWebViewActivity extends Activity {

	/** The column's URL when it is configured as an outer link, else null. */
	public static String GetUrlById(String columnId, Context context) {
		ReaderApplication readApp = (ReaderApplication) context.getApplicationContext();
		if (!"Web".equals(PListTypeXmlParser.GetValueById(columnId, "ColumnType", context, readApp.map_map_Id_Url))) {
			return null;
		}
		String url = PListTypeXmlParser.GetValueById(columnId, "ColumnValue", context, readApp.map_map_Id_Url);
		return StringUtils.isBlank(url) ? null : url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = ((ReaderApplication) getApplication()).thisAttName;
		InnerWebView.showPage(this, title == null ? "" : title, GetUrlById(getIntent().getStringExtra("thisAttID"), this));
	}
}
