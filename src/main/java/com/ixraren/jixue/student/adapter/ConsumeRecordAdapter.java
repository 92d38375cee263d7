/*
 * Binds a list of consumption records to list rows, one row per record, showing its time, source,
 * midou count and photo. getView inflates a row only when none is recycled and keeps its child
 * views in a holder stored as the row's tag, so recycled rows skip the lookups. Each bind gives
 * the photo area a fresh ConsumeRecordClickListener. That listener reads this adapter's context
 * and records fields to open a teacher detail screen.
 */
package com.ixraren.jixue.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.image.ImageLoaderHelper;
import com.ixraren.jixue.json.Models.Blob;
import com.ixraren.jixue.student.R;

import java.util.ArrayList;

public class ConsumeRecordAdapter extends BaseAdapter {

    /**
     * Both fields are package-visible so ConsumeRecordClickListener can read them. The list is the
     * caller's own object, so changes the caller makes to it show up here after
     * notifyDataSetChanged.
     */
    Context context;
    ArrayList<Blob> records;

    public ConsumeRecordAdapter(Context context, ArrayList<Blob> list) {
        this.context = context;
        this.records = list;
    }

    public int getCount() {
        return records.size();
    }

    public Object getItem(int position) {
        return records.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ConsumeRecordViewHolder holder = null;
        // A recycled row already carries its holder in the tag, so views are looked up only when a
        // row is first inflated.
        if( convertView == null ) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_consume_record_item,null);
            holder = new ConsumeRecordViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ConsumeRecordViewHolder)convertView.getTag();
        }

        Blob record = records.get(position);

        holder.createTimeView.setText(record.createTime);
        // Concatenating with an empty string turns any value into text, and a null value becomes
        // "null".
        holder.sourceView    .setText("" + record.sourceName);
        holder.midouView.setText("" + record.midou );
        ImageLoaderHelper.getInstance().displayImage(record.photo, holder.photoView);
        // A new listener is made on every bind, so a recycled row's click always uses the position
        // the row now shows rather than the one it was first built for.
        holder.photoAreaView.setOnClickListener(new ConsumeRecordClickListener(this, position));

        return convertView;
    }

    private class ConsumeRecordViewHolder {
        public TextView createTimeView;
        public TextView sourceView;
        public TextView midouView;
        public ImageView photoView;
        public View    photoAreaView;

        public ConsumeRecordViewHolder(View view) {
            this.createTimeView = (TextView)view.findViewById(R.id.create_time);
            this.sourceView     = (TextView)view.findViewById(R.id.source);
            this.midouView  = (TextView)view.findViewById(R.id.midou);
            this.photoView      = (ImageView)view.findViewById(R.id.photo);
            this.photoAreaView  = (View)view.findViewById(R.id.photo_area);
        }
    }
    
}
