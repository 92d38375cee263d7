/*
 * Backs an ExpandableListView with a list of group titles and a parallel list of child string
 * lists, where childItems.get(g) holds the children of groupTitles.get(g). Both lists are read on
 * every call, so they must keep the same length and order. Group and child rows each inflate their
 * own layout once and cache their child views in a small holder stored as the row's tag. A group
 * row also swaps its arrow image to show whether the group is expanded.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.AppResources;

import java.util.List;

public class GroupListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> groupTitles;
    private List<List<String>> childItems;

    public GroupListAdapter(Context context, List<String> groupTitles, List<List<String>> childItems) {
        this.context = context;
        this.groupTitles = groupTitles;
        this.childItems = childItems;
    }

    @Override
    public Object getChild(int i, int i1) {
        // i is the group position and i1 the child position within that group.
        return childItems.get(i).get(i1);
    }

    @Override
    public long getChildId(int i, int i1) {
        // A child's id is its position inside its group, so children of different groups share
        // ids; hasStableIds reports false.
        return i1;
    }

    @Override
    public int getChildrenCount(int i) {
        return childItems.get(i).size();
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        ChildHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(AppResources.layout.expendablelistview_item, null);
            holder = new ChildHolder();
            holder.textView = (TextView) view.findViewById(AppResources.ViewIds.expand_item);
            view.setTag(holder);
        } else {
            holder = (ChildHolder) view.getTag();
        }
        // Rebinds the text on every call because the row may be recycled from another group or
        // child.
        holder.textView.setText(childItems.get(i).get(i1));
        return view;
    }

    @Override
    public Object getGroup(int i) {
        return groupTitles.get(i);
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(AppResources.layout.expendablelistview_group, null);
            holder = new GroupHolder();
            holder.titleView = (TextView) view.findViewById(AppResources.ViewIds.expand_head_title);
            holder.arrowView = (ImageView) view.findViewById(AppResources.ViewIds.expand_head_img);
            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }
        holder.titleView.setText(groupTitles.get(i));
        // Resets to the normal arrow first so a row recycled from an expanded group does not keep
        // the pressed arrow; b is the expanded flag passed in by the list.
        holder.arrowView.setImageResource(AppResources.DrawableRes.expandablelistview_arrow_normal);
        if (b == true) {
            holder.arrowView.setImageResource(AppResources.DrawableRes.expandablelistview_arrow_pressed);
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Every child row is selectable, so child click listeners receive clicks.
        return true;
    }

    class GroupHolder {
        public TextView titleView;
        public ImageView arrowView;
    }

    class ChildHolder {
        public TextView textView;
    }
}
