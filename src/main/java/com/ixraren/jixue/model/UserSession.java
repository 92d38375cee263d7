/*
 * Holds the current user's profile and login flag and sends a "state.changed" broadcast whenever
 * that state changes. The constructor creates only the profile that matches
 * TupoApplication.isStudent. updateFromJson and logout use the same flag to pick which profile to
 * touch, so the other profile stays null and the flag must not change while the session is in use.
 * updateFromJson fills the profile, sets userId and marks the session logged in; logout clears
 * stored entries, resets the profile and sets userId to -1. The public methods synchronize on the
 * instance.
 */
package com.ixraren.jixue.model;

import android.content.Intent;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.keys.ParamKeys;
import com.ixraren.jixue.media.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSession {
	// role
	public static final int ROLE_STUDENT = 0;
	public static final int ROLE_TEACHER = 1;

	// states
	public static final int STATE_LOGGED_OUT = 0;
	public static final int STATE_LOGGED_IN = 1;
	public static final int STATE_PENDING = 1;
	public static final int STATE_BANNED = 2;
	public static final int STATE_DELETED = 3;

	public StudentInfo studentInfo;
	public TeacherProfile teacherInfo;
	public int userId;

	private boolean loggedIn;

	public UserSession() {
		if (TupoApplication.isStudent) {
			studentInfo = new StudentInfo();
		} else {
			teacherInfo = new TeacherProfile();
		}
	}

	/**
	 * Every key is read with a required getter, so a single missing or ill-typed field throws
	 * JSONException. In that case earlier fields are already assigned, leaving the profile partly
	 * updated, loggedIn unchanged and no broadcast sent.
	 */
	public  synchronized void updateFromJson(JSONObject student)
			throws JSONException {
		if (TupoApplication.isStudent) {
			studentInfo.firstName = student.getString(ParamKeys.FIRST_NAME);
			studentInfo.lastName = student.getString(ParamKeys.LAST_NAME);
			studentInfo.nickname = student.getString(ParamKeys.NICKNAME);
			studentInfo.signature = student.getString(ParamKeys.SIGN_TEXT);
			studentInfo.school = student.getString(ParamKeys.SCHOOL2);
			studentInfo.mobile = student.getString(ParamKeys.MOBILE);
			studentInfo.photo = student.getString(ParamKeys.PHOTO);
			studentInfo.email = student.getString(ParamKeys.EMAIL);
			studentInfo.name = student.getString(ParamKeys.NAME);
			studentInfo.userType = student.getInt(ParamKeys.USER_TYPE);
			studentInfo.showName = student.getInt(ParamKeys.SHOWNAME);
			// Province, grade and city arrive as numbers and are stored as text, so 12 becomes
			// "12".
			studentInfo.province = student.getInt(ParamKeys.PROVINCE) + "";
			studentInfo.userId = student.getInt(ParamKeys.USER_ID);
			studentInfo.grade = student.getInt(ParamKeys.GRADE) + "";
			studentInfo.city = student.getInt(ParamKeys.CITY) + "";
			studentInfo.sex = student.getInt(ParamKeys.SEX);

			userId = studentInfo.userId;
		} else {
			teacherInfo.badReview = student.getInt(ParamKeys.BAD_REVIEW);
			teacherInfo.education = student.getString(ParamKeys.EDUCATION);
			teacherInfo.generalReview = student
					.getInt(ParamKeys.GENERAL_REVIEW);
			teacherInfo.goodReview = student.getInt(ParamKeys.GOOD_REVIEW);
			teacherInfo.level = student.getInt(ParamKeys.LEVEL);
			teacherInfo.name = student.getString(ParamKeys.NAME);
			teacherInfo.onlinePrice = student
					.getDouble(ParamKeys.ONLINE_PRICE);
			teacherInfo.photo = student.getString(ParamKeys.PHOTO);
			teacherInfo.profession = student.getString(ParamKeys.PROFESSION);
			teacherInfo.school = student.getString(ParamKeys.SCHOOL);
			teacherInfo.answeredCount = student
					.getInt(ParamKeys.TOTAL_OF_SLOVED_QUESTION);
			teacherInfo.lessonSeconds = student
					.getInt(ParamKeys.TOTAL_SECONDS_OF_LESSON);
			teacherInfo.userId = student.getInt(ParamKeys.USER_ID);

			userId = teacherInfo.userId;
		}
		loggedIn = true;
		notifyStateChanged();
	}

	public synchronized void logout() {
		// The state is stored under the user id as text, so id 42 writes key "42". This runs
		// before userId is reset to -1, so the entry for the departing user is the one written.
		PrefsStore.getInstance().putInt(userId + "",
                STATE_LOGGED_OUT);// logged out
		PrefsStore.getInstance().saveCookie("");
		PrefsStore.getInstance().putString(ParamKeys.SELF_INFO, "");
		if (TupoApplication.isStudent) {
			studentInfo.reset();
		} else {
			teacherInfo.reset();
		}

		userId = -1;

		loggedIn = false;

		notifyStateChanged();
	}

	public synchronized boolean isLoggedIn() {
		return loggedIn;
	}

	private void notifyStateChanged() {
		Intent intent = new Intent("state.changed");
		intent.putExtra(ParamKeys.ISSTUDENT, TupoApplication.isStudent);

		TupoApplication.instance.sendBroadcast(intent);
	}
}
