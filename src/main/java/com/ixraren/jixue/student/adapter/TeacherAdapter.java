/*
 * Builds a flat list of title and contact rows from a map of ChatRecords for a
 * PinnedSectionListView. rows starts empty and is filled only through rebuildRows, called by
 * resetFilter and filter, so one of them must run before the list shows anything. filter rebuilds
 * from a filtered copy of the map and sets the filtering flag, and resetFilter rebuilds from the
 * full map and clears that flag. getView inflates a different layout for each row type.
 */
package com.ixraren.jixue.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.image.ImageLoaderHelper;
import com.ixraren.jixue.model2.ChatRecord;
import com.ixraren.jixue.model2.MessageListRecord;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.widget.self.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Sectioned contact list. Each title row holds the upper-cased first character of sortName and is
 * followed by its contacts. Only MessageListRecord values from the map become rows.
 */
public class TeacherAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedItemChecker {
	private Context context;
	private ArrayList<Row> rows;
	private boolean filterning;
	/**
	 * teachers is the caller's map, held by reference. filteredTeachers is created on the first
	 * filter call, then reused and cleared on each later call.
	 */
	private HashMap<String, ChatRecord> teachers, filteredTeachers;

	public boolean isFiltering() {
		return filterning;
	}

	public void resetFilter() {
		filterning = false;
		rows.clear();
		rebuildRows(teachers);
		super.notifyDataSetChanged();
	}

	/**
	 * Case-sensitive substring match on name, and an empty string matches everyone. Results are
	 * keyed by conversationKey, so records sharing one collapse to a single entry.
	 */
	public void filter(String filterStr) {

		filterning = true;
		if (filteredTeachers == null) {
			filteredTeachers = new HashMap<>();
		}
		filteredTeachers.clear();
		// Each record needs a non-null name, otherwise contains throws NullPointerException.
		for (String key : teachers.keySet()) {
			if (teachers.get(key).name.contains(filterStr)) {
				filteredTeachers.put(teachers.get(key).conversationKey,
						teachers.get(key));
			}
		}
		rebuildRows(filteredTeachers);
		notifyDataSetChanged();
	}

	public TeacherAdapter(Context context, HashMap<String, ChatRecord> teachers) {

		this.context = context;
		this.rows = new ArrayList<Row>();
		this.teachers = teachers;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public int getViewTypeCount() {
		// The two types match Row.TYPE_TITLE (0) and Row.TYPE_CONTACT (1), so the list keeps a
		// separate recycle pool for each. A recycled view passed to getView therefore comes from
		// the layout of the same row type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions past the end report type 0 instead of throwing.
		return position >= rows.size() ? 0 : rows.get(position).type;
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isItemViewTypePinned(int position) {
		// Only position 0 reports as pinned, whatever its type. rebuildRows puts a title first
		// whenever there are any rows, so that row is a title.
		return position == 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Row row = rows.get(position);
		TeacherHolder holder = null;
		switch (row.type) {
		case Row.TYPE_TITLE:
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_teacher_item_title, null);
				// Title rows get explicit full-width, wrap-content list layout params because they
				// are inflated without a parent.
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
				// The constructor does not look up the section view, so getSectionView finds and
				// caches it on first use.
				holder = new TeacherHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (TeacherHolder) convertView.getTag();
			}
			holder.getSectionView().setText(row.title);
			break;
		case Row.TYPE_CONTACT:
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_teacher_item, null);
				holder = new TeacherHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (TeacherHolder) convertView.getTag();
			}
			break;
		}
		// Title rows need nothing more. Contact rows fill the photo, the name from
		// name and the brief from school.
		switch (row.type) {
		case Row.TYPE_CONTACT:
			// The photo URL is handed to ImageLoaderHelper together with the row's ImageView.
			ImageLoaderHelper.getInstance().displayImage(row.teacher.photo,
					holder.getPhotoView());
			holder.getNameView().setText(row.teacher.name);
			holder.getBriefView().setText(row.teacher.school);
			break;
		}

		return convertView;

	}

	/**
	 * Sorts by sortName and adds a title row each time the first character changes. For example,
	 * "Ann", "Bob", "Bea" becomes A, Ann, B, Bea, Bob. An empty sortName throws
	 * StringIndexOutOfBoundsException, and a null sortName throws NullPointerException.
	 */
	private void rebuildRows(
			HashMap<String, ChatRecord> origin) {
		rows.clear();
		ArrayList<ChatRecord> temp = new ArrayList<>();
		for (String key : origin.keySet()) {
			ChatRecord t = origin.get(key);
			if (t instanceof MessageListRecord) {
				temp.add(t);
			}
		}
		// 对temp内元素按remark进行排序

		Collections.sort(temp, new TeacherNameComparator(this));

		// "#" is only the starting value. With no records, no title is added and the loop does
		// nothing, so rows stays empty.
		String currentSection = "#";
		if (temp.size() > 0) {
			currentSection = temp.get(0).sortName.substring(0, 1);
			rows.add(new Row(Row.TYPE_TITLE, currentSection));
		}
		for (int i = 0; i < temp.size(); i++) {
			ChatRecord teacher = temp.get(i);
			// Grouping compares the first character as stored, case included, while Row
			// upper-cases only the shown title. For example, "Ann" and "ann" start two sections
			// that are both titled A.
			if (teacher.sortName.startsWith(currentSection)) {
				rows.add(new Row(Row.TYPE_CONTACT, teacher));
			} else {
				currentSection = teacher.sortName.substring(0, 1);
				rows.add(new Row(Row.TYPE_TITLE, currentSection));
				rows.add(new Row(Row.TYPE_CONTACT, teacher));
			}
		}
	}

	public static class Row {

		public static final int TYPE_TITLE = 0;
		public static final int TYPE_CONTACT = 1;
		/**
		 * title is set only for title rows and teacher only for contact rows, and the other field
		 * stays null.
		 */
		public final int type;
		public String title;
		public ChatRecord teacher;

		public Row(int type) {
			this.type = type;
		}

		public Row(int type, ChatRecord teacher) {
			this.type = type;
			this.teacher = teacher;
		}

		public Row(int type, String title) {
			this.type = type;
			// toUpperCase uses the default locale.
			this.title = title.toUpperCase();
		}
	}

	private class TeacherHolder {

		/**
		 * The row view is kept so the getters can look views up lazily after construction.
		 */
		private View itemView;
		public TextView nameView, briefView, sectionView;
		public ImageView photoView;

		public TeacherHolder(View convertView) {
			itemView = convertView;
			nameView = (TextView) convertView.findViewById(R.id.name);
			briefView = (TextView) convertView.findViewById(R.id.brif);
			photoView = (ImageView) convertView.findViewById(R.id.photo);
		}

		public ImageView getPhotoView() {
			if (photoView == null) {
				photoView = (ImageView) itemView.findViewById(R.id.photo);
			}
			return photoView;
		}

		public TextView getNameView() {
			if (nameView == null) {
				nameView = (TextView) itemView.findViewById(R.id.name);
			}
			return nameView;
		}

		public TextView getBriefView() {
			if (briefView == null) {
				briefView = (TextView) itemView.findViewById(R.id.brif);
			}
			return briefView;
		}

		public TextView getSectionView() {
			if (sectionView == null) {
				sectionView = (TextView) itemView.findViewById(R.id.section);
			}
			return sectionView;
		}

	}

}
