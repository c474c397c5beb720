/*
 * Holds one column as ReaderHelper.readColumns builds it from a stored server answer: ids, name,
 * type, value, two image URLs, a top number and the version of the whole list. Getters and setters
 * do no checks, and the class is Serializable so a column can travel whole.
 */
package com.galvovex.yingda.bean;

import java.io.Serializable;

/**
 * One column of the site as the news server lists it (getColumns), kept locally by ReaderHelper.
 */
public class Column implements Serializable {
	/**
	 * A fixed id keeps serialized columns readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private int columnID;
	private int parentColumnID;
	/**
	 * Text fields start as "" rather than null, and readColumns also maps missing JSON values to
	 * "", so callers can test them without null checks.
	 */
	private String columnName = "";
	private String columnType = "";
	private String columnValue = "";
	private String columnImgUrl = "";
	private String highColumnImgUrl = "";
	private int columnTopNum;
	/**
	 * readColumns gives every column read from one file that file's "version", so this is the
	 * list's version and not a per-column version.
	 */
	private int columnVersion;

	public int getColumnID() { return columnID; }
	public void setColumnID(int columnID) { this.columnID = columnID; }
	public int getParentColumnID() { return parentColumnID; }
	public void setParentColumnID(int parentColumnID) { this.parentColumnID = parentColumnID; }
	public String getColumnName() { return columnName; }
	public void setColumnName(String columnName) { this.columnName = columnName; }
	public String getColumnType() { return columnType; }
	public void setColumnType(String columnType) { this.columnType = columnType; }
	public String getColumnValue() { return columnValue; }
	public void setColumnValue(String columnValue) { this.columnValue = columnValue; }
	public String getColumnImgUrl() { return columnImgUrl; }
	public void setColumnImgUrl(String columnImgUrl) { this.columnImgUrl = columnImgUrl; }
	public String getHighColumnImgUrl() { return highColumnImgUrl; }
	public void setHighColumnImgUrl(String highColumnImgUrl) { this.highColumnImgUrl = highColumnImgUrl; }
	public int getColumnTopNum() { return columnTopNum; }
	public void setColumnTopNum(int columnTopNum) { this.columnTopNum = columnTopNum; }
	public int getColumnVersion() { return columnVersion; }
	public void setColumnVersion(int columnVersion) { this.columnVersion = columnVersion; }
}
