package com.ixraren.jixue.model;

import java.io.Serializable;

/**
 * The student's own profile, filled by UserSession.updateFromJson. Province, city and grade are
 * kept as the code strings the profile edit sends back.
 */
public class StudentInfo implements Serializable {
	private static final long SERIAL_VERSION = 1l;// version id

	public int userId;
	public String name;
	public String firstName;
	public String lastName;
	public String nickname;
	public String signature;
	public String school;
	public String mobile;
	public String photo;
	public String email;
	public int userType;
	public int showName;
	public int sex;
	public String province;
	public String city;
	public String grade;

	public StudentInfo() {
		reset();
	}

	/**
	 * Same "unknown" values as TeacherProfile.reset: -1 for ids, empty strings otherwise.
	 */
	public void reset() {
		userId = -1;
		name = "";
		firstName = "";
		lastName = "";
		nickname = "";
		signature = "";
		school = "";
		mobile = "";
		photo = "";
		email = "";
		userType = -1;
		showName = -1;
		sex = -1;
		province = "";
		city = "";
		grade = "";
	}

	/**
	 * Copies every field onto s. Keep this in step with reset when fields are added.
	 */
	public void copyTo(StudentInfo s) {
		s.userId = userId;
		s.name = name;
		s.firstName = firstName;
		s.lastName = lastName;
		s.nickname = nickname;
		s.signature = signature;
		s.school = school;
		s.mobile = mobile;
		s.photo = photo;
		s.email = email;
		s.userType = userType;
		s.showName = showName;
		s.sex = sex;
		s.province = province;
		s.city = city;
		s.grade = grade;
	}
}
