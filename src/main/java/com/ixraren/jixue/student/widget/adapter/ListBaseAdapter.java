/*
 * Holds the given list by reference, so later changes to it show in getItem; subclasses supply
 * count, ids and views.
 */
package com.ixraren.jixue.student.widget.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 以列表为数据的适配器：位置上的数据即列表中的元素。
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {

	private List<T> items;

	public ListBaseAdapter(List<T> items) {
		this.items = items;
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}
}
