/*
 * On what 0, highlights the first subject item and records position 0 as the adapter's selection;
 * all other codes are ignored.
 */
package com.ixraren.jixue.student.activity;

import android.os.Handler;
import android.os.Message;

class SelectKemuHandler extends Handler {
    final SelectKemuActivity activity;

    SelectKemuHandler(SelectKemuActivity activity) {
        this.activity = activity;
    }

    @Override public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.highlightItem(0);
                // Kept in step with the highlight so the adapter redraws row 0 as selected.
                activity.kemuAdapter.selectedPosition = 0;
                break;
            default:
                break;
        }
    }
}
