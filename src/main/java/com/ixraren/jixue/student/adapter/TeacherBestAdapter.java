/*
 * Lists reply entries from a question detail as rows showing a subject name and a description.
 * Each row's two text views are cached in a holder kept in the row's tag.
 */
package com.ixraren.jixue.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraren.jixue.model.QuestionDetail;
import com.ixraren.jixue.student.R;

import java.util.ArrayList;

public class TeacherBestAdapter extends BaseAdapter {

    private Context context;
    /**
     * The empty list set here is always replaced by the constructor's argument, so the adapter
     * shows the caller's list itself.
     */
    private ArrayList<QuestionDetail.ReplyInfo> subjects = new ArrayList<QuestionDetail.ReplyInfo>();;

    public TeacherBestAdapter(Context context, ArrayList<QuestionDetail.ReplyInfo> list) {
        this.context = context;
        this.subjects = list;
    }

    public int getCount() {
        return subjects.size();
    }

    public Object getItem(int position) {
        return subjects.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TeacherBestViewHolder holder = null;
        if( convertView == null ) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_teacher_best_item,null);
            holder = new TeacherBestViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TeacherBestViewHolder)convertView.getTag();
        }

        // Both texts are set on every bind, so a recycled row always shows this position's entry
        // and never the one it last held.
        holder.subjectName.setText(subjects.get(position).subjectName);
        holder.subjectDes.setText(subjects.get(position).description);
        
        return convertView;
    }

    private class TeacherBestViewHolder {
        public TextView subjectName;
        public TextView subjectDes;

        public TeacherBestViewHolder(View view) {
            this.subjectName = (TextView)view.findViewById(R.id.subject_name);
            this.subjectDes  = (TextView)view.findViewById(R.id.subject_des);
        }
    }
}
