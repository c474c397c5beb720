/*
 * Keeps newspapers and their issues in a local SQLite database for offline reading. saveNewspapers
 * wipes both tables and rewrites them in one transaction from the server's maps, giving each
 * newspaper a sort number from its place in the list. getColumnpdfList reads the newspapers back
 * in that order, and both issue readers share one cursor-to-map helper. Callers reach one helper
 * per application context through getInstance. Every public method is synchronized on that helper,
 * so through it a write and a read never interleave.
 */
package com.galvovex.dpsstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvovex.yingda.bean.ColumnPdf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQLite store of the newspapers and their issues from the original-style server
 * (ReaderHelper.ColumnsOriginalJsonGenerate), read back offline by the cover flow and the shelf.
 */
public class DbCrudServer extends SQLiteOpenHelper {

	/**
	 * The shared helper, built again only when it is asked for with a different application
	 * context.
	 */
	private static DbCrudServer instance = null;
	private static Context instanceContext = null;
	/**
	 * Issue columns in the order both the writer and the reader walk them. The writer takes
	 * journalID from the parent newspaper, not from the issue map.
	 */
	private static final String[] ISSUE_KEYS = { "issueId", "journalID", "issueName", "issueDate", "imageUrl", "pdfUrl" };

	private DbCrudServer(Context context) {
		super(context, "yingda_newspaper.db", null, 1);
	}

	public static synchronized DbCrudServer getInstance(Context context) {
		// The helper holds the application context, not an activity, so it does not keep a
		// finished screen alive.
		Context app = context.getApplicationContext();
		if (instance == null || instanceContext != app) {
			instance = new DbCrudServer(app);
			instanceContext = app;
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE journal (journalID INTEGER PRIMARY KEY, journalName TEXT, journalImageUrl TEXT, sort INTEGER)");
		db.execSQL("CREATE TABLE issue (issueId INTEGER PRIMARY KEY, journalID INTEGER, issueName TEXT, issueDate TEXT, imageUrl TEXT, pdfUrl TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Replaces the stored newspapers of the list with the given ones (maps as the server sends
	 * them: journalID, journalName, journalImageUrl, issues [issueId, issueName, issueDate,
	 * imageUrl, pdfUrl]).
	 */
	@SuppressWarnings("unchecked")
	public synchronized void saveNewspapers(List<Map<String, Object>> newspapers) {
		SQLiteDatabase db = getWritableDatabase();
		// Both deletes and all inserts commit together. An exception skips
		// setTransactionSuccessful, so endTransaction rolls everything back and the old rows stay.
		db.beginTransaction();
		try {
			db.delete("journal", null, null);
			db.delete("issue", null, null);
			// Position in the server's list, so the first newspaper gets 0 and the second 1.
			// getColumnpdfList orders by it.
			int sort = 0;
			for (Map<String, Object> paper : newspapers) {
				ContentValues values = new ContentValues();
				values.put("journalID", String.valueOf(paper.get("journalID")));
				values.put("journalName", String.valueOf(paper.get("journalName")));
				values.put("journalImageUrl", String.valueOf(paper.get("journalImageUrl")));
				values.put("sort", sort++);
				db.insert("journal", null, values);
				Object issues = paper.get("issues");
				// A newspaper without an issues list is stored with no issues.
				if (issues instanceof List) {
					for (Map<String, Object> issue : (List<Map<String, Object>>) issues) {
						ContentValues issueValues = new ContentValues();
						for (String key : ISSUE_KEYS) {
							issueValues.put(key, String.valueOf(key.equals("journalID") ? paper.get(key) : issue.get(key)));
						}
						db.insert("issue", null, issueValues);
					}
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** The stored newspapers in the server's order (empty when none is stored). */
	public synchronized ArrayList<ColumnPdf> getColumnpdfList() {
		ArrayList<ColumnPdf> list = new ArrayList<ColumnPdf>();
		Cursor c = getReadableDatabase().rawQuery("SELECT journalID, journalName, journalImageUrl FROM journal ORDER BY sort", null);
		while (c.moveToNext()) {
			ColumnPdf pdf = new ColumnPdf();
			pdf.journalID = c.getInt(0);
			pdf.journalName = c.getString(1);
			pdf.journalImageUrl = c.getString(2);
			list.add(pdf);
		}
		c.close();
		return list;
	}

	/** Every stored issue, newest first. */
	public synchronized ArrayList<HashMap<String, String>> getAllIssueData() {
		// issueDate is a TEXT column, so newest first means text order. Issues with the same date
		// put the higher issueId first.
		return issues("SELECT * FROM issue ORDER BY issueDate DESC, issueId DESC", null);
	}

	/** The stored issues of one newspaper, newest first. */
	public synchronized ArrayList<HashMap<String, String>> getIssueList(int journalID) {
		return issues("SELECT * FROM issue WHERE journalID = ? ORDER BY issueDate DESC, issueId DESC",
				new String[] { String.valueOf(journalID) });
	}

	private ArrayList<HashMap<String, String>> issues(String sql, String[] args) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// Columns are found by name, so the column order of SELECT * does not matter. Every value
		// comes back as a string.
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		while (c.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			for (String key : ISSUE_KEYS) {
				map.put(key, c.getString(c.getColumnIndex(key)));
			}
			list.add(map);
		}
		c.close();
		return list;
	}
}
