/*
 * Lists subjects from Pairs, showing each Pair's first value in a list_subject_item row. The
 * selected row gets a white background and the others get subject_back_gray. setSelectedPosition
 * moves the highlight and redraws the list.
 */
package com.ixraren.jixue.student.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraren.jixue.student.R;

import java.util.ArrayList;

public class SubjectAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Pair<String, String>> items;
	/**
	 * Defaults to 0, so the first row is highlighted until setSelectedPosition is called. No range
	 * check is made, and a value outside the list highlights no row.
	 */
	private int selectedPosition;

	public SubjectAdapter(Context context,
			ArrayList<Pair<String, String>> items) {

		this.context = context;
		this.items = items;
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		super.notifyDataSetChanged();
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
		SubjectHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_subject_item, null);
			holder = new SubjectHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SubjectHolder) convertView.getTag();
		}
		holder.textView.setText(items.get(position).first);
		// Both branches set the background, so a recycled row drops any highlight from its earlier
		// position.
		if (selectedPosition == position) {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.white));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.subject_back_gray));
		}
		return convertView;
	}

	private class SubjectHolder {

		public TextView textView;

		public SubjectHolder(View convertView) {
			textView = (TextView) convertView.findViewById(R.id.text);
		}
	}
}
