/*
 * On every tab change, walks each tab view and sets its icon from selectedTabIcons for the current
 * tab or from normalTabIcons for the others.
 */
package com.ixraren.jixue.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.ixraren.jixue.R;

class TabChangeListener implements TabHost.OnTabChangeListener {
    final TupoActivity activity;

    TabChangeListener(TupoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String arg0) {
        // Both icon arrays are read by tab position, so each needs at least as many entries as
        // tabWidget has children.
        for (int ii = 0; ii < activity.tabWidget.getChildCount(); ii++) {
            View v = activity.tabWidget.getChildAt(ii);
            if (activity.tabHost.getCurrentTab() == ii) {
                ((ImageView) v.findViewById(R.id.image)).setImageResource(activity.selectedTabIcons[ii]);
            } else {
                ((ImageView) v.findViewById(R.id.image)).setImageResource(activity.normalTabIcons[ii]);
            }
        }
    }
}
