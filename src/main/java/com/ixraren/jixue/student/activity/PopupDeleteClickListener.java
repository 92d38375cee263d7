/*
 * Deletes the contact picked by the last long press and closes the popup.
 */
package com.ixraren.jixue.student.activity;

import android.view.View;

class PopupDeleteClickListener implements View.OnClickListener {

    final TabHostMsgActivity activity;

    PopupDeleteClickListener(TabHostMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // selectedPid and selectedCid come from GroupLongClickListener; the pid is passed as a
        // string.
        activity.deleteContact("" + activity.selectedPid, activity.selectedCid);
        if (activity.popup != null)
            activity.popup.dismiss();
    }
}
