package com.ixraren.jixue.student.activity;

import com.ixraren.jixue.json.Models.Flow;

import java.util.Comparator;

class HuiyuanScoreComparator implements Comparator<Flow> {

    final HuiyuanActivity activity;

    HuiyuanScoreComparator(HuiyuanActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Flow s1, Flow s2) {
        // Descending by timestamp, so the most recent flow comes first.
        return Long.compare(s2.timestamp, s1.timestamp); // reverse the order
    }
}
