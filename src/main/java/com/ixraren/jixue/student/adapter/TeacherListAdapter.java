/*
 * Shows teacher records as an alphabetical list with a header row before each group of records
 * that share a first sortName character. rebuildList sorts a map's values with PinyinComparator
 * and flattens them into SectionItem rows. getView renders each row with one of two layouts chosen
 * by viewType. applyFilter rebuilds from the records whose name contains the filter text, and
 * resetFilter rebuilds from all records; both notify the list. The constructor builds nothing, so
 * the list stays empty until one of them is called.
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
import com.ixraren.jixue.model2.MessageListRecord;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.widget.self.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TeacherListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedItemChecker {
    /**
     * The full map from the caller, used as the source for every filter.
     */
    private HashMap<String, MessageListRecord> allTeachers;
    /**
     * Created on the first filter, then cleared and refilled each time, keyed by conversationKey.
     */
    private HashMap<String, MessageListRecord> filteredTeachers;
    private boolean filtering;
    private Context context;
    /**
     * Flattened rows of headers and teachers in display order.
     */
    private ArrayList<SectionItem> items;

    public TeacherListAdapter(Context context, HashMap<String, MessageListRecord> teachers) {
        super();
        this.context = context;
        this.items = new ArrayList<SectionItem>();
        allTeachers = teachers;
    }

    public boolean isFiltering() {
        return filtering;
    }

    /**
     * Synchronized with applyFilter so two rebuilds of items cannot interleave.
     */
    public synchronized void resetFilter() {
        rebuildList(allTeachers);
        notifyDataSetChanged();
        filtering = false;
    }

    public synchronized void applyFilter(String filter) {
        if(filteredTeachers == null)
            filteredTeachers = new HashMap<String, MessageListRecord>();
        filteredTeachers.clear();
        for(MessageListRecord record : allTeachers.values()) {
            // The match is a case-sensitive substring test, and an empty filter matches every
            // record; records sharing a conversationKey collapse into one entry.
            if(record.name.contains(filter))
                filteredTeachers.put(record.conversationKey, record);
        }
        rebuildList(filteredTeachers);
        notifyDataSetChanged();
        filtering = true;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        // Matches TYPE_SECTION and TYPE_ITEM, so the list recycles header views only for header
        // positions and teacher views only for teacher positions.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isItemViewTypePinned(int position) {
        // Position 0 is the first header unless the first sorted sortName starts with "#", in
        // which case no header precedes it.
        return position == 0 ? true : false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionItem item = items.get(position);
        switch (item.viewType) {
            case SectionItem.TYPE_SECTION:
                TitleHolder titleHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.list_teacher_item_title, null);
                    // Set explicitly because the header is inflated without a parent.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                    titleHolder = new TitleHolder(convertView);
                    convertView.setTag(titleHolder);
                } else {
                    titleHolder = (TitleHolder) convertView.getTag();
                }
                titleHolder.sectionText.setText(item.title);
                break;
            case SectionItem.TYPE_ITEM:
                TeacherHolder teacherHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_teacher_item,
                            null);
                    teacherHolder = new TeacherHolder(convertView);
                    convertView.setTag(teacherHolder);
                } else {
                    teacherHolder = (TeacherHolder) convertView.getTag();
                }
                ImageLoaderHelper.getInstance().displayImage(item.teacher.photo, teacherHolder.photoView);
                teacherHolder.nameText.setText(item.teacher.name);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Replaces items with headers and teacher rows built from the given map, in sortName order.
     */
    private void rebuildList(HashMap<String, MessageListRecord> teachers) {
        items.clear();

        ArrayList<MessageListRecord> teacherList = new ArrayList<MessageListRecord>();
        for (Map.Entry<String, MessageListRecord> pair : teachers.entrySet()) {
            teacherList.add(teachers.get(pair.getKey()));
        }
        // A new comparator is made for each rebuild; it compares sortName only.
        Collections.sort(teacherList, new PinyinComparator(this));

        // A section header is inserted whenever the first letter changes
        String lastLetter = "#";
        for (int i = 0; i < teacherList.size(); i++) {
            final MessageListRecord record = teacherList.get(i);
            // The test is case-sensitive. Sorted sortNames "Al" then "an" give a header from "A",
            // then the row "Al", then a second header from "a" (also titled A), then the row "an".
            if (record.sortName.startsWith(lastLetter)) {
                SectionItem teacherItem = new SectionItem(SectionItem.TYPE_ITEM, record);
                items.add(teacherItem);
            } else {
                // The sortName must be non-empty here, because substring(0, 1) on an empty string
                // throws.
                lastLetter = record.sortName.substring(0, 1);
                SectionItem sectionItem = new SectionItem(SectionItem.TYPE_SECTION, lastLetter);
                items.add(sectionItem);
                SectionItem teacherItem = new SectionItem(SectionItem.TYPE_ITEM, record);
                items.add(teacherItem);
            }
        }
    }

    /**
     * One list row: a header using title, or a teacher using teacher, with viewType saying which
     * field is set.
     */
    public static class SectionItem {
        public static final int TYPE_SECTION = 0;
        public static final int TYPE_ITEM = 1;

        public final int viewType;

        public MessageListRecord teacher;
        public String title;

        public SectionItem(int viewType) {
            this.viewType = viewType;
        }

        public SectionItem(int viewType, MessageListRecord teacher) {
            this.viewType = viewType;
            this.teacher = teacher;
        }

        public SectionItem(int viewType, String title) {
            this.viewType = viewType;
            // Uppercased so a section from a lowercase first letter still shows as a capital.
            this.title = title.toUpperCase();
        }
    }

    private class TitleHolder {
        public TextView sectionText;

        public TitleHolder(View view) {
            sectionText = (TextView) view.findViewById(R.id.section);
        }
    }

    /**
     * Caches the child views of a teacher row, looked up once when the row is inflated.
     */
    private class TeacherHolder {
        public TextView nameText;
        public TextView briefText;
        public ImageView photoView;

        public TeacherHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.name);
            briefText = (TextView) view.findViewById(R.id.brif);
            photoView = (ImageView) view.findViewById(R.id.photo);
        }
    }
}
