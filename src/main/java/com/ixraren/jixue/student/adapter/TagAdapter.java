/*
 * Shows tags from Pairs in a grid_kemu_tag_item cell with the Pair's first value. Selected tags
 * get a green background and the others blue. The selection lives in the public selectedIndexes
 * array, which callers write directly, and setItems swaps the data and redraws.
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

public class TagAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Pair<String, String>> items;
	/**
	 * Writing into this array does not redraw the grid by itself, so the caller has to call
	 * notifyDataSetChanged. The indexes are positions in items, so after setItems they may point
	 * at other tags.
	 */
	public int[] selectedIndexes;

	public TagAdapter(Context context,
			ArrayList<Pair<String, String>> items) {

		this.selectedIndexes = new int[] {
				-1, -1
		};// 最多选中两项，-1 表示未选
		this.context = context;
		this.items = items;
	}

	public void setItems(ArrayList<Pair<String, String>> items) {
		this.items = items;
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
		TagHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grid_kemu_tag_item, null);
			holder = new TagHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (TagHolder) convertView.getTag();
		}
		holder.tagNameView.setText(items.get(position).first);
		boolean selected = false;
		// A linear scan over the slots, where -1 never equals a position, so empty slots match no
		// cell.
		for (int i = 0; i < selectedIndexes.length; i++) {
			if (position == selectedIndexes[i]) {
				selected = true;
				break;
			}
		}
		if (selected) {
			holder.tagNameView
					.setBackgroundResource(R.drawable.bt_back_green_corner_normal);
		} else {
			holder.tagNameView
					.setBackgroundResource(R.drawable.bt_back_blue_corner_normal);
		}
		return convertView;
	}

	private class TagHolder {

		public TextView tagNameView;

		public TagHolder(View convertView) {

			tagNameView = (TextView) convertView.findViewById(R.id.tagname);
		}
	}
}
