/*
 * Orders Models.UserInfo2 entries by timestamp, newest first, for the course tab.
 */
package com.ixraren.jixue.student.activity;

import com.ixraren.jixue.json.Models;

import java.util.Comparator;

class ReverseXComparator implements Comparator {
    final TabHostCourseActivity activity;

    ReverseXComparator(TabHostCourseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Raw Comparator, so any element that is not a UserInfo2 throws ClassCastException here.
        return compareByX((Models.UserInfo2) o1, (Models.UserInfo2) o2);
    }

    public int compareByX(Models.UserInfo2 a, Models.UserInfo2 b) {
        // Arguments are swapped, so timestamp 200 sorts before 100; Long.compare avoids overflow
        // from subtracting.
        return Long.compare(b.timestamp, a.timestamp);
    }
}
