/*
 * Handles a tap on a grade cell: highlights it, saves the grade text, records the position, then
 * moves on to SearchRadarActivity.
 */
package com.ixraren.jixue.student.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixraren.jixue.media.PrefsStore;

class GradeGuideItemClickListener implements AdapterView.OnItemClickListener {

    final GradeGuideActivity activity;

    GradeGuideItemClickListener(GradeGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        activity.highlightView(v);
        // The adapter item is cast to an Integer string resource id and resolved to text, matching
        // what GradeGuideHandler saves.
        PrefsStore.getInstance().putString("grade", activity.getResources().getString((Integer) parent.getAdapter().getItem(position)));
        GradeGuideActivity.gradeSelected = position;
        Intent intent = new Intent(activity, SearchRadarActivity.class);
        activity.startActivity(intent);
        // Finishing here removes this screen from the back stack once the search screen starts.
        activity.finish();
    }
}
