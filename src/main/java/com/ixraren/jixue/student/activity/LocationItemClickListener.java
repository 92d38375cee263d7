/*
 * Moves the single check mark in the location list to the tapped row and records its position in a
 * static field on SelectLocationActivity.LocationItem.
 */
package com.ixraren.jixue.student.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixraren.jixue.student.R;

class LocationItemClickListener implements AdapterView.OnItemClickListener {
    final SelectLocationActivity activity;

    LocationItemClickListener(SelectLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Static, so the choice is shared across instances and persists while the class is loaded.
        SelectLocationActivity.LocationItem.selectedIndex = i;
        view.findViewById(R.id.check).setVisibility(View.VISIBLE);
        // Expects the adapter's selectedView to be set already; the previous row's mark is hidden
        // and the tapped view becomes the new reference.
        activity.locationAdapter.selectedView.findViewById(R.id.check).setVisibility(View.INVISIBLE);
        activity.locationAdapter.selectedView = view;
    }
}
