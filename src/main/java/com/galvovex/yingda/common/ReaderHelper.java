package com.galvovex.yingda.common;

import android.content.Context;
import android.util.Log;

import com.galvovex.dpsstore.DbCrudServer;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.bean.Column;
import com.galvovex.yingda.provider.ColumnHelper;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Column and article data of the news server, kept in files under FileUtils.getStorePlace() so
 * that it can be read back offline.
 * <ul>
 * <li>columnsDocGenerate fetches the columns of a parent: "columns_site_parent_service.json" keeps
 * the server's last answer, "columns_site_parent.json" the local copy, and ColumnHelper the local
 * copy's version.</li>
 * <li>columnTextFilesDocGenerate fetches one page of a column's articles into
 * "articles_column_lastFileId.json"; getColumnAtricalsMap reads it back.</li>
 * </ul>
 * Article maps hold "version" (Integer), "hasMore" (Boolean) and "list" (the rows, each a
 * HashMap of Strings).
 */
public class ReaderHelper {

	private static final String TAG = "ReaderHelper";

	/*************************************************************** columns */

	/**
	 * Fetches the columns of a parent. Returns 0 when a new column list was stored (its version
	 * differs from oldVersion, or none was stored), 1 when the stored list is current, -1 when the
	 * server gave no answer.
	 */
	public static int columnsDocGenerate(Context context, String columnServer, int siteId, int parentId, int oldVersion) {
		String url = columnServer + "getColumns?siteId=" + siteId + "&parentColumnId=" + parentId + "&version=" + oldVersion;
		String text = HttpUtils.getText(url);
		JSONObject answer = parse(text);
		if (answer == null || answer.optJSONArray("columns") == null) {
			return -1;
		}
		String base = FileUtils.getStorePlace() + "columns_" + siteId + "_" + parentId;
		synchronized (ReaderHelper.class) {
			FileUtils.writeFile(base + "_service.json", text);
			int newVersion = answer.optInt("version");
			if (newVersion == oldVersion && new java.io.File(base + ".json").exists()) {
				return 1;
			}
			FileUtils.writeFile(base + ".json", text);
			ColumnHelper helper = new ColumnHelper(context);
			helper.open();
			helper.setListVersion(siteId, parentId, newVersion);
			helper.close();
		}
		Log.i(TAG, "columns of " + parentId + " stored, version " + answer.optInt("version"));
		return 0;
	}

	/** The locally stored columns of a parent (empty when none are stored). */
	public static ArrayList<Column> getColumnsByAttId(Context context, int siteId, int parentId) {
		return readColumns(context, FileUtils.getStorePlace() + "columns_" + siteId + "_" + parentId + ".json");
	}

	/** Version of the locally stored column list of a parent; 0 when none is stored. */
	public static int getColumnVersionByType(Context context, int siteId, int parentId) {
		ColumnHelper helper = new ColumnHelper(context);
		helper.open();
		int version = helper.getListVersion(siteId, parentId);
		helper.close();
		return version;
	}

	/** Version of the server's last answer for a parent; -1 when none was received. */
	public static int getServiceColumnVer(Context context, int siteId, int parentId) {
		JSONObject answer = parse(FileUtils.readFile(FileUtils.getStorePlace() + "columns_" + siteId + "_" + parentId + "_service.json"));
		return answer == null ? -1 : answer.optInt("version", -1);
	}

	/** The columns of the server's last answer for a parent (empty when none was received). */
	public static ArrayList<Column> getServiceColumns(Context context, int siteId, int parentId) {
		return readColumns(context, FileUtils.getStorePlace() + "columns_" + siteId + "_" + parentId + "_service.json");
	}

