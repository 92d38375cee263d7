/*
 * Shows a map of message items keyed by string as a list ordered by lastChatTime, newest first,
 * using MessageComparator. sortedKeys turns list positions into map keys and is rebuilt by
 * sortKeys at construction and on every notifyDataSetChanged. Callers that change the map must
 * therefore call notifyDataSetChanged before the list sees the new order. getView binds the name,
 * type label, colours, time, avatar and unread badges, and stores the item in the row's holder so
 * that the shared click listeners can reach it through the view's tag.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.image.ImageLoaderHelper;
import com.ixraren.jixue.model.MessageItem;
import com.ixraren.jixue.util.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's map is held by reference, so entries the caller adds or removes appear after
	 * the next notifyDataSetChanged.
	 */
	private HashMap<String, MessageItem> messages;
	/**
	 * Entry i holds the map key shown at list position i.
	 */
	private ArrayList<String> sortedKeys;
	private View.OnLongClickListener longClickListener;
	private View.OnClickListener clickListener;

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	public MessageAdapter(Context context, HashMap<String, MessageItem> messages, View.OnClickListener clickListener,
			View.OnLongClickListener longClickListener) {
		this.context = context;
		this.messages = messages;
		this.sortedKeys = new ArrayList<String>();
		this.longClickListener = longClickListener;
		this.clickListener = clickListener;
		sortKeys();
	}

	@SuppressWarnings("unchecked")
	private void sortKeys() {
		List<Map.Entry<String, MessageItem>> entryList = new ArrayList<Map.Entry<String, MessageItem>>(
				messages.entrySet());
		// MessageComparator is a raw Comparator, which is the reason for the unchecked suppression
		// on this method.
		Collections.sort(entryList, new MessageComparator(this));
		sortedKeys.clear();
		int unreadCount = 0;
		for (int i = 0; i < entryList.size(); i++) {
			sortedKeys.add(entryList.get(i).getKey());
			unreadCount += entryList.get(i).getValue().unread;
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Re-sorting before the super call makes getCount and getView use the new order when the
		// list redraws.
		sortKeys();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return sortedKeys.size();
	}

	public MessageItem getMessage(int position) {
		// position must be below getCount(). A key that is no longer in the map yields null.
		return messages.get(sortedKeys.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Public so that code outside this adapter can read the message from a row's tag.
	 */
	public class MessageViewHolder {
		public ImageView avatar;
		public ImageView systemUnread;
		public TextView nameText;
		public TextView contentText;
		public TextView timeText;
		public TextView chatUnread;
		public MessageItem message;

		public MessageViewHolder(View view) {
			avatar = (ImageView) view.findViewById(AppResources.ViewIds.photo);
			systemUnread = (ImageView) view.findViewById(AppResources.ViewIds.unread_xitong);
			nameText = (TextView) view.findViewById(AppResources.ViewIds.name);
			contentText = (TextView) view.findViewById(AppResources.ViewIds.text);
			timeText = (TextView) view.findViewById(AppResources.ViewIds.timestamp);
			chatUnread = (TextView) view.findViewById(AppResources.ViewIds.unread_chat);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(AppResources.layout.list_msg_item, null);
			holder = new MessageViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (MessageViewHolder) view.getTag();
		}
		// Both this lookup and getMessage go through sortedKeys, so they always return the same
		// item for a position.
		MessageItem item = messages.get(sortedKeys.get(position));
		holder.nameText.setText(item.name);
		holder.contentText.setText(item.getTypeLabel());
		// Names for chatType 2 to 5 are blue; all other values are black.
		switch (item.chatType) {
		case 2:
		case 3:
		case 4:
		case 5:
			holder.nameText.setTextColor(context.getResources().getColor(AppResources.ColorRes.activity_blue));
			break;
		default:
			holder.nameText.setTextColor(context.getResources().getColor(AppResources.ColorRes.text_black));
			break;
		}
		// A positive unread count turns the content blue and also drives the unread badges below.
		if (item.unread > 0) {
			holder.contentText.setTextColor(context.getResources().getColor(AppResources.ColorRes.activity_blue));
		} else {
			holder.contentText.setTextColor(context.getResources().getColor(AppResources.ColorRes.text_dark_gray));
		}
		holder.timeText.setText(CommonUtil.formatTime(item.lastChatTime));
		// listType 2 and 3 use fixed drawables, while 1 and 4 load the sender image. Any other listType
		// leaves whatever avatar the recycled row last showed.
		switch (item.listType) {
		case 2:
			holder.avatar.setImageResource(AppResources.DrawableRes.icon_msg_kefu_photo);
			break;
		case 1:
		case 4:
			ImageLoaderHelper.getInstance().displayImage(item.photo, holder.avatar);
			break;
		case 3:
			holder.avatar.setImageResource(AppResources.DrawableRes.icon_msg_xitong_photo);
			break;
		case 0:
		}
		switch (item.listType) {
		case 1:
		case 2:
		case 4:
			holder.systemUnread.setVisibility(View.GONE);
			if (item.unread > 0) {
				holder.chatUnread.setVisibility(View.VISIBLE);
				// Counts from 1 to 99 are shown as they are. For example, 150 shows "99+".
				if (item.unread <= 99) {
					holder.chatUnread.setText("" + item.unread);
				} else {
					holder.chatUnread.setText("99+");
				}
			} else {
				holder.chatUnread.setVisibility(View.GONE);
			}
			break;
		case 3:
			holder.chatUnread.setVisibility(View.GONE);
			if (item.unread > 0) {
				holder.systemUnread.setVisibility(View.VISIBLE);
			} else {
				holder.systemUnread.setVisibility(View.GONE);
			}
			break;
		// For listType 0 and unlisted values, both badges keep the visibility the recycled row last
		// had.
		case 0:
		}
		// Click listeners only receive the View, so they can get the item with getTag() and this
		// field.
		holder.message = item;
		// Both listeners are shared by every row and are set on each bind, including for recycled
		// views.
		view.setOnLongClickListener(longClickListener);
		view.setOnClickListener(clickListener);
		return view;
	}
}
