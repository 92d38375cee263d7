/*
 * Shows each ChatItem as a list_question_msg_item row. The row has a title bar coloured by the
 * question status, a status label, the question title and text, and a date formatted from the
 * item's timestamp. Views are cached in a QuestionMsgHolder kept as the row tag and reused when
 * the list recycles a row.
 */
package com.ixraren.jixue.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraren.jixue.model.ChatItem;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.util.CommonUtil;
import com.ixraren.jixue.util.StatusMapper;

import java.util.ArrayList;

public class QuestionMsgAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The adapter keeps the caller's list by reference, so changes to it appear once
	 * notifyDataSetChanged is called.
	 */
	ArrayList<ChatItem> messages;

	public QuestionMsgAdapter(Context context,
			ArrayList<ChatItem> messages) {

		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuestionMsgHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_question_msg_item, null);
			holder = new QuestionMsgHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (QuestionMsgHolder) convertView.getTag();
		}
		// The item is read after the holder is ready, so the same binding runs for new and
		// recycled rows.
		ChatItem msg = messages.get(position);
		// The title bar colour and the label are both mapped from msg.questionStatus.
		holder.titleBar.setBackgroundResource(StatusMapper.
				getStatusTitleBar(msg.questionStatus));
		holder.statusText.setText(StatusMapper.getStatusText(msg.questionStatus));
		holder.titleText.setText(msg.questionTitle);
		holder.bodyText.setText(msg.questionText);
		holder.dateText.setText(CommonUtil.formatDateTime(msg.timestamp));
		return convertView;
	}

	private class QuestionMsgHolder {

		/**
		 * titleBar is kept as a plain View because only its background is set.
		 */
		public View titleBar;
		public TextView dateText, statusText, titleText, bodyText;

		public QuestionMsgHolder(View convertView) {
			titleBar = convertView.findViewById(R.id.titlebar);
			dateText = (TextView) convertView.findViewById(R.id.date);
			statusText = (TextView) convertView.findViewById(R.id.stutas);
			titleText = (TextView) convertView.findViewById(R.id.title);
			bodyText = (TextView) convertView.findViewById(R.id.text);
		}
	}
}
