package com.ixraren.jixue.activity;

import com.ixraren.jixue.model.ExtendedUserInfo;

import java.util.Comparator;

class DateDescComparator implements Comparator<ExtendedUserInfo> {
    final XuebaMijiListActivity activity;

    DateDescComparator(XuebaMijiListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(ExtendedUserInfo lhs, ExtendedUserInfo rhs) {
        return compareByDateDesc(lhs, rhs);
    }

    public int compareByDateDesc(ExtendedUserInfo lhs, ExtendedUserInfo rhs) {
        // Newest date first. rhs.updateTime must be non-null because compareTo is called on it.
        return rhs.updateTime.compareTo(lhs.updateTime);
    }
}
