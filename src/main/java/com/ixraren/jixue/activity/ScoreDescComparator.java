package com.ixraren.jixue.activity;

import com.ixraren.jixue.json.Models.Detail;

import java.util.Comparator;

class ScoreDescComparator implements Comparator<Detail> {
    final TabHostIssueActivity activity;

    ScoreDescComparator(TabHostIssueActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Detail lhs, Detail rhs) {
        return compareByScoreDesc(lhs, rhs);
    }

    /**
     * Later timestamp first. With lhs 200 and rhs 500 the result is positive, so lhs sorts after rhs.
     */
    public int compareByScoreDesc(Detail lhs, Detail rhs) {
        return Long.compare(rhs.timestamp, lhs.timestamp);
    }
}
