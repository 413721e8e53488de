/*
 * Searches a locally stored star list by Chinese or English name, and shows recent history while
 * the search box is empty. onCreate loads the history and the full list through mDbSourceManager
 * and fills filterDateList with history rows for SearchAdapter. Each text change updates
 * searchStr, usually clears filterDateList, and calls startSearch. startSearch runs filterData on
 * the UI thread and refreshes the adapter, or shows mNotice when nothing matches. Tapping a row
 * saves it to history and opens StarsInfoActivity with its id and avatar.
 */
package com.bridalin.streetsnap.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.json.model.HistoryModel;
import com.bridalin.streetsnap.json.model.StarsSearchModel;
import com.bridalin.streetsnap.ui.adapter.SearchAdapter;
import com.bridalin.streetsnap.ui.utils.CharacterParser;
import com.bridalin.streetsnap.ui.utils.ClearEditText;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mDel;
	private TextView mCommit;
	private ClearEditText mTitle;
	private SearchAdapter adapter;
	public String name;
	private ListView mListView;
	private TextView mNotice;
	public List<StarsSearchModel> mList = new ArrayList<StarsSearchModel>();
	/**
	 * The rows currently shown; filterData may replace this reference, so the adapter is handed
	 * the current list on each update.
	 */
	List<StarsSearchModel> filterDateList = new ArrayList<StarsSearchModel>();
	private CharacterParser characterParser;
	List<StarsSearchModel> mDate = new ArrayList<StarsSearchModel>();
	/**
	 * The last text seen by the text watcher; whether it grew or shrank decides if filterDateList
	 * is kept.
	 */
	String searchStr;

	@Override
	public void onClick(View v) {
		tag = 0;
		switch (v.getId()) {
		case R.id.search_commit:
			onBackPressed();
			break;

		case R.id.search_back:
		case R.id.title_back:
			onBackPressed();

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		characterParser = CharacterParser.getInstance();
		initview();
		adapter = new SearchAdapter(this, filterDateList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(listener);
		// mHis holds history in stored order and is read backwards for display.
		mHis = mDbSourceManager.getDBHisList();
		// mList is the full list that every fresh search scans.
		mList.addAll(mDbSourceManager.getDBList());
		// History is added in reverse, index size-i-1, e.g. size 3 gives 2, 1, 0. With more than
		// 20 history entries, only the newest 20 are shown.
		for (int i = 0; i < mHis.size(); i++) {
			if (mHis.size() > 20) {
				if (filterDateList.size() < 20) {
					filterDateList.add(getSearchModel(mHis.get(mHis.size() - i - 1)));
				}
			} else {
				filterDateList.add(getSearchModel(mHis.get(mHis.size() - i - 1)));
			}

		}
		adapter.updateListView(filterDateList);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void initview() {
		ImageView mBack = (ImageView) findViewById(R.id.search_back);
		TextView mLine = (TextView) findViewById(R.id.search_line);
		mBack.setOnClickListener(this);
		ImageUtil.setStyle(this, mBack);
		ImageUtil.setbg2(this, mLine);
		mListView = (ListView) findViewById(R.id.search_list);
		mNotice = (TextView) findViewById(R.id.search_notice);
		mCommit = (TextView) findViewById(R.id.search_commit);
		mTitle = (ClearEditText) findViewById(R.id.btn_search_text);
		mCommit.setOnClickListener(this);
		mTitle.setOnKeyListener(onKeyListener);
		mTitle.addTextChangedListener(mTextWatcher);
	}

	/**
	 * Empty input rebuilds the history view. Otherwise a row matches when name_ch contains the
	 * text exactly or name_en contains it ignoring case, e.g. "ab" matches "Abby".
	 */
	private void filterData(String filterStr) {
		Log.e("aaaa", mList.size() + "");
		if (!StringUtil.isNotEmpty(filterStr)) {
			filterDateList.clear();
			for (int i = 0; i < mHis.size(); i++) {
				if (mHis.size() > 20) {
					if (filterDateList.size() < 20) {
						filterDateList
								.add(getSearchModel(mHis.get(mHis.size() - i - 1)));
					}
				} else {
					filterDateList
							.add(getSearchModel(mHis.get(mHis.size() - i - 1)));
				}

			}
			Log.e("aaaa", "空数据");
		} else {
			// A single character, or an empty current list, always rescans mList. Longer input
			// narrows the rows already shown, e.g. "a" scans everything and "ab" then filters
			// those results.
			if (filterStr.length() > 1 && filterDateList.size() > 0) {
				// narrow the current results first, fall back to the full list
				List<StarsSearchModel> filterDateLists = new ArrayList<StarsSearchModel>();
				for (StarsSearchModel sortModel : filterDateList) {
					String name = sortModel.name_ch;
					String name1 = sortModel.name_en;
					if (name.contains(filterStr.toString())
							|| is_contains(filterStr.toString(), name1)) {
						filterDateLists.add(sortModel);
					}
				}
				// The fallback below adds into this new, empty list, which then becomes the
				// adapter's rows.
				filterDateList = filterDateLists;
				if (filterDateLists.size() == 0) {
					for (StarsSearchModel sortModel : mList) {
						String name = sortModel.name_ch;
						String name1 = sortModel.name_en;
						if (name.contains(filterStr.toString())
								|| is_contains(filterStr.toString(), name1)) {
							filterDateList.add(sortModel);
						}
					}
				}
			} else {
				filterDateList.clear();
				for (StarsSearchModel sortModel : mList) {
					String name = sortModel.name_ch;
					String name1 = sortModel.name_en;
					if (name.contains(filterStr.toString())
							|| is_contains(filterStr.toString(), name1)) {
						filterDateList.add(sortModel);
					}
				}
			}
		}
	}

	/**
	 * The background step does nothing; the task only defers the filtering to onPostExecute.
	 */
	public void startSearch() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// filterData changes the list the adapter shows, so it runs here on the UI thread.
				// An empty searchStr skips it, leaving whatever the text watcher left in
				// filterDateList.
				if (StringUtil.isNotEmpty(searchStr)) {
					filterData(searchStr);
				}
				adapter.updateListView(filterDateList);
				// With no matches, an empty box refills up to 20 history rows; otherwise the
				// no-result notice is shown.
				if (filterDateList.size() == 0) {
					if (!StringUtil.isNotEmpty(mTitle.getText().toString())) {
						for (int i = 0; i < mHis.size(); i++) {
							if (mHis.size() > 20) {
								if (filterDateList.size() < 20) {
									filterDateList
											.add(getSearchModel(mHis.get(mHis.size()
													- i - 1)));
								}
							} else {
								filterDateList.add(getSearchModel(mHis.get(mHis
										.size() - i - 1)));
							}
						}
						adapter.notifyDataSetChanged();
					} else {
						mNotice.setVisibility(View.VISIBLE);
					}
				} else {
					mNotice.setVisibility(View.GONE);
				}
			}

		}.execute();

	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 indexes filterDateList, the same list the adapter shows, and the row is saved
			// to history before StarsInfoActivity opens.
			mDbSourceManager
					.saveHisModel(getHistoryModel(filterDateList.get(arg2)));
			Intent intent = new Intent(SearchActivity.this, StarsInfoActivity.class);
			intent.putExtra("id", filterDateList.get(arg2).id);
			intent.putExtra("avatar", filterDateList.get(arg2).avatar_url);
			startActivity(intent);
			overridePendingTransition(R.drawable.left, R.drawable.right);
		}
	};

	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Growing text keeps the current rows so filterData can narrow them, e.g. "ab" to
			// "abc". Shorter or same-length text clears them, e.g. "abc" to "ab", so the next
			// search rescans mList and does not miss rows the longer text had excluded.
			if (StringUtil.isNotEmpty(searchStr)) {
				if (searchStr.length() < s.toString().length()) {
					if (searchStr.length() == 0) {
						filterDateList.clear();
					}
					searchStr = s.toString();
				} else {
					filterDateList.clear();
					searchStr = s.toString();
				}
			} else {
				filterDateList.clear();
				searchStr = s.toString();
			}
			mNotice.setVisibility(View.GONE);
			startSearch();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Enter hides the soft keyboard and returns true either way, consuming the key. Every
			// other key returns false so the field handles it.
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER: // 修改回车键功能
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(
							v.getApplicationWindowToken(), 0);
				}
				String info = mTitle.getText().toString();
				if (StringUtil.isEmpty(info)) {
					return true;
				}
				return true;
			}
			return false;
		}
	};

	@SuppressLint("DefaultLocale")
	public static boolean is_contains(String filter, String text) {
		filter = filter.toUpperCase();
		text = text.toUpperCase();
		if (text.contains(filter)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Filled from the database in onCreate and reused whenever the box becomes empty.
	 */
	private List<HistoryModel> mHis = new ArrayList<HistoryModel>();

	/**
	 * Copies the same nine fields that getSearchModel copies back, so a saved row shows the same
	 * data when it comes back from history.
	 */
	public HistoryModel getHistoryModel(StarsSearchModel m) {
		HistoryModel m1 = new HistoryModel();
		m1.avatar_url = m.avatar_url;
		m1.id = m.id;
		m1.tag_id = m.tag_id;
		m1.date = m.date;
		m1.pinyin_en = m.pinyin_en;
		m1.pinyin_ch = m.pinyin_ch;
		m1.startypes = m.startypes;
		m1.name_ch = m.name_ch;
		m1.name_en = m.name_en;
		return m1;
	}

	/**
	 * Inverse of getHistoryModel: turns a stored history record back into a search adapter row.
	 */
	public StarsSearchModel getSearchModel(HistoryModel m) {
		StarsSearchModel m1 = new StarsSearchModel();
		m1.avatar_url = m.avatar_url;
		m1.id = m.id;
		m1.tag_id = m.tag_id;
		m1.date = m.date;
		m1.pinyin_en = m.pinyin_en;
		m1.pinyin_ch = m.pinyin_ch;
		m1.startypes = m.startypes;
		m1.name_ch = m.name_ch;
		m1.name_en = m.name_en;
		return m1;
	}

	@Override
	protected void onPause() {
		// Only when tag is 1; onClick clears tag first, so leaving through the back or commit
		// button skips this transition.
		if (tag == 1) {
			overridePendingTransition(R.drawable.search_back_left,
					R.drawable.search_back_right);
		}
		super.onPause();
	}

}
