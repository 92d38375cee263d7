/*
 * Lists candidate locations, showing each one's poiInfo name and address on alternating row
 * backgrounds. A check icon appears only on the row whose position equals the static
 * SelectLocationActivity.LocationItem.selectedIndex. When that row is bound, its view is stored in
 * the public selectedView field. A LocationHolder tag keeps each row's child views for reuse.
 */
package com.ixraren.jixue.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.student.R;
import com.ixraren.jixue.student.activity.SelectLocationActivity;

import java.util.ArrayList;

public class SelectLocationAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SelectLocationActivity.LocationItem> locations;

    /**
     * Only updated when getView binds the selected position; binding other rows leaves it
     * unchanged.
     */
    public View selectedView;

    public SelectLocationAdapter(Context context,
            ArrayList<SelectLocationActivity.LocationItem> locations) {
        super();
        this.context = context;
        this.locations = locations;
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives the location's name, or null for a position at or past the end instead of
        // throwing.
        return locations.size() > position ? locations.get(position).poiInfo.name : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_select_location_item,
                    null);
            holder = new LocationHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LocationHolder) convertView.getTag();
        }
        // Even rows get opaque white. Odd rows get 0x00f6f6f6, whose alpha byte is zero, so they
        // are fully transparent; for example, position 3 shows whatever lies behind it.
        holder.frame.setBackgroundColor(position % 2 == 0 ? 0xffffffff : 0x00f6f6f6);
        holder.nameText.setText(locations.get(position).poiInfo.name);
        holder.addressText.setText(locations.get(position).poiInfo.address);
        // Visibility is set in both branches because a recycled row may still show the icon from
        // its previous position; INVISIBLE keeps the icon's space so the row layout does not
        // shift.
        if (SelectLocationActivity.LocationItem.selectedIndex == position) {
            selectedView = convertView;
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the four child views of a location row, looked up once when the row is inflated.
     */
    private class LocationHolder {
        private View frame;
        private TextView nameText;
        private TextView addressText;
        private ImageView checkIcon;

        public LocationHolder(View view) {
            frame = view.findViewById(R.id.frame);
            nameText = (TextView) view.findViewById(R.id.name);
            addressText = (TextView) view.findViewById(R.id.address);
            checkIcon = (ImageView) view.findViewById(R.id.check);
        }
    }
}
