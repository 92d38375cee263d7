/*
 * Supplies one ImageView per Pair, showing the icon that AppConstants.SUBJECT_INFO_BY_CODE holds
 * for the Pair's second value, and reuses a recycled view instead of creating a new one.
 */
package com.ixraren.jixue.student.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixraren.jixue.util.AppConstants;

import java.util.ArrayList;

public class ImageAdapter2 extends BaseAdapter {

	private Context context;
	private ArrayList<Pair<String, String>> items;
	public int selectedPosition;

	public ImageAdapter2(Context context,
			ArrayList<Pair<String, String>> items) {

		this.context = context;
		this.items = items;
		this.selectedPosition = 0;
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
		final Pair<String, String> Pair = items.get(position);
		ImageView itemView;
		if (convertView == null) {
			// No layout is inflated, because a bare ImageView is the whole cell.
			itemView = new ImageView(context);
		} else {
			itemView = (ImageView) convertView;
		}
		itemView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		itemView.setAdjustViewBounds(true);
		// The Pair's second element is the lookup code, and its first element plays no part in
		// what is shown.
		itemView.setImageResource(AppConstants.SUBJECT_INFO_BY_CODE.get(Pair.second).iconResId);
		return itemView;
	}

}
