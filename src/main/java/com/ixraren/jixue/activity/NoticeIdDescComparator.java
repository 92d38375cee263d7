package com.ixraren.jixue.activity;

import com.ixraren.jixue.model.ContactInfo;

import java.util.Comparator;

class NoticeIdDescComparator implements Comparator<ContactInfo> {
    final XuetuanNoticeListActivity activity;

    NoticeIdDescComparator(XuetuanNoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(ContactInfo lhs, ContactInfo rhs) {
        return compareByIdDesc(lhs, rhs);
    }

    public int compareByIdDesc(ContactInfo lhs, ContactInfo rhs) {
        // Higher index first. With lhs 3 and rhs 7 the result is 4, so lhs sorts after rhs.
        return rhs.index - lhs.index;
    }
}
