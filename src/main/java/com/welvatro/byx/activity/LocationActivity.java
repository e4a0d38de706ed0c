/*
 * Lets the user pick a city from a lettered list, a set of hot cities and the cities picked
 * before, then saves the choice and either returns it to the caller or opens the tab screen. Two
 * sources must both finish before the list is filled. One is a background read of the visited and
 * kept cities. The other is a network chain that asks for all cities and then for hot cities. The
 * flags dbgeted and hotgeted record which has arrived, and whichever finishes second fills the
 * adapter and rewrites the kept-city table. A letter bar jumps the list and shows the touched
 * letter in a floating popup, and the search box filters by Chinese text or pinyin prefix.
 */
package com.welvatro.byx.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxArrayResult;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.LocationAdapter;
import com.welvatro.byx.db.CityDBClient;
import com.welvatro.byx.db.VisitCityDBClient;
import com.welvatro.byx.dialog.ByxProgressDialog;
import com.welvatro.byx.entity.CharacterParser;
import com.welvatro.byx.entity.Cityinfo;
import com.welvatro.byx.entity.PinyinComparator;
import com.welvatro.byx.entity.Position;
import com.welvatro.byx.view.ClearEditText;
import com.welvatro.byx.view.MyLetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

public class LocationActivity extends ByxActivity {
	private ImageButton left;
	private TextView title, right;

	/**
	 * Starts empty and is replaced as a whole, never appended to, by the service's list or by the
	 * kept cities; whether it is empty decides if the kept cities are used.
	 */
	private ArrayList<Cityinfo> mCityNames, hotCties;// 城市列表
	private LocationAdapter mLocationAdapter;// 全部城市的适配器
	private BaseAdapter adapter;// 搜索后的适配器
	private String locationCity;

	private ClearEditText etSearch;// 搜索框
	private MyLetterListView letterList;
	private ListView mCityList;

	private String token = "";

