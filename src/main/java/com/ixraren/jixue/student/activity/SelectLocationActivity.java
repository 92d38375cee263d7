/*
 * Hosts a place-search screen built on the map SDK's point-of-interest search. onCreate
 * initialises the SDK, wires the search button and the list, and registers a listener on a new
 * PoiSearch. The home button returns, with result 200, the adapter item at the shared
 * LocationItem.selectedIndex as the place extra once an adapter exists, then finishes. onDestroy
 * releases the PoiSearch, and toItems wraps search hits into LocationItem objects and resets the
 * shared selection.
 */
package com.ixraren.jixue.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.student.adapter.SelectLocationAdapter;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectLocationActivity extends BaseActivity {

	/**
	 * Pairs a search hit with a selection index that is static, so the index is one value shared
	 * by every item, not a per-item flag.
	 */
	public static class LocationItem {
		public PoiInfo poiInfo;
		public static int selectedIndex = 0;
	}

	private static final String TAG = SelectLocationActivity.class
			.getSimpleName();
	private EditText inputEdit;
	private PoiSearch poiSearch = null;
	private GeoCoder geoCoder = null;
	private TextView titleText;
	private LatLng latLng = null;
	private ImageView searchIcon;
	private ArrayList<LocationItem> items;
	private static int resultCountA = 0, resultCountB = 0;
	private HashMap<String, Boolean> checkedStates = new HashMap<String, Boolean>();
	Context context;
	ListView locationList;
	SelectLocationAdapter locationAdapter;
	ArrayList<PoiInfo> poiResults;
	private int maxResults = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised with the application context before the layout is inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_select_location);
		context = this;
		((TextView) findViewById(R.id.home_left))
				.setText(R.string.title_activity_date);
		findViewById(R.id.home).setOnClickListener(this);

		inputEdit = (EditText) findViewById(R.id.input_edit);
		findViewById(R.id.search_place).setOnClickListener(this);
		poiSearch = PoiSearch.newInstance();
		poiSearch
				.setOnGetPoiSearchResultListener(new LocationPoiSearchListener(
						this));
		locationList = (ListView) findViewById(R.id.locationList);
		locationList.setOnItemClickListener(new LocationItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			// Without an adapter no result is set, and the screen just finishes.
			if (locationAdapter != null) {
				Intent intent = new Intent();
				// Reads the adapter item at the shared index as a String, only once locationAdapter
				// has been set.
				intent.putExtra("place",
						(String) locationAdapter.getItem(LocationItem.selectedIndex));
				setResult(200, intent);
			}
			super.releaseAndFinish();
			break;
		case R.id.search_place:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden first; an empty query then only produces a toast.
			imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
			if (inputEdit.getText().toString().equals("")) {
				ToastUtils.showToastText("请先输入您要搜索的地址");
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the search object before the base class tears the activity down.
		poiSearch.destroy();
		super.onDestroy();
	}

	public ArrayList<LocationItem> toItems(ArrayList<PoiInfo> list) {
		ArrayList<LocationItem> temp = new ArrayList<SelectLocationActivity.LocationItem>();
		// Keeps the hits in their original order; an empty list gives an empty result.
		for(int n=0;n<list.size();n++) {
			LocationItem item = new LocationItem();
			item.poiInfo = list.get(n);
			temp.add(item);
		}
		// Every new result set starts with its first entry selected.
		LocationItem.selectedIndex = 0;
		return temp;
	}


}
