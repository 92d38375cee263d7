/*
 * Lists label/value pairs, showing only the first string of each pair in a reusable row. A tap on
 * a row goes through a CommonIssueClickListener, which passes both strings of that row's pair to
 * the pick listener.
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
import com.ixraren.jixue.util.DialogHelper;

import java.util.ArrayList;

public class CommonIssueAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Package-private so CommonIssueClickListener can read the pair at click time.
	 */
	ArrayList<Pair<String, String>> items;
	/**
	 * Package-private for the same reason; it receives both strings of the tapped pair.
	 */
	DialogHelper.ItemPickListener callback;

	public CommonIssueAdapter(Context context, ArrayList<Pair<String, String>> items,
			DialogHelper.ItemPickListener listener) {
		this.context = context;
		this.items = items;
		this.callback = listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		CommonIssueViewHolder holder;
		View view = convertView;

		if (view == null) {
			view = LayoutInflater.from(context).inflate(AppResources.layout.list_common_issue_item, null);
			holder = new CommonIssueViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (CommonIssueViewHolder) view.getTag();
		}
		// A new listener is set on every bind because a recycled row may now stand for a different
		// position.
		view.setOnClickListener(new CommonIssueClickListener(this, position));
		holder.label.setText(items.get(position).first);

		return view;
	}

	private class CommonIssueViewHolder {
		public TextView label;

		public CommonIssueViewHolder(View view) {
			label = (TextView) view.findViewById(AppResources.ViewIds.text);
		}
	}

}
