package com.ixraren.jixue.student.adapter;

import com.ixraren.jixue.model2.ChatRecord;

import java.util.Comparator;

/**
 * Orders ChatRecords by sortName with String.compareTo. The order is case-sensitive, so every
 * upper-case initial sorts before any lower-case one.
 */
class TeacherNameComparator implements Comparator {

	final TeacherAdapter owner;

	TeacherNameComparator(TeacherAdapter teacheradapter) {
		super();
		owner = teacheradapter;
	}

	@Override
	public int compare(Object o, Object o1) {
		return compareNames((ChatRecord) o,
				(ChatRecord) o1);
	}

	public int compareNames(ChatRecord t1,
			ChatRecord t2) {
		return t1.sortName.compareTo(t2.sortName);
	}
}
