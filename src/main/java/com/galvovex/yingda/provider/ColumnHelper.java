package com.galvovex.yingda.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvovex.yingda.bean.Column;

/**
 * SQLite store of versions: the version of each column's article list (select, updateOrCreate)
 * and the version of each parent's column list (getListVersion, setListVersion).
 * All instances of one application share one connection, so open and close may interleave.
 */
public class ColumnHelper {

	private static final String DB_NAME = "yingda_columns.db";
	private static DbHelper sharedHelper = null;
	private static Context sharedContext = null;

	private final Context context;
	private SQLiteDatabase db = null;

	public ColumnHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	private static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE column_version (columnId INTEGER PRIMARY KEY, columnName TEXT, version INTEGER)");
			db.execSQL("CREATE TABLE column_list (siteId INTEGER, parentId INTEGER, version INTEGER, PRIMARY KEY (siteId, parentId))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public void open() {
		synchronized (ColumnHelper.class) {
			if (sharedHelper == null || sharedContext != context) {
				sharedHelper = new DbHelper(context);
				sharedContext = context;
			}
			db = sharedHelper.getWritableDatabase();
		}
	}

	/** Drops this instance's use of the shared connection. */
	public void close() {
		db = null;
	}

	/** The stored row of the column (its id, name and article-list version), or null. */
	public Column select(Column column) {
		Cursor c = db.rawQuery("SELECT columnId, columnName, version FROM column_version WHERE columnId = ?",
				new String[] { String.valueOf(column.getColumnID()) });
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			Column result = new Column();
			result.setColumnID(c.getInt(0));
			result.setColumnName(c.getString(1));
			result.setColumnVersion(c.getInt(2));
			return result;
		} finally {
			c.close();
		}
	}

	public void updateOrCreate(Column column, int version) {
		ContentValues values = new ContentValues();
		values.put("columnId", column.getColumnID());
		values.put("columnName", column.getColumnName());
		values.put("version", version);
		db.insertWithOnConflict("column_version", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Version of the stored column list of a parent; 0 when none is stored. */
	public int getListVersion(int siteId, int parentId) {
		Cursor c = db.rawQuery("SELECT version FROM column_list WHERE siteId = ? AND parentId = ?",
				new String[] { String.valueOf(siteId), String.valueOf(parentId) });
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	public void setListVersion(int siteId, int parentId, int version) {
		ContentValues values = new ContentValues();
		values.put("siteId", siteId);
		values.put("parentId", parentId);
		values.put("version", version);
		db.insertWithOnConflict("column_list", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
