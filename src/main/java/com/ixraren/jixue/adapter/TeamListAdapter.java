/*
 * Splits a list of teams into two groups for a PinnedSectionListView: joined teams under one
 * header, then teams not joined under another. Rows are built in the constructor and rebuilt from
 * the shared team list on each notifyDataSetChanged. Header rows are reported as pinnable. getView
 * recycles one layout per view type through ItemViewHolder tags and fills team rows with photo,
 * name, member count and description.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.image.ImageLoaderHelper;
import com.ixraren.jixue.model.ItemViewHolder;
import com.ixraren.jixue.model.Xuetuan;
import com.ixraren.jixue.widget.self.PinnedSectionListView;

import java.util.ArrayList;

public class TeamListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedItemChecker {
	private Context context;
	private ArrayList<Xuetuan> teams;
	private ArrayList<TeamListItem> items;

	public TeamListAdapter(Context context, ArrayList<Xuetuan> items) {
		this.context = context;
		this.teams = items;
		this.items = new ArrayList<TeamListItem>();
		// Rows are built here so the list has content before any notifyDataSetChanged call.
		rebuildItems();
	}

	@Override
	public void notifyDataSetChanged() {
		// Rows are rebuilt before the base call so the list sees the new rows.
		rebuildItems();
		super.notifyDataSetChanged();
	}

	private void rebuildItems() {
		items.clear();
		boolean titleAppend = false;
		for (int i = 0; i < teams.size(); i++) {
			Xuetuan xueTuan = teams.get(i);
			if (xueTuan.joined) {
				// A header is added only before a group's first team, so an empty group gets no
				// header, and an empty team list gives no rows at all.
				if (!titleAppend) {
					items.add(new TeamListItem(TeamListItem.typeHeader, "我的学团"));
					titleAppend = true;
				}
				items.add(new TeamListItem(TeamListItem.typeItem, xueTuan));
			}
		}
		// The flag is reset so the second group gets its own header.
		titleAppend = false;
		for (int i = 0; i < teams.size(); i++) {
			Xuetuan xueTuan = teams.get(i);
			if (!xueTuan.joined) {
				if (!titleAppend) {
					items.add(new TeamListItem(TeamListItem.typeHeader, "推荐学团"));
					titleAppend = true;
				}
				items.add(new TeamListItem(TeamListItem.typeItem, xueTuan));
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).viewType;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only header rows, type 0, are reported as pinnable.
		return viewType == TeamListItem.typeHeader;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position).data;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = null;
		TeamListItem item = items.get(position);
		switch (item.viewType) {
		case TeamListItem.typeHeader:
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(AppResources.layout.list_xuetuan_title_item, null);

				holder = new ItemViewHolder(convertView);
				convertView.setTag(holder);

			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			break;
		case TeamListItem.typeItem:
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(AppResources.layout.list_xuetuan_item, null);
				holder = new ItemViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();

			}
			break;
		}
		switch (item.viewType) {
		case TeamListItem.typeHeader:
			holder.getTopView().setText((String) item.data);
			break;
		case TeamListItem.typeItem:
			Xuetuan team = (Xuetuan) item.data;
			ImageLoaderHelper.getInstance().displayImage(team.photoUrl, holder.getPhotoView());
			holder.getTopView().setText(team.channelName);
			// A team counts as full once its members reach the maximum: 20 of 20 shows the full
			// icon, and 19 of 20 shows the other icon.
			if (team.numOfUsers >= team.maxNumOfUsers) {
				holder.getCenterIconView().setImageResource(AppResources.DrawableRes.icon_tuan_list_full);
			} else {
				holder.getCenterIconView().setImageResource(AppResources.DrawableRes.icon_tuan_list_not_full);
			}
			// The count is shown against the maximum, for example "19/20".
			holder.getCenterView().setText(team.numOfUsers + "/" + team.maxNumOfUsers);
			holder.getBottomView().setText(team.description);
			break;
		}
		return convertView;
	}

	/**
	 * One row of the flat list: viewType picks the layout, and data is the header String or the
	 * Xuetuan that getView casts it to.
	 */
	public static class TeamListItem {
		public static final int typeHeader = 0;
		public static final int typeItem = 1;
		public int viewType;
		public Object data;

		public TeamListItem(int viewType, Object data) {
			this.viewType = viewType;
			this.data = data;
		}
	}
}
