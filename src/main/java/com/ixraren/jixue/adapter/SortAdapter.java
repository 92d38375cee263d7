/*
 * Lists label/value pairs, showing the first string of each pair, and highlights the selected
 * index with red text and a red divider. The no-argument constructor fills in four default
 * options, and the first of them has an empty value.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraren.jixue.AppResources;

import java.util.ArrayList;

public class SortAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Pair<String, String>> options;
	/**
	 * Defaults to 0, so the first option is highlighted until setSelected is called.
	 */
	private int selectedIndex;

	public SortAdapter(Context context, ArrayList<Pair<String, String>> options) {
		this.context = context;
		this.options = options;
	}

	public SortAdapter(Context context) {
		this.context = context;
		options = new ArrayList<Pair<String, String>>();
		options.add(new Pair<String, String>("智能排序", ""));
		options.add(new Pair<String, String>("最受欢迎", "popular"));
		options.add(new Pair<String, String>("课时费从低到高", "asc"));
		options.add(new Pair<String, String>("课时费从高到低", "desc"));
	}

	public void setSelected(int index) {
		selectedIndex = index;
		// Redraws the rows so the highlight moves to the new index. No range check is made, and an
		// index outside the list simply highlights no row.
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SortViewHolder holder;
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(AppResources.layout.list_strs_item, null);
			holder = new SortViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (SortViewHolder) view.getTag();
		}
		holder.label.setText(options.get(position).first);
		// Both branches set the text and divider colours because a recycled row may still carry
		// the previous highlight.
		if (selectedIndex == position) {
			// 0xffff0000 is opaque red in ARGB.
			holder.label.setTextColor(0xffff0000);
			holder.divider.setBackgroundColor(0xffff0000);
		} else {
			// 0xff000000 is opaque black.
			holder.label.setTextColor(0xff000000);
			holder.divider.setBackgroundColor(context.getResources().getColor(AppResources.ColorRes.activity_back));
		}
		return view;
	}

	private class SortViewHolder {
		public TextView label;
		public View divider;

		public SortViewHolder(View view) {
			label = (TextView) view.findViewById(AppResources.ViewIds.text);
			divider = (View) view.findViewById(AppResources.ViewIds.divider);
		}
	}

}
