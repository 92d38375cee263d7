/*
 * Supplies a grid of image cells, each showing the icon found in AppConstants.SUBJECT_INFO_BY_ID
 * under the second string of the pair at that position. A recycled ImageView is reused when the
 * grid offers one. The count is fixed, so the list passed in needs at least nine pairs.
 */
package com.ixraren.jixue.student.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixraren.jixue.util.AppConstants;

import java.util.ArrayList;

public class FaceGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Pair<String, String>> items;

    public FaceGridAdapter(Context cxt, ArrayList<Pair<String, String>> imItems) {
        super();
        this.context = cxt;
        this.items = imItems;
    }

    @Override
    public int getCount() {
        // The count is nine whatever the list size, so getView and getItem read positions 0 to 8
        // from items.
        return 9;
    }

    @Override
    public Object getItem(int position) {
        // getItem hands back the first string of the pair, while getView uses the second.
        return items.get(position).first;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        Pair<String, String> fr = items.get(position);
        if (convertView == null) {
            imageView = new ImageView(context);
        } else {
            imageView = (ImageView) convertView;
        }
        // Lets the ImageView resize itself to keep the drawable's aspect ratio inside the grid
        // cell.
        imageView.setAdjustViewBounds(true);
        imageView.setImageResource(AppConstants.SUBJECT_INFO_BY_ID.get(fr.second).iconResId);
        return imageView;
    }


}
