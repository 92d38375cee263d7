/*
 * Adapts a caller-owned list of ListItem entries into four row kinds. These are searched tutor
 * rows (MessageListRecord), study-group rows (Xuetuan), a fixed recommended-group header, and
 * subject section headers. Each entry's type field picks the layout, the cast of its data and the
 * view-type id, so the type constants must stay within 0 to 3. Types 0 and 1 are reported as
 * pinned to PinnedSectionListView. The adapter keeps the list by reference and never notifies on
 * its own, so whoever changes the list must call notifyDataSetChanged.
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
import com.ixraren.jixue.model.QuestionDetail;
import com.ixraren.jixue.model.Xuetuan;
import com.ixraren.jixue.model2.MessageListRecord;
import com.ixraren.jixue.student.model.SearchConfig;
import com.ixraren.jixue.util.AppConstants;
import com.ixraren.jixue.widget.self.PinnedSectionListView;

import java.util.ArrayList;

public class MixedListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedItemChecker{

	private ArrayList<ListItem> items;
	private Context context;


	/**
	 * Stores the caller's list itself; later changes to it show up on the next layout pass.
	 */
	public MixedListAdapter(Context context,ArrayList<ListItem> items) {
		super();
		this.context = context;
		this.items = items;
	}

	/**
	 * Marks a subject section. Its key must be a key of AppConstants.SUBJECT_INFO_BY_ID, because
	 * getView looks up the course name and icon there.
	 */
	public static class SectionHeader{
		public SearchConfig info;
		public String key;
		
		public SectionHeader(String key) {
			super();
			this.key = key;
			this.info = new SearchConfig();
		}
	}
	
	/**
	 * The type field is one of the TYPE_ constants and decides what data must be:
	 * MessageListRecord for TYPE_SEARCH, Xuetuan for TYPE_TEAM, SectionHeader for TYPE_SECTION.
	 * TYPE_HEADER does not read data.
	 */
	public static class ListItem {
		public int type;
		public Object data;

		public ListItem(int type, Object data) {
			super();
			this.type = type;
			this.data = data;
		}
		
		public static final int TYPE_SECTION = 0;
		public static final int TYPE_HEADER = 1;
		public static final int TYPE_SEARCH= 2;
		public static final int TYPE_TEAM = 3;
	}

	
	@Override
	public int getViewTypeCount() {
		// Must cover every type value. The TYPE_ constants run 0 to 3, so 4 keeps each
		// getItemViewType result below this count.
		return 4;
	}
	
	@Override
	public int getItemViewType(int position) {
		return items.get(position).type;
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
	
	/**
	 * Reassigned for each search row and read only within that getView call.
	 */
	private ArrayList<QuestionDetail.ReplyInfo> tags;

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// 0 is TYPE_SECTION and 1 is TYPE_HEADER, so both kinds of header rows stay pinned while
		// scrolling.
		return viewType == 0 || viewType == 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView hands back only a recycled view of the same view type, so each branch's getTag
		// cast finds the holder it created for that layout.
		ItemViewHolder holder = null;
		ListItem item = items.get(position);
		
		switch (item.type) {
		case ListItem.TYPE_SEARCH:
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(AppResources.layout.list_search_item, null);
				holder = new ItemViewHolder(convertView);
				convertView.setTag(holder);
			}else {
				holder = (ItemViewHolder)convertView.getTag();
			}
			MessageListRecord vo = (MessageListRecord) item.data;
			// Lists the subjects marked best, or all subjects if none is marked. For example, math
			// (best), physics and english (best) give "math/english". With no best flags they give
			// "math/physics/english". An empty list gives "".
			tags = vo.getSubjects();
			ImageLoaderHelper.getInstance().displayImage(vo.photo, holder.photo );
			holder.zan.setText( String.valueOf( vo.goodReview ) );
			holder.name.setText(vo.name);

			// 生成摘要
			holder.brief.setText(vo.school+"/"+vo.education+"/"+vo.profession);
			StringBuilder sb = new StringBuilder();
			boolean hasBest = false;
			for(int i = 0; i < tags.size(); i ++){
				if(tags.get(i).isBest){
					hasBest = true;
					sb.append( tags.get(i).subjectName );
					sb.append("/");
				}
			}
			
			if(!hasBest){
				for(int i = 0; i < tags.size(); i ++){
					sb.append( tags.get(i).subjectName );
					sb.append("/");
				}
			}
			
			// Drops the trailing "/" added after the last subject name.
			if(sb.length() > 0) sb.deleteCharAt(sb.length()-1);
			holder.kemu.setText(sb.toString());
			break;
		case ListItem.TYPE_TEAM:
			com.ixraren.jixue.model.ItemViewHolder holder2 = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(AppResources.layout.list_xuetuan_item, null);
				holder2 = new com.ixraren.jixue.model.ItemViewHolder(convertView);
				convertView.setTag(holder2);
			}else{
				holder2  = (com.ixraren.jixue.model.ItemViewHolder)convertView.getTag();
			}
			
			Xuetuan xuetuan = (Xuetuan)item.data;
			ImageLoaderHelper.getInstance().displayImage(xuetuan.photoUrl, holder2.getPhotoView());
			holder2.getBackView().setBackgroundResource(AppResources.DrawableRes.list_item_back);
			holder2.getTopView().setText(xuetuan.channelName);
			// The full icon shows once members reach the maximum, for example 20/20. At 19/20 the
			// not-full icon shows.
			if(xuetuan.numOfUsers >= xuetuan.maxNumOfUsers){
				holder2.getCenterIconView().setImageResource(AppResources.DrawableRes.icon_tuan_list_full);
			}else{
				holder2.getCenterIconView().setImageResource(AppResources.DrawableRes.icon_tuan_list_not_full);
			}
			holder2.getCenterView().setText(xuetuan.numOfUsers +"/"+xuetuan.maxNumOfUsers);
			holder2.getBottomView().setText(xuetuan.description);
			holder2.getArrowView().setVisibility(View.INVISIBLE);
			break;
		case ListItem.TYPE_HEADER:
			ItemViewHolder holder3 = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(AppResources.layout.list_recommend_section_item, null);
				holder3 = new ItemViewHolder(convertView);
				convertView.setTag(holder3);
			}else{
				holder3 = (ItemViewHolder)convertView.getTag();
			}
			// The fixed header reuses the section layout but hides its icon, so only the label
			// shows.
			holder3.name.setText("推荐学团");
			holder3.photo.setVisibility(View.GONE);
			break;
		case ListItem.TYPE_SECTION:
			ItemViewHolder holder4 = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(AppResources.layout.list_recommend_section_item, null);
				holder4 = new ItemViewHolder(convertView);
				convertView.setTag(holder4);
			}else{
				holder4  = (ItemViewHolder)convertView.getTag();
			}
			SectionHeader sh = (SectionHeader)item.data;
			AppConstants.SubjectResources sr = AppConstants.SUBJECT_INFO_BY_ID.get(sh.key);
			String temp = context.getResources().getString(sr.courseRes);
			// Shows the localized course name followed by "学霸", with the subject's recommend icon.
			holder4.name.setText(temp+"学霸");
			holder4.photo.setImageResource(sr.recommendIconRes);
			break;
		}
		return convertView;
	}
	
	private String stripGradePrefix(String str){
		if(str.contains("小学") || str.contains("初中") || str.contains("高中")){
			return str.substring(2);
		}
		return str;
	}

	/**
	 * Shared by search, header and section rows. Header and section rows use only name and photo.
	 */
	private class ItemViewHolder {

		public ImageView photo;
		public TextView name;
		public TextView brief; 
		public TextView kemu;  //科目
		public TextView zan;  //点赞
		
		public ItemViewHolder(View root){
			photo = (ImageView) root.findViewById(AppResources.ViewIds.photo);
			name = (TextView) root.findViewById(AppResources.ViewIds.name);
			zan = (TextView) root.findViewById(AppResources.ViewIds.zan);
			kemu = (TextView) root.findViewById(AppResources.ViewIds.kemu);
			brief = (TextView) root.findViewById(AppResources.ViewIds.brif); 
		}
	}
}
