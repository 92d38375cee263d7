/*
 * Serializable data model whose fields describe a user profile: review counts, prices, subjects,
 * articles, xuetuans and chat state. Three nested records go with it: ReviewItem for one review,
 * with an icon chosen from its source; ReviewPage for a list of reviews with a hasMore flag; and
 * ReplyInfo for a subject entry. The two static percentOf methods turn good, general and bad
 * review counts into a whole percentage and return 0 when there are no reviews.
 */
package com.ixraren.jixue.model;

import com.ixraren.jixue.AppResources;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionDetail implements Serializable {
	private static final long SERIAL_VERSION = 1000l;// version id

	/**
	 * One review; getIconRes maps its source string to a drawable, using the four type strings
	 * below.
	 */
	public static class ReviewItem implements Serializable {
		private static final long SERIAL_VERSION = 3000l;// version id

		/**
		 * These four values are compared with source using equals, so case and spelling must match
		 * exactly.
		 */
		public static final String QUESTION_TYPE = "Question";
		public static final String ONLINE_LESSON_TYPE = "OnlineLesson";
		public static final String OFFLINE_LESSON_TYPE = "OfflineLesson";
		public static final String HONGBAO_TYPE = "Hongbao";

		public int userId;
		public String createdAt;
		public String source;
		public String text;
		public String name;
		public String photo;
		public String datetime;
		public int score;

		/**
		 * Source must be non-null. Any unrecognised source falls back to the hongbao icon, the
		 * same icon as HONGBAO_TYPE.
		 */
		public int getIconRes() {
			return source.equals(HONGBAO_TYPE) ? AppResources.DrawableRes.icon_review_hongbao
					: source.equals(OFFLINE_LESSON_TYPE) ? AppResources.DrawableRes.icon_review_offline
							: source.equals(ONLINE_LESSON_TYPE) ? AppResources.DrawableRes.icon_review_online
									: source.equals(QUESTION_TYPE) ? AppResources.DrawableRes.icon_review_issue
											: AppResources.DrawableRes.icon_review_hongbao;
		}
	}
	
	public static class ReviewPage implements Serializable{
		private static final long SERIAL_VERSION = 4000l;// version id

		public boolean hasMore;
		public ArrayList<ReviewItem> reviews;
	}

	public static class ReplyInfo implements Serializable {
		private static final long SERIAL_VERSION = 2000l;// version id

		public int subjectId;
		public String description;
		public String subjectName;
		public boolean isChosen;
		public boolean isBest;
		public int imageId;
	}

	/**
	 * Good share of all three review counts, as a whole percent truncated by integer division. For
	 * example, 3 good, 1 bad and 0 general give 300 / 4 = 75.
	 */
	public static int percentOf(QuestionDetail question) {
		int total = question.goodReview + question.badReview
				+ question.generalReview;
		return total == 0 ? 0 : (question.goodReview * 100 / total);
	}

	/**
	 * Applies the same rule to raw counts: pCount is the numerator, while nCount and qCount only
	 * add to the total. For example, 2, 1 and 1 give 200 / 4 = 50, and all zeros give 0 instead of
	 * dividing by zero.
	 */
	public static int percentOf(int pCount, int nCount, int qCount) {
		int total = pCount + nCount + qCount;
		return total == 0 ? 0 : (pCount * 100 / total);
	}
	
	public String body;

	public String introduction;
	public int id;

	public String labelImageUrl;
	public boolean isAnswered;
	public String signText;
	public String title;
	public int totalSolvedQuestions;
	public int totalSecondsOfLesson;
	public String summary;
	public String name;

	public ArrayList<ReviewItem> reviews;
	public int sex;
	public String experience;

	public ArrayList<ReplyInfo> subjects;
	
	public String updatedAt;
	public int status;
	public boolean enabled;
	public int score;
	public String interest;
	public int level;
	public ArrayList<ExtendedUserInfo> articles;
	public String[] locations;
	public ArrayList<Xuetuan> xuetuans;
	public int goodReview;
	public int generalReview;
	public int badReview;
	public double onlinePrice;
	public int[] scheduleList;
	public long lastChatTime;
	public String profession;
	public String school;

	public String chatId;
	public String photo;
	public int city;
	public int province;
	public int offlinePrice;
	public String lastChatText;
	public boolean hasMoreReviews;
	public int unreadChat;
	public int userId;
	public String wapHomeUrl;
	public String education;
}
