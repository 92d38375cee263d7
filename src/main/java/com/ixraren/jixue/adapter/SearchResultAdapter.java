/*
 * Backs a list of searched tutor records with its own internal list. setItems replaces the
 * contents and addItems appends to them. Both ignore null and call notifyDataSetChanged. Each row
 * shows the photo, like count, name and a school/education/profession line. The subject line lists
 * best subjects, or all subjects when none is marked best.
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
import com.ixraren.jixue.model2.MessageListRecord;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {

	private ArrayList<MessageListRecord> items;
	private Context context;

	public SearchResultAdapter(Context context) {
		super();
		this.context = context;
		// The adapter owns this list and copies in what callers pass, so callers can reuse their
		// own lists.
		items = new ArrayList<MessageListRecord>();
	}

	public void setItems(ArrayList<MessageListRecord> items) {
		// A null argument leaves the list as it was, while an empty list clears it.
		if (items != null) {
			this.items.clear();
			this.items.addAll(items);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Appends after the current rows, for example a further page of results.
	 */
	public void addItems(ArrayList<MessageListRecord> items) {
		if (items != null) {
			this.items.addAll(items);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getSearchItem(position);
	}

	/**
	 * Typed access to the same record that getItem returns.
	 */
	public MessageListRecord getSearchItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Reassigned for each row and read only within that getView call.
	 */
	private ArrayList<QuestionDetail.ReplyInfo> tags;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(AppResources.layout.list_search_item, null);
			holder = new SearchViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (SearchViewHolder)convertView.getTag();
		}
		MessageListRecord vo = items.get(position);
		tags = vo.getSubjects();
		ImageLoaderHelper.getInstance().displayImage(vo.photo, holder.photo );
		holder.zan.setText( String.valueOf( vo.goodReview ) );
		holder.name.setText(vo.name);

		// 生成摘要
		holder.brief.setText(vo.school+"/"+vo.education+"/"+vo.profession);
		StringBuilder sb = new StringBuilder();
		// Example: math (best), physics and english (best) give "math/english". With no best flags
		// all three give "math/physics/english", and no subjects give "".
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

		// Removes the trailing "/" left after the last appended subject name.
		if(sb.length() > 0) sb.deleteCharAt(sb.length()-1);
		holder.kemu.setText(sb.toString());

		return convertView;
	}

	private String stripGradePrefix(String str){
		if(str.contains("小学") || str.contains("初中") || str.contains("高中")){
			return str.substring(2);
		}
		return str;
	}

	/**
	 * Caches the five row views in the row's tag, so a recycled row skips findViewById.
	 */
	private class SearchViewHolder {

		public ImageView photo;
		public TextView name;
		public TextView brief; 
		public TextView kemu;  //科目
		public TextView zan;  //点赞
		
		public SearchViewHolder(View root){
			photo = (ImageView) root.findViewById(AppResources.ViewIds.photo);
			name = (TextView) root.findViewById(AppResources.ViewIds.name);
			zan = (TextView) root.findViewById(AppResources.ViewIds.zan);
			kemu = (TextView) root.findViewById(AppResources.ViewIds.kemu);
			brief = (TextView) root.findViewById(AppResources.ViewIds.brif); 
		}
	}
}
