/*
 * Fills a grid of subject cells from a SubjectList whose entries are pairs of display name and
 * subject id. Each cell shows the name and a guide image, which is looked up by id in
 * AppConstants.SUBJECT_INFO_BY_ID. Views are reused through a holder kept in each cell's tag.
 */
package com.ixraren.jixue.student.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.model.SubjectList;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.util.AppConstants;

public class HomeSubjectAdapter extends BaseAdapter {

    private Context context;
    private SubjectList subjects;

    public HomeSubjectAdapter(Context context, SubjectList list) {
        this.context = context;
        this.subjects = list;
    }

    // fixed number of grid cells
    public int getCount() {
        // Each position from 0 to 9 indexes entries directly, so the list must hold at least ten
        // entries or getView and getSubject throw.
        return 10;
    }

    /**
     * Returns the id half of the pair (second), not the display name.
     */
    public String getSubject(int position) {
        return subjects.entries.get(position).second;
    }
    
    public Object getItem(int position) {
        return getSubject(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SubjectViewHolder holder = null;
        if( convertView == null ) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_item_kemu,null);
            holder = new SubjectViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SubjectViewHolder)convertView.getTag();
        }

        Pair<String, String> subject = subjects.entries.get(position);
        // The image is keyed by the id in second, while the label below uses the display name in
        // first.
        holder.coverView.setImageResource(AppConstants.SUBJECT_INFO_BY_ID.get(subject.second).guideRes);
        holder.nameView. setText(subject.first);

        return convertView;
    }

    private class SubjectViewHolder {
        public ImageView coverView;
        public TextView  nameView;

        public SubjectViewHolder(View view) {
            this.coverView = (ImageView)view.findViewById(R.id.cover);
            this.nameView  = (TextView)view.findViewById(R.id.name);
        }
    }
    
}
