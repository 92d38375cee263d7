package com.ixraren.jixue.student.model;

import java.io.Serializable;

/**
 * The filters of a teacher search, handed to SearchTeacherActivity as "search_config". Every text
 * filter starts empty, which means no filter.
 */
public class SearchConfig implements Serializable {
	public String keyword = "";
	public String gender = "";
	public String pay = "";
	public String subject = "";
	public String subjectCode = "";
	public String college = "";
	public String ssi = "";
	public String orderField = "";
	public String orderBy = "";
	public int page = 1;
}
