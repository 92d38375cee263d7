/*
 * Shows each Models.Flow payment record in a list_pay_record_item row with its creation time,
 * money, midou and a status label. The label's text and colour depend on the status. Views are
 * cached in a PayRecordHolder held in the row tag, so recycled rows skip findViewById.
 */
package com.ixraren.jixue.student.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraren.jixue.json.Models;
import com.ixraren.jixue.student.R;

import java.util.ArrayList;

public class PayRecordAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Models.Flow> items;

	public PayRecordAdapter(Context context,
			ArrayList<Models.Flow> items) {

		this.context = context;
		this.items = items;

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayRecordHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_pay_record_item, null);
			holder = new PayRecordHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PayRecordHolder) convertView.getTag();
		}
		Models.Flow flow = items.get(position);
		// createTime is shown exactly as stored, with no reformatting.
		holder.createTimeText.setText(flow.createTime);
		// money is shown with a ￥ prefix. midou goes to the midou field.
		holder.moneyText.setText("￥" + flow.money);
		// Concatenation with "" yields text, because an int passed to setText would be taken as a
		// resource id.
		holder.midouText.setText("" + flow.midou);
		// Only statuses 0, 1 and 2 are handled. Any other value leaves the status text and colour
		// untouched, so a recycled row keeps what it last showed.
		switch (flow.status) {
		case 0:// 未支付状态
			// The int passed to setText here is a string resource id, so the label comes from the
			// app's string resources.
			holder.statusText.setText(R.string.charge_status_create);
			holder.statusText.setTextColor(context.getResources().getColor(
					R.color.activity_blue));
			break;
		case 1:// 已经支付
			holder.statusText.setText(R.string.charge_status_done);
			// Paid rows use a fixed platform colour constant, while the other two cases resolve a
			// colour resource.
			holder.statusText.setTextColor(Color.GREEN);
			break;
		case 2:// 过期充值单
			holder.statusText.setText(R.string.charge_status_overdue);
			holder.statusText.setTextColor(context.getResources().getColor(
					R.color.text_dark_gray));
			break;
		}
		return convertView;
	}

	private class PayRecordHolder {

		public TextView statusText, createTimeText, moneyText, midouText;

		/**
		 * findViewById runs only once for each inflated row, and later binds reuse these
		 * references.
		 */
		public PayRecordHolder(View convertView) {
			createTimeText = (TextView) convertView
					.findViewById(R.id.create_time);
			moneyText = (TextView) convertView.findViewById(R.id.money);
			midouText = (TextView) convertView.findViewById(R.id.midou);
			statusText = (TextView) convertView.findViewById(R.id.status);
		}
	}

}
