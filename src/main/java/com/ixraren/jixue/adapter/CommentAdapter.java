/*
 * Shows a list of Models.Attachment records as comment rows, each with a sender photo, name, time
 * and text. getView inflates list_comment_item only when the list passes no recycled view, keeps
 * the looked-up child views in a ViewHolder stored as the row's tag, and rebinds all four fields
 * on every call. Because every field is rebound, a recycled row never keeps the previous record's
 * content. The adapter keeps the caller's list reference, so changes to that list show after
 * notifyDataSetChanged.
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
import com.ixraren.jixue.json.Models;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Models.Attachment> items;

    public CommentAdapter(Context context, ArrayList<Models.Attachment> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        Models.Attachment item = items.get(i);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(AppResources.layout.list_comment_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder set in the inflate branch, so no child
            // lookup is repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        // The photo goes through the shared image loader with the attachment's photoUrl, targeting
        // the holder's recycled ImageView.
        ImageLoaderHelper.getInstance().displayImage(item.photoUrl, holder.photoView);
        holder.nameView.setText(item.senderName);
        holder.timeView.setText(item.datetime);
        holder.contentView.setText(item.text);
        return convertView;
    }

    public class ViewHolder {
        public ImageView photoView;
        public TextView nameView;
        public TextView timeView;
        public TextView contentView;

        public ViewHolder(View view) {
            // Looks up the four child views once per inflated row, using ids from the
            // list_comment_item layout.
            photoView = (ImageView) view.findViewById(AppResources.ViewIds.tutor_photo);
            nameView = (TextView) view.findViewById(AppResources.ViewIds.tutor_name);
            timeView = (TextView) view.findViewById(AppResources.ViewIds.comment_time);
            contentView = (TextView) view.findViewById(AppResources.ViewIds.comment);
        }
    }
}
