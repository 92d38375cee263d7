/*
 * Builds a sectioned list of chat contacts from a map of ChatRecord values: two fixed entry rows,
 * a titled block of SyncChatRecord groups, then the remaining contacts under first-character
 * section titles. buildRows flattens a source map into the rows list, and getView renders each Row
 * according to its type. filter rebuilds from a substring-matched copy of the map and clearFilter
 * rebuilds from the full map, and each then calls notifyDataSetChanged. The filtering flag ties
 * these together, because buildRows leaves out the fixed rows while it is set. The constructor
 * builds no rows, so the list stays empty until filter or clearFilter runs.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.image.ImageLoaderHelper;
import com.ixraren.jixue.model2.ChatRecord;
import com.ixraren.jixue.model2.SyncChatRecord;
import com.ixraren.jixue.widget.self.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 辅导老师一览适配器
 */
public class TutorListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedItemChecker {
    private Context context;
    private ArrayList<Row> rows;
    /**
     * Full source map from the caller; filter and clearFilter read it on each call, so the
     * caller's changes appear on the next rebuild.
     */
    private HashMap<String, ChatRecord> tutors;
    /**
     * Created on the first filter call, then reused and cleared on each later call.
     */
    private HashMap<String, ChatRecord> filteredTutors;
    /**
     * Must hold its new value before buildRows runs; filter and clearFilter both set it first.
     */
    private boolean filtering;

    public TutorListAdapter(Context context, HashMap<String, ChatRecord> tutors) {
        this.context = context;
        this.rows = new ArrayList<Row>();
        this.tutors = tutors;
    }

    public boolean isFiltering() {
        return filtering;
    }

    public void clearFilter() {
        filtering = false;
        rows.clear();
        buildRows(tutors);
        notifyDataSetChanged();
    }

    /**
     * Matches the keyword as a case-sensitive substring of name; an empty keyword matches every
     * record and a null one throws. Results are keyed by conversationKey, so records sharing that
     * key keep only the last one seen.
     */
    public void filter(String keyword) {
        // Set first so that buildRows leaves out the two fixed rows.
        filtering = true;
        if (filteredTutors == null) {
            filteredTutors = new HashMap<String, ChatRecord>();
        }
        filteredTutors.clear();
        for (Map.Entry<String, ChatRecord> item : tutors.entrySet()) {
            String key = item.getKey();
            if (tutors.get(key).name.contains(keyword)) {
                filteredTutors.put(tutors.get(key).conversationKey, tutors.get(key));
            }
        }
        buildRows(filteredTutors);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }


