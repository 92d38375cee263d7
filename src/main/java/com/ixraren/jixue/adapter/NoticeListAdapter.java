/*
 * Shows each notice as one row with its title, summary and creation-time text, in list order.
 * getView inflates the notice layout only when no recycled view is passed in. It keeps a
 * NoticeHolder in the view's tag so later calls skip the view lookups.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.model.ContactInfo;

import java.util.ArrayList;

public class NoticeListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ContactInfo> notices;

	public NoticeListAdapter(Context context, ArrayList<ContactInfo> notices) {
		this.context = context;
		this.notices = notices;
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(AppResources.layout.list_xuetuan_notice_item, null);
			holder = new NoticeHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (NoticeHolder) convertView.getTag();
		}
		// Title, summary and time are all read from the entry at this position.
		holder.titleView.setText(notices.get(position).title);
		holder.contentView.setText(notices.get(position).summary);
		holder.timeView.setText(notices.get(position).createdAtText);
		return convertView;
	}

	/**
	 * Holds the three TextViews, which are looked up once per inflated view.
	 */
	private class NoticeHolder {
		private TextView titleView;
		private TextView contentView;
		private TextView timeView;

		public NoticeHolder(View v) {
			titleView = (TextView) v.findViewById(AppResources.ViewIds.title);
			contentView = (TextView) v.findViewById(AppResources.ViewIds.content);
			timeView = (TextView) v.findViewById(AppResources.ViewIds.time);
		}
	}
}
