/*
 * Mutable teacher profile whose constructor calls reset, so a new or reset profile holds -1 for
 * the id, counts and level, 0 for the price and empty strings for text. copyTo overwrites every
 * field of the target, sharing the String references rather than copying them.
 */
package com.ixraren.jixue.model;

public class TeacherProfile {
	public int userId;
	public String name;
	public String photo;

	public int goodReview;
	public int generalReview;
	public int badReview;
	public int answeredCount;//问题总数
	public int lessonSeconds;

	public double onlinePrice;
	public int level;
	public String school;
	public String education;
	public String profession;

	public TeacherProfile() {
		reset();
	}

	public void reset() {
		userId = -1;
		name = "";
		photo = "";

		goodReview = -1;
		generalReview = -1;
		badReview = -1;
		answeredCount = -1;
		lessonSeconds = -1;
		onlinePrice = 0;
		level = -1;
		school = "";
		education = "";
		profession = "";
	}
	
	public void copyTo(TeacherProfile t) {
		t.userId = userId;
		t.name = name;
		t.photo = photo;
		
		t.goodReview = goodReview;
		t.generalReview = generalReview;
		t.badReview = badReview;
		t.answeredCount = answeredCount;
		t.lessonSeconds = lessonSeconds;
		t.onlinePrice = onlinePrice;
		t.level = level;
		t.school = school;
		t.education = education;
		t.profession = profession;
	}
}
