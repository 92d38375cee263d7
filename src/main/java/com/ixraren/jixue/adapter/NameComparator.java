package com.ixraren.jixue.adapter;

import com.ixraren.jixue.model2.ChatRecord;

import java.util.Comparator;

/**
 * 辅导老师排序
 */
class NameComparator implements Comparator {
    final TutorListAdapter owner;

    NameComparator(TutorListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object object, Object object1) {
        return compareSortKey((ChatRecord) object, (ChatRecord) object1);
    }

    /**
     * Case-sensitive compareTo on sortName, so "B" sorts before "a". A null sortName throws.
     */
    public int compareSortKey(ChatRecord tutor, ChatRecord tutor1) {
        return tutor.sortName.compareTo(tutor1.sortName);
    }
}
