/*
 * Orders Blob records by timestamp, newest first.
 */
package com.ixraren.jixue.student.activity;

import com.ixraren.jixue.json.Models.Blob;

import java.util.Comparator;

class HuiyuanRecordComparator implements Comparator<Blob> {

    final HuiyuanActivity activity;

    HuiyuanRecordComparator(HuiyuanActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Blob r1, Blob r2) {
        // For timestamps 100 and 200 the arguments are swapped, so 200 sorts ahead.
        return Long.compare(r2.timestamp, r1.timestamp); // reverse the order
    }
}
