/*
 * Shows each Models.Item in a list_pay_item row. The item's width and height go into the midou and
 * money texts, its label into the tips text, and enabled decides whether the selection dot and
 * check mark show. Child views are cached in a PayHolder kept as the row's tag, so recycled rows
 * skip findViewById.
 */
package com.ixraren.jixue.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.json.Models;
import com.ixraren.jixue.student.R;

import java.util.ArrayList;

public class PayAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Models.Item> items;

	public PayAdapter(Context context, ArrayList<Models.Item> items) {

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
		PayHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_pay_item, null);
			holder = new PayHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PayHolder) convertView.getTag();
		}
		Models.Item item = items.get(position);
		// Concatenating with "" turns the number into text, whereas an int passed to setText would
		// be taken as a string resource id.
		holder.midouText.setText("" + item.width);
		holder.moneyText.setText("" + item.height);
		holder.cashTipsText.setText(item.label);
		// Both branches set visibility, so a recycled row never keeps marks from its earlier item.
		// INVISIBLE keeps the space, so the row's layout does not shift.
		if (item.enabled) {
			holder.selectDot.setVisibility(View.VISIBLE);
			holder.selectCheck.setVisibility(View.VISIBLE);
		} else {
			holder.selectDot.setVisibility(View.INVISIBLE);
			holder.selectCheck.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class PayHolder {

		private TextView midouText, moneyText, cashTipsText;
		private ImageView selectDot, selectCheck;

		public PayHolder(View convertView) {
			selectDot = (ImageView) convertView.findViewById(R.id.select_dot);
			selectCheck = (ImageView) convertView
					.findViewById(R.id.select_duigou);
			midouText = (TextView) convertView.findViewById(R.id.midou);
			moneyText = (TextView) convertView.findViewById(R.id.money);
			cashTipsText = (TextView) convertView.findViewById(R.id.cash_tips);
		}
	}

}
