/*
 * Searches articles by keyword and pages through the results, and keeps a history of past
 * searches. initData reads the input and resets the paging state and the static result list mData.
 * submitSearch sends the keywords with lastFileId and rowNumber on a background task.
 * onPostExecute appends filtered rows, moves the paging state forward and manages the footer and
 * the no-result mask. A search can start from the button, the keyboard action or a history row,
 * and each path calls initData, saveSearchHistory and submitSearch in that order. The history is
 * kept newest first in SharedPreferences as one joined string, and SearchHistoryAdapter shows it
 * with a final clear row.
 */
package com.galvovex.yingda.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.yingda.R;
import com.galvovex.yingda.ReaderApplication;
import com.galvovex.yingda.adapter.NewsAdapter;
import com.galvovex.yingda.common.HttpUtils;
import com.galvovex.yingda.common.ReaderHelper;
import com.galvovex.yingda.common.RegexStringUtils;
import com.galvovex.yingda.view.FooterView;
import com.galvovex.yingda.view.ListViewOfNews;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 功能：搜索文章页面
 */
@SuppressLint("SimpleDateFormat")
public class SearchNewsActivity extends BaseActivity implements View.OnClickListener {

	private EditText mKeyWord;
	private View mSearchBtn;
	private View mClearBtn;
	private ListViewOfNews mSearchListView;
	private FooterView footerView;

	private NewsAdapter mAdapter = null;
	/**
	 * Rows of the current search. initData replaces the list for each new search, and
	 * onPostExecute compares identity with this field to tell current answers from stale ones.
	 */
	public static List<HashMap<String,String>> mData;
	
	/** 处理搜索的关键词集合*/
	private List<String> mKeyWords;
	/** 搜索关键词组成的字符串*/
	private String mKeyWordsStr;
	/**
	 * mHasMore is set from the last response. mFilenum is the page size sent as count. mRowNumber
	 * is the number of rows held, sent as rowNumber. mLastfileid is the fileId of the last row,
	 * sent as lastFileId. initData sets both counters back to 0.
	 */
	private boolean mHasMore;
	private int mFilenum = 20;
	private int mRowNumber;
	private int mLastfileid;
	
	private View loadingMask;
	private View noResultMask;
	
	/** 时间处理格式*/
	private DateFormat df ;
	
	/** 搜索历史数据 */
	private ArrayList<String> historyList;
	/** 记录搜索历史修改*/
	private SharedPreferences historySp;
	private SearchHistoryAdapter adapter;
	/** 搜索历史记录列表*/
	private ListView searchHistoryListView;
	
	private static final String TAG = "SearchNewsActivity";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");	
		
		instance = this;
		mContext = this;
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(instance);
		
		// Must be assigned before readSearchHistory reads the "history" key from it.
		historySp = getSharedPreferences("searchHistory", Context.MODE_PRIVATE);
		readSearchHistory();
		
