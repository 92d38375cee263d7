/*
 * Recharge screen: lists the amounts cached as the "pay" component, keeps one selected, and the
 * pay button posts a recharge request for the selected item. The reply's detail "next" value is
 * handed to an AliPayThread started in the background. Entering and leaving are logged as
 * analytics events, and every exit goes through closePage. With no cached pay data the page closes
 * at once.
 */
package com.ixraren.jixue.student.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.model.PayData;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.media.ComponentCache;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.student.adapter.PayAdapter;
import com.ixraren.jixue.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class PayActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private static final int MSG_NONE = 0;
	private static final int MSG_ONE = 1;
	private static final int MSG_TWO = 2;
	private static final int MSG_THREE = 3;

	private PayAdapter adapter;
	private ListView listView;
	private ArrayList<Models.Item> items; 

	/**
	 * Starts at 0, so pressing pay without tapping a row charges the first item.
	 */
	private int selectedIndex = 0;

	Handler handler = new PayResultHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContent(this, R.layout.activity_pay);
		((TextView) findViewById(R.id.home_left)).setText(R.string.title_activity_pay);
		findViewById(R.id.home).setOnClickListener(this);
		findViewById(R.id.pay).setOnClickListener(this);

		listView = (ListView) findViewById(R.id.list);

		// 取得充值的充值金额列表
		Object component = ComponentCache.getInstance().get("pay");
		if (component != null) { 
			items = ((PayData) component).items;
			adapter = new PayAdapter(this, items);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			
			MobclickAgent.onEventValue(this, "charge_enter", 
					new HashMap<String, String>(), 0);
		}
		else {
			// Closing here also logs the charge_back event, even though no list was shown.
			closePage();
		} 
	}

	@Override
	public void onClick(View view)
	{ 
		int id = view.getId();

		if (id == R.id.home)
		{
			closePage();
		}
		else if (id == R.id.pay)
		{
			RequestTask task = new RequestTask(MSG_NONE,
					"https://www.edu.example/api/v1.1/student/money",
					RequestTask.MODE_POST, this);

			// The amount sent as "m" is the selected item's height field.
			task.execute("action", "recharge",
					"s", "2", 
					"m", "" + items.get(selectedIndex).height);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Models.Item item = (Models.Item) parent.getAdapter().getItem(position); 
		// Moves the enabled flag from the old row to the tapped one. Example: selected 0, tap 2,
		// so item 0 is disabled, item 2 enabled, selectedIndex becomes 2, and the list redraws.
		items.get(selectedIndex).enabled = false; 
		item.enabled = true;
		selectedIndex = position; 
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResult(ApiResponse response)
	{
		super.onResult(response); 

		if (response.result.resultCode == Result.CODE_OK) { 
			switch (response.id) {
				case MSG_NONE:
					try {                                    
						JSONObject json = new JSONObject(response.result.resultString);
						JSONObject detail = json.getJSONObject("detail");

						// The reply's detail.next value is passed on; a missing key or bad JSON is
						// caught and nothing is started.
						openPaymentUrl(detail.getString("next"));
					} catch (Exception e) {
						if (TupoApplication.debug) e.printStackTrace();
					}
					break;
			}
		}
	} 

	@Override
	public void onError(int requestId, int type, String message)
	{
		super.onError(requestId, type, message); 
		// The base handling runs first, then the raw server message is shown as a toast.
		ToastUtils.showToastText(message);
	}

	private void openPaymentUrl(String url)
	{
		AliPayThread thread = new AliPayThread(this, url);
		thread.start();
	}

	@Override
	public void onBackPressed()
	{
		closePage();
		super.onBackPressed(); 
	}

	/**
	 * Logs charge_back and then finishes, so the home button, back and missing data are all
	 * counted as a leave.
	 */
	protected void closePage()
	{ 
		MobclickAgent.onEventValue(this, "charge_back", 
				new HashMap<String, String>(), 0);
		
		releaseAndFinish();
	}
}
