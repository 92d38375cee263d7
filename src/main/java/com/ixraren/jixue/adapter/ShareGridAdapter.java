/*
 * Feeds a grid of six share targets. Icons and labels are parallel arrays indexed by position. The
 * count comes from the icon array, so both arrays must keep the same length and order. getItem
 * returns null and getItemId returns 0 for every cell, so click handlers have to work from the
 * position.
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

/**
 * @ClassName ShareGridAdapter.java
 * @Description 分享
 */
public class ShareGridAdapter extends BaseAdapter {

	private Context context;
	private int[]shareIcons = {
			AppResources.DrawableRes.umeng_socialize_wechat,
			AppResources.DrawableRes.umeng_socialize_wxcircle,
			AppResources.DrawableRes.umeng_socialize_sina_on,
			AppResources.DrawableRes.umeng_socialize_qq_on,
			AppResources.DrawableRes.umeng_socialize_qzone_on,
			AppResources.DrawableRes.umeng_socialize_tx_on
	};
	
	private String[] shareLabels = {
			"微信",
			"朋友圈",
			"新浪微博",
			"QQ",
			"QQ空间",
			"腾讯微博"
	};
	
	/**
	 * Kept as a field but refilled on every getView call, so it refers only to the cell being
	 * bound.
	 */
	private ShareViewHolder holder;
	
	public ShareGridAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return shareIcons.length ;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(AppResources.layout.grid_share_item, null);
			holder = new ShareViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ShareViewHolder)convertView.getTag();
		}
		// The same position picks both arrays, so the icon at index 2 is paired with the label at
		// index 2.
		holder.icon.setImageResource(shareIcons[position]);
		holder.label.setText(shareLabels[position]);
		return convertView;
	}

	private class ShareViewHolder {

		public TextView label;
		public ImageView icon;

		public ShareViewHolder(View convertView) {
			label = (TextView) convertView.findViewById(AppResources.ViewIds.share_text);
			icon = (ImageView) convertView.findViewById(AppResources.ViewIds.share_image);
		}
	}

}
