package com.galvovex.yingda.bean;

import java.io.Serializable;

/**
 * One newspaper of the original-style issue list (ReaderHelper.ColumnsOriginalJsonGenerate),
 * kept by DbCrudServer; it travels whole in ShelfActivity's intent.
 */
public class ColumnPdf implements Serializable {
	private static final long serialVersionUID = 1L;

	public int journalID;
	public String journalName = "";
	/** Cover image URL (absolute), the newest issue's cover. */
	public String journalImageUrl = "";
}