	/**
	 * Reads a column file and records each column's settings (ColumnType, ColumnValue, ColumnName,
	 * ColumnId, ParentColumnId) in ReaderApplication.map_map_Id_Url for PListTypeXmlParser.
	 */
	@SuppressWarnings("unchecked")
	private static ArrayList<Column> readColumns(Context context, String path) {
		ArrayList<Column> columns = new ArrayList<Column>();
		JSONObject answer = parse(FileUtils.readFile(path));
		if (answer == null) {
			return columns;
		}
		HashMap<String, Object> map = HttpUtils.toMap(answer);
		int version = answer.optInt("version");
		Object list = map.get("columns");
		if (!(list instanceof List)) {
			return columns;
		}
		HashMap<String, HashMap<String, String>> idMap = null;
		if (context != null && context.getApplicationContext() instanceof ReaderApplication) {
			idMap = ((ReaderApplication) context.getApplicationContext()).map_map_Id_Url;
		}
		for (Object o : (List<Object>) list) {
			HashMap<String, String> fields = toStringMap((Map<String, Object>) o);
			Column column = new Column();
			column.setColumnID(toInt(fields.get("columnId")));
			column.setParentColumnID(toInt(fields.get("parentColumnId")));
			column.setColumnName(fields.get("columnName") == null ? "" : fields.get("columnName"));
			column.setColumnType(fields.get("columnType") == null ? "" : fields.get("columnType"));
			column.setColumnValue(fields.get("columnValue") == null ? "" : fields.get("columnValue"));
			column.setColumnImgUrl(fields.get("columnImgUrl") == null ? "" : fields.get("columnImgUrl"));
			column.setHighColumnImgUrl(fields.get("highColumnImgUrl") == null ? "" : fields.get("highColumnImgUrl"));
			column.setColumnTopNum(toInt(fields.get("columnTopNum")));
			column.setColumnVersion(version);
			columns.add(column);
			if (idMap != null) {
				HashMap<String, String> values = new HashMap<String, String>();
				values.put("ColumnType", column.getColumnType());
				values.put("ColumnValue", column.getColumnValue());
				values.put("ColumnName", column.getColumnName());
				values.put("ColumnId", "" + column.getColumnID());
				values.put("ParentColumnId", "" + column.getParentColumnID());
				synchronized (idMap) {
					idMap.put("" + column.getColumnID(), values);
				}
			}
		}
		return columns;
	}

	/*************************************************************** articles */

	/**
	 * Fetches one page of a column's articles (count rows after lastFileId; rowNumber is the number
	 * of rows the caller holds) and stores it. Without ReaderApplication.isManualFlush, a stored
	 * page whose version equals the given (non-zero) version is kept without asking the server.
	 * Returns 1 when the server's version differs from the given one, 0 when it is the same (or the
	 * stored page was kept), -1 when the server gave no answer.
	 */
	public static int columnTextFilesDocGenerate(Context context, String columnServer, int columnId, int version,
			int lastFileId, int rowNumber, int count, int parentId) {
		return columnTextFilesDocGenerate(context, columnServer, columnId, version, lastFileId, rowNumber, count, parentId, null, null, 0, null);
	}

	/** The same for a signed-in user, whose name, password, app and customer go with the request. */
	public static int columnTextFilesDocGenerate(Context context, String columnServer, int columnId, int version,
			int lastFileId, int rowNumber, int count, int parentId, String userName, String passWord, int appID, String customerId) {
		String path = articlePath(columnId, lastFileId);
		if (!ReaderApplication.isManualFlush && version != 0) {
			JSONObject stored = parse(FileUtils.readFile(path));
			if (stored != null && stored.optInt("version") == version) {
				return 0;
			}
		}
		StringBuilder url = new StringBuilder(columnServer).append("getArticles?siteId=").append(ReaderApplication.siteid)
				.append("&columnId=").append(columnId).append("&version=").append(version)
				.append("&lastFileId=").append(lastFileId).append("&rowNumber=").append(rowNumber).append("&count=").append(count);
		if (userName != null) {
			url.append("&userName=").append(encode(userName)).append("&passWord=").append(encode(passWord))
					.append("&appID=").append(appID).append("&customerId=").append(encode(customerId));
		}
		String text = HttpUtils.getText(url.toString());
		JSONObject answer = parse(text);
		if (answer == null || answer.optJSONArray("list") == null) {
			return -1;
		}
		FileUtils.writeFile(path, text);
		return answer.optInt("version") == version ? 0 : 1;
	}