	private boolean setadapter = false;
	/**
	 * Maps a letter to the adapter row where its section starts; null until the adapter is set, so
	 * letter touches before then are ignored.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;

	private Handler handler;
	private OverlayThread overlayThread;
	private TextView overlay; // 对话框首字母textview
	private WindowManager windowManager; // 设置对话框
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;// 按拼音排序
	private ArrayList<Cityinfo> filterDateList;
	private ArrayList<Cityinfo> visit_citys;
	private VisitCityDBClient mClient;
	private CityDBClient mClient2;
	private boolean firstset;

	private IntentFilter mFilter;

	private BroadcastReceiver mReceiver;
	private boolean registerbd = false;
	private ByxProgressDialog progressBar;
	/**
	 * Set when the database read ends and when the hot-city request ends in any way; both true
	 * means the adapter can be filled.
	 */
	private boolean dbgeted = false;
	private boolean hotgeted = false;
	private Position position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_location);
		// letterList and mCityList are used right after this call, so they must already be found
		// by then; the content view is set first so those views exist.
		super.onCreate(savedInstanceState);

		// getExtras() is used without a null check, so the starting intent must carry extras; the
		// address becomes the located city shown in the list.
		locationCity = getIntent().getExtras().getString("address");
		progressBar = new ByxProgressDialog(mContext);

		mCityNames = new ArrayList<>();
		letterList.setOnTouchingLetterChangedListener(new LetterListViewListener());
		handler = new Handler();
		overlayThread = new OverlayThread();
		initOverlay();
		mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row without a Cityinfo tag gives null, which itemclick turns into a "city not
				// supported" toast.
				Cityinfo citysel = (Cityinfo) view.getTag(R.id.TAG);
				itemclick(citysel);
			}
		});

		initViews();
		mClient = VisitCityDBClient.get(this);
		mClient2 = CityDBClient.get(this);
		// Starts the background read; its result meets the network results in
		// getVisitCityList_done.
		getVisitCityList();

	}

	private void handleEvent(Intent intent) {
		intent.getAction();
	}

	@Override
	protected void onDestroy() {
		if (registerbd) {
			unregisterReceiver(mReceiver);
		}
		// The popup was added to the window manager in initOverlay and must be removed here, or
		// its window outlives the activity.
		windowManager.removeView(overlay);
		super.onDestroy();
	}

	private void getHotCityList() {
		getNetWorker().hotCityGet();
	}

	private void getVisitCityList() {
		LoadDBTask mTask = new LoadDBTask();
		mTask.execute();
	}

	/**
	 * 得到曾经对象
	 */
	private void getVisitCityList_done() {
		// The adapter is filled only when both the database load and the hot-city response (or a
		// failed city request) have arrived. Whichever of the two finishes second does the filling.
		dbgeted = true;
		if (hotgeted) {
			keepCities();
			mLocationAdapter.setHotCties(hotCties);
			mLocationAdapter.setList(mCityNames);
			mLocationAdapter.setLastCties(visit_citys);
			mLocationAdapter.setLocCity(locationCity);
			setAdapter(mCityNames);
			mLocationAdapter.notifyDataSetChanged();
		}
	}

	/** Keeps the service's cities for the next time the list opens, the kept ones read by then. */
	private void keepCities() {
		// Clearing first stops the table from piling up duplicates across openings; an empty list
		// leaves the table empty.
		mClient2.clear();
		mClient2.insert(mCityNames);
	}

	/**
	 * 插入visit_city
	 */
	private void insert_visitcity(Cityinfo city) {
		// Matching is by id; if the visited list is null, every pick is inserted.
		boolean isv = false;
		if (visit_citys != null)
			for (Cityinfo _city : visit_citys) {
				if (_city.getId().equals(city.getId())) {
					isv = true;
					break;
				}
			}
		if (!isv) {
			mClient.insert(city);
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.title_right_text);
		etSearch = (ClearEditText) findViewById(R.id.etsearch);
		letterList = (MyLetterListView) findViewById(R.id.letterListView);
		mCityList = (ListView) findViewById(R.id.city_list);
		// Starts the request chain: all cities first, then hot cities only after that succeeds.
		getNetWorker().allCityGet();
		mLocationAdapter = new LocationAdapter(this, true);

	}

	@Override
	protected void getExras() {
		city = mIntent.getStringExtra("city");
		token = mIntent.getStringExtra("token");
		firstset = mIntent.getBooleanExtra("firstset", false);
	}

	private String city;

	@Override
	protected void setListener() {
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText("当前城市");
		right.setVisibility(View.INVISIBLE);

	}

	public void itemclick(Cityinfo info) {
		if (info == null) {
			XtomToastUtil.showShortToast(mContext, "暂不支持此城市");
			return;
		}
		// The pick is saved to preferences in both branches before the screen changes.
		XtomSharedPreferencesUtil.save(mContext, "city_id", info.getId());
		XtomSharedPreferencesUtil.save(mContext, "city_name", info.getName());
		insert_visitcity(info);
		// On first setup the tab screen opens with the city name and this screen stays in the
		// stack; otherwise the name goes back to the caller as RESULT_OK.
		if (firstset) {
			Intent it = new Intent(mContext, TabActivity.class);
			log_i("===" + info.getName());
			it.putExtra("address", info.getName());
			startActivity(it);
		} else {
			mIntent.putExtra("address", info.getName());
			setResult(RESULT_OK, mIntent);
			finish();
		}

	}

	private void setAdapter(List<Cityinfo> mCityNames2) {
		if (null != mCityNames2) {
			mCityList.setAdapter(mLocationAdapter);
			// The letter bar reads these, so they are refreshed each time the adapter is set.
			alphaIndexer = mLocationAdapter.getAlphaIndexer();
			sections = mLocationAdapter.getSections();
			setadapter = true;
		}
	}

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@SuppressLint("NewApi")
		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters with no section in the current list do nothing.
			if (alphaIndexer != null && alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);

				overlay.setText(sections[position]);
				log_w("=s=" + s);
				// Selects three rows past the section start; a letter indexed at 10 selects row
				// 13.
				mCityList.setSelection(position + 3);
				overlay.setVisibility(View.VISIBLE);
				// Removing the pending hide first restarts the 1.5 second timer on each new
				// letter, so the popup stays up while the finger moves.
				handler.removeCallbacks(overlayThread);
				// 延迟1.5秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1500);
			}
		}

	}

	// 设置overlay不可见
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}

	// 初始化汉语拼音首字母弹出提示框
	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		overlay = (TextView) inflater.inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// The popup can take neither focus nor touches, so input still reaches the list beneath
		// it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	private void sortcitys(List<Cityinfo> citys) {
		int n = citys.size();
		// Bubble sort by charindex in ascending order; each pass moves the largest remaining index
		// to the end, and lists of zero or one item skip both loops.
		for (int j = 0; j < n - 1; j++) {
			for (int i = 0; i < n - 1 - j; i++) {
				if (citys
						.get(i)
						.getCharindex()
						.compareTo(
								citys.get(i + 1).getCharindex()) > 0) {
					Cityinfo temp = citys.get(i);
					citys.set(i, citys.get(i + 1));
					citys.set(i + 1, temp);
				}
			}
		}
	}

	private void initViews() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering runs on every change to the text.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		filterDateList = new ArrayList<Cityinfo>();
		if (TextUtils.isEmpty(filterStr)) {
			// An empty query reuses the full list object itself, so the sort below reorders
			// mCityNames in place.
			filterDateList = mCityNames;
		} else {
			filterDateList.clear();
			for (Cityinfo district : mCityNames) {
				String name = district.getName();
				// A city matches if its name contains the text or its pinyin starts with the
				// lowercased text; typing "Bei" matches names whose pinyin begins with "bei".
				if (name.indexOf(filterStr.toString()) != -1 // 中文
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString().toLowerCase())) { // 拼音
					filterDateList.add(district);
				}

			}
		}
		boolean isshow = etSearch.isVisibile();
		mLocationAdapter.setShow(!isshow);
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		mLocationAdapter.updateListView(filterDateList);

	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case GET_CITY_LIST_HOT:
			// Only the hot-city request shows the progress dialog, and callAfterDataBack closes it
			// for that same request.
			progressBar.show();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case GET_CITY_LIST_HOT:
			progressBar.cancel();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
		ByxArrayResult<Cityinfo> mResult;
		switch (information) {
		case GET_CITY_LIST_ALL:
			mResult = (ByxArrayResult<Cityinfo>) baseResult;
			// These take the place of the cities LoadDBTask found kept.
			mCityNames = mResult.getObjects();
			// The hot request is sent only after all cities succeed; if this request fails, the
			// failure callbacks mark the hot list as done instead.
			getHotCityList();
			break;
		case GET_CITY_LIST_HOT:
			mResult = (ByxArrayResult<Cityinfo>) baseResult;
			hotCties = mResult.getObjects();
			hotgeted = true;
			if (dbgeted) {
				keepCities();
				mLocationAdapter.setHotCties(hotCties);
				mLocationAdapter.setLastCties(visit_citys);
				mLocationAdapter.setLocCity(locationCity);
				mLocationAdapter.setList(mCityNames);
				setAdapter(mCityNames);
				mLocationAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		// With no cities from the service the kept ones are shown, once they are read.
		hotgeted = true;
		if (dbgeted)
			getVisitCityList_done();
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		// Handled the same way as a server failure: the hot list counts as done so that the kept
		// cities can be shown.
		hotgeted = true;
		if (dbgeted)
			getVisitCityList_done();
	}

	private class LoadDBTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Set while the read runs and cleared again in onPostExecute.
		 */
		boolean loading;
		/** The cities kept the last time, read off the main thread. */
		ArrayList<Cityinfo> kept;

		public LoadDBTask() {
			loading = false;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (!loading) {
				loading = true;
				// Both tables are read on the worker thread; onPostExecute runs on the main thread
				// after these fields are set.
				visit_citys = mClient.select();
				kept = mClient2.select();
				// A kept list whose first city is under "Z" is reversed so that it starts from the
				// other end of the alphabet.
				if (kept != null && !kept.isEmpty()
						&& "Z".equals(kept.get(0).getCharindex())) {
					Collections.reverse(kept);
					log_w("Collections.reverse(mCityNames)");
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			loading = false;
			// The kept cities stand in only until the service's have come.
			if (mCityNames.isEmpty() && kept != null) {
				mCityNames = kept;
			}
			// Runs even when the kept cities are not used, so dbgeted is set once the read ends in
			// every case.
			getVisitCityList_done();
		}

	}
}
