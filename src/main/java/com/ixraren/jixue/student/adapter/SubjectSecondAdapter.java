/*
 * Each row shows a Pair's second value in list_subject_second_item, in red for the selected
 * position and in black otherwise. setItemsAndSelection replaces the list and the selection
 * together, and each setter asks the list to redraw.
 */
package com.ixraren.jixue.student.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraren.jixue.student.R;

import java.util.ArrayList;

public class SubjectSecondAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Pair<String, String>> items;
	private int selectedPosition;

	public SubjectSecondAdapter(Context context,
			ArrayList<Pair<String, String>> items) {

		this.context = context;
		this.items = items;
	}

	public void setSelectedPosition(int position) {
		// Positions past the end fall back to 0, e.g. with 3 items position 3 selects row 0. A
		// negative position is stored as it is and highlights no row.
		if (position >= items.size())
			this.selectedPosition = 0;
		else
			this.selectedPosition = position;
		super.notifyDataSetChanged();
	}

	public void setItemsAndSelection(ArrayList<Pair<String, String>> items,
			int selection) {

		this.items = items;
		// Unlike setSelectedPosition, this stores the selection without checking it against the
		// size of the new items.
		this.selectedPosition = selection;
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
		SubjectSecondHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_subject_second_item, null);
			holder = new SubjectSecondHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SubjectSecondHolder) convertView.getTag();
		}
		// The Pair's second value is shown here, where SubjectAdapter shows the first.
		holder.textView.setText(items.get(position).second);
		if (selectedPosition == position) {
			holder.textView.setTextColor(Color.RED);
		} else {
			holder.textView.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	private class SubjectSecondHolder {

		public TextView textView;

		public SubjectSecondHolder(View convertView) {
			textView = (TextView) convertView.findViewById(R.id.text);
		}
	}
}