		setContentView(R.layout.activity_search);
		// readSearchHistory created the adapter that initView attaches to the history list.
		initView();
	}
	

	private void initView() {
		mSearchBtn = findViewById(R.id.bt_search_searchbt);
		mSearchBtn.setOnClickListener(this);
		
		mClearBtn = findViewById(R.id.bt_search_clearbt);
		mClearBtn.setVisibility(View.GONE);
		mClearBtn.setOnClickListener(this);
		
		mKeyWord = (EditText)findViewById(R.id.et_search_keyword);
		loadingMask = findViewById(R.id.ll_search_loading_mask);
		
		mSearchListView = (ListViewOfNews)findViewById(R.id.lv_search_searchresult);
		//设置ListView到达底部时回调函数
		mSearchListView.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {
			
			@Override
			public void onGetBottom() {
				//判断是否有更多数据
				if (mHasMore && loadingMask.getVisibility() != View.VISIBLE) {
					// Loads the next page for the same keywords, unless a page is still loading.
					// mHasMore comes from the last response.
					submitSearch(mKeyWordsStr);
				}
			}
		}); 

		// 显示标题部分
		initTitleView(getString(R.string.newssearch));
		
		// 添加底部一个FooterView
		footerView = new FooterView(mContext);
		
		// The footer is not added here. onPostExecute adds it only while more results exist.
		footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Requests the next page with the current keywords and paging state.
				submitSearch(mKeyWordsStr);
			}
		});	
		
		//没有更多结果
		noResultMask= findViewById(R.id.ll_search_no_result);
		//设置获取输入框内容变化监这
		mKeyWord.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any typing shows the history list again; saveSearchHistory hides it when a
				// search is submitted. The clear button shows while there is text to clear.
				searchHistoryListView.setVisibility(View.VISIBLE);
				mClearBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		//设置软键盘按钮动作
		mKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Triggers on the IME send action or on any Enter key event. Returning true
				// consumes the event.
				if (actionId == EditorInfo.IME_ACTION_SEND || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
					initData();
					if (null != mKeyWordsStr && mKeyWordsStr.length() > 0) {
						//记录搜索历史
						saveSearchHistory(mKeyWordsStr);
						//提交搜索
						submitSearch(mKeyWordsStr);
					}else {
						Toast.makeText(mContext, "请输入关键词", Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				return false;
			}
		});
		
		searchHistoryListView = (ListView)findViewById(R.id.lv_search_history);
		//点击历史搜索记录重新提交
		searchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//得到listview列表中搜索历史条目数
				if (position < historyList.size()) {
					TextView historyItem = (TextView)view.findViewById(R.id.search_history_tv);
					// Setting the text fires the text watcher, which shows the history list again.
					// saveSearchHistory then hides it.
					mKeyWord.setText(historyItem.getText());
					
					initData();
					//记录搜索历史
					saveSearchHistory(mKeyWordsStr);
					//提交搜索
					submitSearch(mKeyWordsStr);
				}
			}
			
		});
		
		searchHistoryListView.setAdapter(adapter);
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_search_searchbt:
			//重新获取关键词,初始化数据
			initData();
			if (null != mKeyWordsStr && mKeyWordsStr.length() > 0) {
				//记录搜索历史
				saveSearchHistory(mKeyWordsStr);
				//提交搜索
				submitSearch(mKeyWordsStr);
			}else {
				Toast.makeText(mContext, "请输入关键词", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.bt_search_clearbt://清除输入内容
			// The watcher sees the empty text and hides this button.
			mKeyWord.setText(null);
			break;
		default:
			break;
		}
	}
	
	/** 获取搜索历史数据 */
	private void readSearchHistory() {
		// The stored string is split on ", ", the same separator that List.toString puts between
		// items when saveSearchHistory writes it.
		historyList = new ArrayList<String>();
		
		String historyStr = historySp.getString("history", "");
		if (!historyStr.equals("")) {
			String[] historyArr = historyStr.split(", ");
			historyList.addAll(Arrays.asList(historyArr));
		}
		adapter = new SearchHistoryAdapter();
		
	}
	
	/** 保存最近的搜索记录
	 * @param newKeyWord 输入框提交的搜索内容
	 * */
	private void saveSearchHistory(String newKeyWord) {
		searchHistoryListView.setVisibility(View.GONE);
		// A repeated keyword moves to the front, so it never appears twice.
		if (historyList.contains(newKeyWord)) {
			historyList.remove(newKeyWord);
		}
		historyList.add(0,newKeyWord);
		// Keeps at most 100 entries. A 101st entry pushes out the oldest, at index 100.
		if (historyList.size() > 100) {
			historyList.remove(100);
		}
		//通知更新历史搜索数据
		adapter.notifyDataSetChanged();
		//历史数据存入
		historySp.edit().putString("history", historyList.toString().substring(1, historyList.toString().length() - 1)).commit();
	}
	
	/**
	 * Collapsing ", " runs means "a,  b" becomes "a,b", so a saved keyword holds no ", " and
	 * readSearchHistory splits it back intact. The new mData and the null adapter make the next
	 * response build a fresh list and mark older in-flight answers as stale.
	 */
	private void initData() {
		//获取关键词,复原重置原始参数
		mKeyWordsStr = mKeyWord.getText().toString().trim();
		//替换掉空白符，只以数字英文状态下逗号分割
		mKeyWordsStr = mKeyWordsStr.replaceAll(",\\s+", ",");
		
		mData = new ArrayList<HashMap<String, String>>();
		mLastfileid = 0;
		mRowNumber = 0;
		mAdapter = null;
	}
	
	/**
	 * @param keyWordsStr 搜索关键词
	 */
	private void submitSearch(final String keyWordsStr) {
		//隐藏软键盘
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		//显示Loading进度
		loadingMask.setVisibility(View.VISIBLE);
		//显示footerView加载进度
		footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));
		footerView.setProgressVisibility(View.VISIBLE);
		
		//处理关键词字符串，获取关键词集合
		this.mKeyWords = RegexStringUtils.splitKeyWordsStr(keyWordsStr);
		// Joins the split keywords with single spaces. If that comes out blank, the raw string is
		// sent instead.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mKeyWords.size(); i++) {
			sb.append(this.mKeyWords.get(i)).append(" ");
		}
		String submitKeyWordsStr = sb.toString().trim();
		//确保提交字符串不为空
		if (StringUtils.isBlank(submitKeyWordsStr)) {
			submitKeyWordsStr = keyWordsStr;
		}
		
		// The values are URL-encoded by createRequestStr. rowNumber and lastFileId carry the
		// paging position.
		final ArrayList<NameValuePair> searchInfo = new ArrayList<NameValuePair>();
		searchInfo.add(new BasicNameValuePair("title", submitKeyWordsStr));
		searchInfo.add(new BasicNameValuePair("siteId",""+ReaderApplication.siteid));
		searchInfo.add(new BasicNameValuePair("lastFileId", String.valueOf(mLastfileid)));
		searchInfo.add(new BasicNameValuePair("count", String.valueOf(mFilenum)));
		searchInfo.add(new BasicNameValuePair("rowNumber", String.valueOf(mRowNumber)));
		searchInfo.add(new BasicNameValuePair("version", "0"));
		
		// The list this request adds to; a new search replaces mData in initData.
		final List<HashMap<String, String>> searchData = mData;
		//后台执行搜索任务
		AsyncTask<Void,Void,Map> mTask = new AsyncTask<Void,Void,Map>() {

			@Override
			protected void onPreExecute() {
				
			}

			

			@Override
			protected Map doInBackground(Void... params) {
				String searchUrl = ReaderApplication.columnServer + "searchArticle?";
				// 调用创建组合请求串方法
				String requestUrl = createRequestStr(searchUrl, searchInfo);
				HttpUtils httpUtils = new HttpUtils();
				Map<String, Object> result = httpUtils.doRequestGet(requestUrl);
				return result;
			}

			@Override
			protected void onPostExecute(Map result) {
				// The answer of a search that a newer one replaced is dropped.
				if (searchData != mData) {
					return;
				}
				loadingMask.setVisibility(View.GONE);
				footerView.setTextView(mContext.getString(R.string.newslist_more_text));
				footerView.setProgressVisibility(View.GONE);
				
				//判断是否存在更多数据
				if (result != null && result.containsKey("hasMore")) {
					// Boolean(String) is true only for "true" in any case. A null result or a
					// missing key gives false.
					mHasMore = new Boolean(String.valueOf(result.get("hasMore")));
				}else {
					mHasMore = false;
				}
				//如果无更多，去除FooterView
				if (!mHasMore) {
					// With no more results the footer goes. Otherwise it is added only when the
					// count is not already 1, so it is never added twice.
					mSearchListView.removeFooterView(footerView);
				}else if(mSearchListView.getFooterViewsCount() != 1) {
					mSearchListView.addFooterView(footerView);
				}
				
				List<HashMap<String, String>> newData = ReaderHelper.getColumnArticalsList((HashMap<String, Object>) result);
				
				System.out.println("~~~搜索结果~~~ "+newData);
				if (newData.size() > 0) {
					//去除articleType为77的条目
					ListIterator<HashMap<String,String>> listIterator = newData.listIterator();
					while(listIterator.hasNext()){
						HashMap<String,String> item = listIterator.next();
						// Rows whose articleType is "77" are dropped before they are appended.
						if (item.get("articleType").equals("77")) {
							listIterator.remove();
						}
					}
					mData.addAll(newData);
					
					//更新最后一次获取的ID 和 数量
					if (mData.size() > 0) {
						HashMap<String, String> lastRow = mData.get(mData.size() - 1);
						if (null != lastRow && lastRow.containsKey("fileId")) {
							mLastfileid = Integer.parseInt(lastRow.get("fileId").toString());
						}
					}
					//更新文章数目
					mRowNumber = mData.size();
					
					//判断首次加载和更多加载
					if (null == SearchNewsActivity.this.mAdapter) {
						initAdapter();
					}else {
						SearchNewsActivity.this.mAdapter.setData((ArrayList<HashMap<String, String>>) mData);
						//搜索到内容后隐藏无结果的图标
						noResultMask.setVisibility(View.GONE);
						
						mAdapter.notifyDataSetChanged();
					}
					
				}
				// The mask depends on the whole list, so an empty later page keeps the earlier
				// rows visible.
				if (mData.size() == 0) {
					noResultMask.setVisibility(View.VISIBLE);
				}else {
					noResultMask.setVisibility(View.GONE);
				}
			}
		};
		mTask.execute();
	}
	
	/**
	 * 创建请求参数串
	 * @return
	 */
	private String createRequestStr(String url, ArrayList<NameValuePair> searchInfo){
		// For title "a b", the result is "…searchArticle?title=a+b&siteId=…&", with a trailing
		// '&'. It returns "" if utf-8 encoding throws.
		StringBuffer requestUrl = new StringBuffer(url);
		String result = "";
		try {
			for (int i = 0; i < searchInfo.size(); i++) {
				requestUrl.append(searchInfo.get(i).getName()).append("=")
				.append(URLEncoder.encode(searchInfo.get(i).getValue(), "utf-8")).append("&");
			}
			result = requestUrl.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
		return result;
	}
	
	protected void initAdapter() {
		mAdapter = new NewsAdapter(this, (ArrayList<HashMap<String,String>>) mData, 0, "", 0, "search");
		// The adapter receives the split keywords used by the request.
		mAdapter.setSearchKeyWords(mKeyWords);
		mSearchListView.setAdapter(mAdapter);
	}
	
	private class ViewHolder{
		TextView histortyText;
		Button clearHistoryBtn;
	}

	/** 搜索历史适配器 */
	private class SearchHistoryAdapter extends BaseAdapter {

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public int getCount() {
			// Adds one row for the clear button, but only when the history is not empty.
			return null != historyList && historyList.size() > 0 ?  historyList.size() + 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView) {
				convertView = View.inflate(mContext, R.layout.search_history_item, null);
				holder = new ViewHolder();
				
				holder.histortyText = (TextView)convertView.findViewById(R.id.search_history_tv);
				holder.clearHistoryBtn = (Button)convertView.findViewById(R.id.search_history_btn);
				
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows may come from either kind, so both views get their visibility set each
			// time.
			if(position < historyList.size()){
				holder.histortyText.setVisibility(View.VISIBLE);
				holder.clearHistoryBtn.setVisibility(View.GONE);
				holder.histortyText.setText(historyList.get(position));
			}else {
				//position==historyList.size()
				holder.histortyText.setVisibility(View.GONE);
				holder.clearHistoryBtn.setVisibility(View.VISIBLE);
				holder.clearHistoryBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						//点击清除按钮，清除搜索历史
						historySp.edit().clear().commit();
						historyList.clear();
						//更新历史搜索数据
						adapter.notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}

		

	}
}
