package com.galvovex.yingda.digital;

import android.content.Context;

import com.galvovex.yingda.bean.Column;
import com.galvovex.yingda.common.ReaderHelper;

import java.util.ArrayList;

/**
 * The newspapers of a new-style cover flow: the child columns of its column.
 */
public class DigitalUtils {

	/** The stored child columns of the cover-flow column (empty when none are stored). */
	public static ArrayList<Column> getNewCoverFlowColumns(Context context, int siteId, int parentId) {
		return ReaderHelper.getColumnsByAttId(context, siteId, parentId);
	}
}
