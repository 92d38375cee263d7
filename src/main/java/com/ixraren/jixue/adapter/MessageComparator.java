/*
 * Orders map entries by their MessageItem's lastChatTime, larger values first, and returns 0 for
 * equal times. MessageAdapter sorts its entries with it to set the row order.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.jixue.model.MessageItem;

import java.util.Comparator;
import java.util.Map;

// 按时间戳倒序排列
class MessageComparator implements Comparator {

	final MessageAdapter owner;

	MessageComparator(MessageAdapter adapter) {
		owner = adapter;
	}

	@Override
	public int compare(Object obj, Object obj1) {
		return compareEntries((Map.Entry) obj, (Map.Entry) obj1);
	}

	public int compareEntries(Map.Entry<String, MessageItem> entry, Map.Entry<String, MessageItem> entry1) {
		// For example, times 200 and 100 give -1, so the entry with 200 comes first.
		return entry.getValue().lastChatTime == entry1.getValue().lastChatTime ? 0
				: entry.getValue().lastChatTime > entry1.getValue().lastChatTime ? -1 : 1;
	}
}
