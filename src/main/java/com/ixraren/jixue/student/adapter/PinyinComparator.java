/*
 * Orders MessageListRecord entries by sortName using String.compareTo, so uppercase letters sort
 * before lowercase. TeacherListAdapter uses it before grouping records into letter sections.
 */
package com.ixraren.jixue.student.adapter;

import com.ixraren.jixue.model2.MessageListRecord;

import java.util.Comparator;

class PinyinComparator implements Comparator {

    final TeacherListAdapter adapter;

    PinyinComparator(TeacherListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareByPinyin((MessageListRecord) o1, (MessageListRecord) o2);
    }

    public int compareByPinyin(MessageListRecord p1, MessageListRecord p2) {
        return p1.sortName.compareTo(p2.sortName);
    }

}