    @Override
    public int getViewTypeCount() {
        // Five view types, matching Row's codes 0 to 4, so a recycled view only comes back to a
        // row of the same type.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position falls back to type 0 (TITLE) instead of throwing.
        return position >= rows.size() ? 0 : rows.get(position).type;
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean isItemViewTypePinned(int position) {
        // Reports only position 0 as pinned, whatever that row's type; when not filtering it is
        // the BOOTY_REQUEST row.
        return position == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ItemHolder holder = null;
        Row row = rows.get(position);
        // The first switch obtains the view: title rows use the title layout, and the four other
        // types share list_teacher_item. The sharing works because per-type recycling only hands
        // back a view of the same type.
        switch (row.type) {
            case Row.TITLE:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(AppResources.layout.list_teacher_item_title, null);
                    // The title root gets explicit list layout params because it was inflated
                    // without a parent.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    holder = new ItemHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ItemHolder) convertView.getTag();
                }
                holder.getSectionView().setText(row.title);
                break;
            case Row.BOOTY_NEW:
            case Row.BOOTY_REQUEST:
            case Row.IM:
            case Row.TEACHER_GROUP:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(AppResources.layout.list_teacher_item, null);
                    holder = new ItemHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ItemHolder) convertView.getTag();
                }
                break;
        }
        // The second switch binds content by type; TITLE rows were already bound above.
        switch (row.type) {
            case Row.IM:
                ImageLoaderHelper.getInstance().displayImage(row.tutor.photo, holder.getPhotoView());
                holder.getNameView().setText(row.tutor.name);
                holder.getBrifView().setText(row.tutor.school);
                break;
            case Row.BOOTY_NEW:
                holder.getPhotoView().setImageResource(AppResources.DrawableRes.icon_msg_kefu_photo);
                // This row shows a fixed name, a brief string resource and a local drawable
                // instead of record data.
                holder.getNameView().setText("晨光管管");
                holder.getBrifView().setText(AppResources.StringIds.kefu_brif);
                break;
            case Row.BOOTY_REQUEST:
                holder.getPhotoView().setImageResource(AppResources.DrawableRes.icon_msg_xitong_photo);
                holder.getNameView().setText("晨光私信");
                // No brief text is set here, so the brief view keeps the layout's default text.
                break;
            case Row.TEACHER_GROUP:
                ImageLoaderHelper.getInstance().displayImage(row.tutor.photo, holder.getPhotoView());
                holder.getNameView().setText(row.tutor.name);
                // INVISIBLE hides the brief but keeps its space; the icon and member views are
                // shown only for group rows.
                holder.getBrifView().setVisibility(View.INVISIBLE);
                holder.getIconView().setVisibility(View.VISIBLE);
                holder.getMemberView().setVisibility(View.VISIBLE);
                // The cast holds because buildRows creates TEACHER_GROUP rows only from
                // SyncChatRecord values.
                SyncChatRecord groupRecord = (SyncChatRecord) row.tutor;
                // Shows the full icon once memberCount reaches maxMemberCount. For example, 8 and 10
                // show "8/10" with the not-full icon.
                if (groupRecord.memberCount >= groupRecord.maxMemberCount) {
                    holder.getIconView().setImageResource(AppResources.DrawableRes.icon_tuan_list_full);
                } else {
                    holder.getIconView().setImageResource(AppResources.DrawableRes.icon_tuan_list_not_full);
                }
                holder.getMemberView().setText(groupRecord.memberCount + "/" + groupRecord.maxMemberCount);
                break;
        }
        return convertView;
    }

    /**
     * Row order: BOOTY_REQUEST and BOOTY_NEW (only when not filtering), then a titled block of
     * groups, then contacts under first-character titles, each part sorted by sortName.
     */
    private void buildRows(HashMap<String, ChatRecord> filterList) {
        // Starts from an empty list, so each call replaces every row.
        rows.clear();
        if (!filtering) {
            rows.add(new Row(Row.BOOTY_REQUEST));
            rows.add(new Row(Row.BOOTY_NEW));
        }
        ArrayList<ChatRecord> imTutors = new ArrayList<>();
        ArrayList<ChatRecord> teacherGroups = new ArrayList<>();
        // Splits records by runtime class: SyncChatRecord values become group rows, and any other
        // value becomes a contact.
        for (java.util.Map.Entry item : filterList.entrySet()) {
            Object tutor = filterList.get(item.getKey());
            if (tutor instanceof SyncChatRecord) {
                teacherGroups.add((SyncChatRecord) tutor);
            } else {
                imTutors.add((ChatRecord) tutor);
            }
        }
        // Both comparators compare sortName case-sensitively, so every record needs a sortName
        // before sorting.
        Collections.sort(teacherGroups, new GroupComparator(this));
        Collections.sort(imTutors, new NameComparator(this));
        if (teacherGroups.size() > 0) {
            rows.add(new Row(Row.TITLE, "学团"));
            for (int j = 0; j < teacherGroups.size(); j++) {
                rows.add(new Row(Row.TEACHER_GROUP, teacherGroups.get(j)));
            }
        }
        String title = "#";
        if (imTutors.size() > 0) {
            // Needs a non-null, non-empty sortName; an empty one throws
            // StringIndexOutOfBoundsException.
            title = imTutors.get(0).sortName.substring(0, 1);
            rows.add(new Row(Row.TITLE, title));
        }
        // Walks the sorted contacts and adds a new title whenever the first character changes.
        // Example: sortNames "Amy", "Ann", "Bob" give title A, Amy, Ann, then "Bob" fails
        // startsWith("A"), so title B and Bob follow.
        for (int i = 0; i < imTutors.size(); i++) {
            ChatRecord tutor = imTutors.get(i);
            if (tutor.sortName.startsWith(title)) {
                rows.add(new Row(Row.IM, tutor));
            } else {
                title = tutor.sortName.substring(0, 1);
                rows.add(new Row(Row.TITLE, title));
                rows.add(new Row(Row.IM, tutor));
            }
        }
    }

    public static class Row {
        /**
         * Row type codes that also serve as view types; they must stay within 0..4 to match
         * getViewTypeCount.
         */
        public static final int BOOTY_REQUEST = 3;
        public static final int BOOTY_NEW = 2;
        public static final int TEACHER_GROUP = 4;
        public static final int IM = 1;
        public static final int TITLE = 0;

        public final int type;
        /**
         * Set only by the title constructor, which upper-cases it; tutor is set only by the record
         * constructor.
         */
        public String title;
        public ChatRecord tutor;

        public Row(int type) {
            this.type = type;
        }

        public Row(int type, String title) {
            this.type = type;
            // The title is stored upper-cased, so a section for "a" displays as "A"; a null title
            // throws here.
            this.title = title.toUpperCase();
        }

        public Row(int type, ChatRecord tutor) {
            this.type = type;
            this.tutor = tutor;
        }
    }

    private class ItemHolder {
        private View itemView;
        public ImageView photoView;
        public TextView nameView;
        public TextView brifView;
        public TextView sectionView;
        public ImageView iconView;
        public TextView memberView;


        public ItemHolder(View itemView) {
            // Name, brief and photo are looked up at once. Icon, member and section are looked up
            // on the first getter call, and each getter looks again while its view is still null.
            this.itemView = itemView;
            nameView = (TextView) itemView.findViewById(AppResources.ViewIds.name);
            brifView = (TextView) itemView.findViewById(AppResources.ViewIds.brif);
            photoView = (ImageView) itemView.findViewById(AppResources.ViewIds.photo);
        }

        public ImageView getPhotoView() {
            if (photoView == null) {
                photoView = (ImageView) itemView.findViewById(AppResources.ViewIds.photo);
            }
            return photoView;
        }

        public TextView getNameView() {
            if (nameView == null) {
                nameView = (TextView) itemView.findViewById(AppResources.ViewIds.name);
            }
            return nameView;
        }

        public ImageView getIconView() {
            if (iconView == null) {
                iconView = (ImageView) itemView.findViewById(AppResources.ViewIds.icon);
            }
            return iconView;
        }

        public TextView getMemberView() {
            if (memberView == null) {
                memberView = (TextView) itemView.findViewById(AppResources.ViewIds.member);
            }
            return memberView;
        }

        public TextView getBrifView() {
            if (brifView == null) {
                brifView = (TextView) itemView.findViewById(AppResources.ViewIds.brif);
            }
            return brifView;
        }

        public TextView getSectionView() {
            if (sectionView == null) {
                sectionView = (TextView) itemView.findViewById(AppResources.ViewIds.section);
            }
            return sectionView;
        }

    }
}
