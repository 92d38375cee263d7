/*
 * Turns a list of members into a flat list of header and member rows for a ListView with two view
 * types. rebuildItems puts role 4 members under a leader header, then role 6 and role 5 members
 * under one member header, and writes each group's count into its header text. Members with any
 * other role get no row. The constructor builds no rows, so getCount stays 0 until
 * notifyDataSetChanged is called, and each later call rebuilds from the shared member list before
 * the view refreshes. getView recycles one layout per view type through ItemViewHolder tags.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.model.GradeData;
import com.ixraren.jixue.image.ImageLoaderHelper;
import com.ixraren.jixue.media.ComponentCache;
import com.ixraren.jixue.model.ItemViewHolder;
import com.ixraren.jixue.model.Member;

import java.util.ArrayList;

public class MemberListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Member> members;
	/**
	 * These are the rows actually shown; each entry wraps either a header label String or a
	 * Member.
	 */
	private ArrayList<MemberListItem> items;
	/**
	 * Both header rows are created once and reused on every rebuild; only their text changes.
	 */
	private MemberListItem leaderHeader;
	private MemberListItem memberHeader;
	private int tuanzhangCount;
	private int memberCount;

	public MemberListAdapter(Context context, ArrayList<Member> items) {
		this.context = context;
		this.members = items;
		this.items = new ArrayList<MemberListItem>();
		leaderHeader = new MemberListItem(MemberListItem.typeHeader, "团长");
		memberHeader = new MemberListItem(MemberListItem.typeHeader, "团员");
	}

	@Override
	public void notifyDataSetChanged() {
		// Rows are rebuilt before the base call so the ListView reads counts and types from the
		// new rows.
		rebuildItems();
		super.notifyDataSetChanged();
	}

	private void rebuildItems() {
		items.clear();
		tuanzhangCount = 0;
		memberCount = 0;
		boolean leaderTitleAppend = false;
		for (int i = 0; i < members.size(); i++) {
			Member member = members.get(i);
			if (member.role == 4) {
				// The header is added just before the first leader, so no leader header appears
				// when there are no leaders.
				if (!leaderTitleAppend) {
					items.add(leaderHeader);
					leaderTitleAppend = true;
				}
				items.add(new MemberListItem(MemberListItem.typeItem, member));
				tuanzhangCount++;
			}
		}
		// The label is set even when no header row was added; two role 4 members give the header
		// label followed by "(2)".
		leaderHeader.data = "团长 (" + tuanzhangCount + ")";
		boolean memberTitleAppend = false;
		for (int i = 0; i < members.size(); i++) {
			Member member = members.get(i);
			if (member.role == 6) {// xueba
				if (!memberTitleAppend) {
					items.add(memberHeader);
					memberTitleAppend = true;
				}
				items.add(new MemberListItem(MemberListItem.typeItem, member));
				memberCount++;
			}
		}
		// This pass over role 5 shares the flag and counter of the role 6 pass, so both roles sit
		// under one header with role 6 first; one member of each role gives a count of 2.
		for (int i = 0; i < members.size(); i++) {
			Member member = members.get(i);
			if (member.role == 5) {// member
				if (!memberTitleAppend) {
					items.add(memberHeader);
					memberTitleAppend = true;
				}
				items.add(new MemberListItem(MemberListItem.typeItem, member));
				memberCount++;
			}
		}
		memberHeader.data = "团员 (" + memberCount + ")";
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getViewTypeCount() {
		// The two types match typeHeader 0 and typeItem 1, so getItemViewType always returns a
		// value in range.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).viewType;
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
		MemberListItem item = items.get(position);
		ItemViewHolder holder = null;
		switch (item.viewType) {
		case MemberListItem.typeHeader:
			// The ListView hands back only views of the same view type, so the tag holds a holder
			// for the matching layout.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(AppResources.layout.list_xuetuan_title_item, null);

				holder = new ItemViewHolder(convertView);
				convertView.setTag(holder);

			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			break;
		case MemberListItem.typeItem:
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
		case MemberListItem.typeHeader:
			holder.getTopView().setText((String) item.data);
			break;
		case MemberListItem.typeItem:
			Member member = (Member) item.data;
			ImageLoaderHelper.getInstance().displayImage(member.photoUrl, holder.getPhotoView());
			// Role 4 and role 6 members get a label in the top-left view; every other member hides
			// it, which also clears a label left on a recycled view.
			if (member.role == 4) {
				holder.getTopLeftView().setVisibility(View.VISIBLE);
				holder.getTopLeftView().setText(context.getResources().getString(AppResources.StringIds.tuanzhang));
			} else if (member.role == 6) {
				holder.getTopLeftView().setVisibility(View.VISIBLE);
				holder.getTopLeftView().setText(context.getResources().getString(AppResources.StringIds.xueba));
			} else {
				holder.getTopLeftView().setVisibility(View.GONE);
			}
			if (member.sex == 0) {
				holder.getCenterIconView().setImageResource(AppResources.DrawableRes.xuetuan_icon_man);
			} else if (member.sex == 1) {
				holder.getCenterIconView().setImageResource(AppResources.DrawableRes.xuetuan_icon_female);
			}
			// user type 1 shows the grade name looked up from the cached grade data
			if (member.userType == 1) {
				// The text is cleared first so a recycled row shows no stale text when the grade
				// cache entry or the grade name is missing.
				holder.getCenterView().setText("");
				Object object = ComponentCache.getInstance().get("grade");
				if (object != null) {
					GradeData gradeData = (GradeData) object;
					// The grade number is looked up by its string form, so grade 3 uses the key
					// "3".
					String gradeName = gradeData.getGradeName(String.valueOf(member.grade));
					if (gradeName != null) {
						holder.getCenterView().setText(gradeName);
					}
				}
			} else {
				holder.getCenterView().setText(member.description);
			}
			holder.getTopView().setText(member.nickName);
			holder.getTopRightView().setVisibility(View.VISIBLE);
			// Level 5 shows as "Lv.5".
			holder.getTopRightView().setText("Lv." + member.level);
			holder.getBottomView().setText(member.signText);
			break;
		}
		return convertView;
	}

	/**
	 * One row of the flat list: viewType selects the layout, and data is the header String or the
	 * Member that getView casts it to.
	 */
	public static class MemberListItem {
		public static final int typeHeader = 0;
		public static final int typeItem = 1;
		public int viewType;
		public Object data;

		public MemberListItem(int viewType, Object data) {
			this.viewType = viewType;
			this.data = data;
		}
	}
}
