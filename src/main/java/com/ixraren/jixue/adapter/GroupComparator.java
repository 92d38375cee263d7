package com.ixraren.jixue.adapter;

import com.ixraren.jixue.model2.ChatRecord;

import java.util.Comparator;

/**
 * 学团名排序
 */
class GroupComparator implements Comparator {
    final TutorListAdapter owner;

    GroupComparator(TutorListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object object, Object object1) {
        return compareSortKey((ChatRecord) object, (ChatRecord) object1);
    }

    /**
     * Case-sensitive compareTo on sortName, so "B" sorts before "a". A null sortName throws.
     */
    public int compareSortKey(ChatRecord group, ChatRecord group1) {
        return group.sortName.compareTo(group1.sortName);
    }
}