	/** A stored page of a column's articles (at most count rows), or null when none is stored. */
	public static HashMap<String, Object> getColumnAtricalsMap(Context context, int columnId, int lastFileId, int count,
			String storePlace, int parentId) {
		JSONObject answer = parse(FileUtils.readFile(storePlace + "articles_" + columnId + "_" + lastFileId + ".json"));
		if (answer == null) {
			return null;
		}
		HashMap<String, Object> map = articleMap(HttpUtils.toMap(answer));
		ArrayList<HashMap<String, String>> list = getColumnArticalsList(map);
		if (count > 0 && list.size() > count) {
			map.put("list", new ArrayList<HashMap<String, String>>(list.subList(0, count)));
		}
		return map;
	}

	/** The rows of an article map (empty for null). */
	@SuppressWarnings("unchecked")
	public static ArrayList<HashMap<String, String>> getColumnArticalsList(HashMap<String, Object> map) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		Object list = map == null ? null : map.get("list");
		if (list instanceof List) {
			for (Object o : (List<Object>) list) {
				if (o instanceof Map) {
					rows.add(toStringMap((Map<String, Object>) o));
				}
			}
		}
		return rows;
	}

	public static int getColumnArticalsCount(HashMap<String, Object> map) {
		return getColumnArticalsList(map).size();
	}

	/**
	 * One page of a column's articles filtered by two keywords (blank or "全部" means no filter),
	 * asked of the server directly; null when it gives no answer.
	 */
	public static Map<String, Object> getScreenArticalMap(Context context, String columnServer, int columnId, int version,
			int lastFileId, int rowNumber, int count, int parentId, String keyword1, String keyword2, int siteId) {
		String url = columnServer + "getScreenArticles?siteId=" + siteId + "&columnId=" + columnId + "&version=" + version
				+ "&lastFileId=" + lastFileId + "&rowNumber=" + rowNumber + "&count=" + count
				+ "&keyword1=" + encode(keyword1) + "&keyword2=" + encode(keyword2);
		Map<String, Object> answer = new HttpUtils().doRequestGet(url);
		return answer == null ? null : articleMap(answer);
	}

	/*************************************************************** newspapers */

	/**
	 * Fetches the newspapers (with their issues) of a cover-flow column from the original-style
	 * server and stores them in DbCrudServer. Returns 1 when stored, -1 when no answer came.
	 */
	@SuppressWarnings("unchecked")
	public static int ColumnsOriginalJsonGenerate(Context context, String originalstyleServer, int parentId) {
		Map<String, Object> answer = new HttpUtils().doRequestGet(originalstyleServer + "getNewspapers?parentColumnId=" + parentId);
		if (answer == null || !(answer.get("newspapers") instanceof List)) {
			return -1;
		}
		DbCrudServer.getInstance(context).saveNewspapers((List<Map<String, Object>>) answer.get("newspapers"));
		return 1;
	}

	/*************************************************************** helpers */

	private static String articlePath(int columnId, int lastFileId) {
		return FileUtils.getStorePlace() + "articles_" + columnId + "_" + lastFileId + ".json";
	}

	/** Puts the answer in the article-map form: version Integer, hasMore Boolean, list of rows. */
	private static HashMap<String, Object> articleMap(Map<String, Object> answer) {
		HashMap<String, Object> map = new HashMap<String, Object>(answer);
		map.put("version", toInt(answer.get("version") == null ? null : String.valueOf(answer.get("version"))));
		map.put("hasMore", Boolean.valueOf(String.valueOf(answer.get("hasMore"))));
		map.put("list", getColumnArticalsList(new HashMap<String, Object>(answer)));
		return map;
	}

	/** Values as text: numbers without a trailing ".0", null as "". */
	public static HashMap<String, String> toStringMap(Map<String, Object> source) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, Object> e : source.entrySet()) {
			Object v = e.getValue();
			String s;
			if (v == null) {
				s = "";
			} else if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
				s = String.valueOf(((Double) v).longValue());
			} else {
				s = String.valueOf(v);
			}
			map.put(e.getKey(), s);
		}
		return map;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static JSONObject parse(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			Log.e(TAG, "bad JSON: " + e);
			return null;
		}
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "utf-8");
		} catch (Exception e) {
			return "";
		}
	}
}
