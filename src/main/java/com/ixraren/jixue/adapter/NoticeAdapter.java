/*
 * Binds a list of ExtendedUserInfo notices to rows inflated from list_xuetuan_notice_item, using
 * the holder pattern: a new row gets a NoticeHolder stored as its tag, and a recycled row reuses
 * that holder, so findViewById runs once per row view.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.model.ExtendedUserInfo;

import java.util.ArrayList;

/**
 * A list of notices. Each row shows the title and summary fields of an ExtendedUserInfo.
 */
public class NoticeAdapter extends BaseAdapter{
	
	/**
	 * Holds the title and content text views of one row; its lookups run once, when the row is
	 * inflated.
	 */
	public class NoticeHolder {
		public TextView titleView;
		public TextView contentView;
		
		public NoticeHolder(View root) {
			this.titleView = (TextView) root.findViewById(AppResources.ViewIds.title);
			this.contentView = (TextView) root.findViewById(AppResources.ViewIds.content);
		}
	}
	
	private Context context;
	private ArrayList<ExtendedUserInfo> notices;
	public NoticeAdapter(Context context , ArrayList<ExtendedUserInfo> notices) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view;
		NoticeHolder holder;
		// A recycled convertView carries the NoticeHolder set when it was inflated, so the cast on
		// getTag matches.
		if(convertView == null) {
			view = LayoutInflater.from(context).inflate(AppResources.layout.list_xuetuan_notice_item, null);
			holder = new NoticeHolder(view);
			view.setTag(holder);
		}
		else{
			view = convertView;
			holder = (NoticeHolder) view.getTag();
		}
		holder.titleView.setText(notices.get(position).title);
		holder.contentView.setText(notices.get(position).summary);
		return view;
	}

}
