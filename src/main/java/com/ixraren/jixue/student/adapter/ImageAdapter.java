/*
 * Shows a list of drawable resources as image views, one view per pair. The second value of each
 * pair is the drawable that is shown, and the first value is what getItem returns.
 */
package com.ixraren.jixue.student.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Pair<Integer, Integer>> images;

    public ImageAdapter(Context context, ArrayList<Pair<Integer, Integer>> list) {
        this.context = context;
        this.images = list;
    }

    public int getCount() {
        return images.size();
    }

    public Object getItem(int position) {
        return images.get(position).first;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Pair<Integer, Integer> entry = images.get(position);
        ImageView imageView = null;
        if( convertView == null ) {
            // There is no holder here; a recycled row view is reused directly as the ImageView.
            imageView = new ImageView(this.context);
        } else {
            imageView = (ImageView)convertView;
        }
        
        // Makes the view keep the drawable's aspect ratio when it is sized to fit its cell.
        imageView.setAdjustViewBounds(true);
        imageView.setImageResource(entry.second);
        return imageView;
    }

}
