/*
 * Shows a list of strings, one per row, each in the textview1 TextView of search_sublist_item. A
 * SearchHolder stored as the row's tag keeps the TextView lookup out of each rebind.
 */
package com.ixraren.jixue.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraren.jixue.student.R;

import java.util.ArrayList;

public class SearchSublistAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<String> items;


    public SearchSublistAdapter(Context context, ArrayList<String> items) {
        super();
        this.context = context;
        this.items = items;
        // The inflater is fetched once from the system service and reused for every new row.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHolder holder;
        // Only a row the list is not recycling gets inflated and given a new holder; a recycled
        // row already carries its holder as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_sublist_item, null);
            holder = new SearchHolder();

            holder.textView = (TextView) convertView.findViewById(R.id.textview1);

            convertView.setTag(holder);
        } else {
            holder = (SearchHolder) convertView.getTag();
        }

        holder.textView.setText(items.get(position));
        // Opaque black in ARGB, set on every bind so each row shows the same color.
        holder.textView.setTextColor(0xff000000);
        
        return convertView;
    }

    /**
     * Holds the row's TextView so rebinding skips findViewById.
     */
    public static class SearchHolder {
        public TextView textView;
    }

}
