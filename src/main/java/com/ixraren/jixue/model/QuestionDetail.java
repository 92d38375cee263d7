package com.ixraren.jixue.model;

import com.ixraren.jixue.AppResources;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionDetail implements Serializable {
	private static final long SERIAL_VERSION = 1000l;// version id

	public static class ReviewItem implements Serializable {
		private static final long SERIAL_VERSION = 3000l;// version id

		public static final String QUESTION_TYPE = "Question";
		public static final String ONLINE_LESSON_TYPE = "OnlineLesson";
		public static final String OFFLINE_LESSON_TYPE = "OfflineLesson";
		public static final String HONGBAO_TYPE = "Hongbao";

		public int itemId;
		public String itemStatus;
		public String itemType;
		public String itemDate;
		public String itemTitle;
		public String itemSubtitle;
		public String itemImage;
		public int itemPrice;

		/**
		 * ItemType must be non-null. Any unrecognised type falls back to the hongbao icon, the
		 * same icon as HONGBAO_TYPE.
		 */
		public int getIconRes() {
			return itemType.equals(HONGBAO_TYPE) ? AppResources.DrawableRes.icon_review_hongbao
					: itemType.equals(OFFLINE_LESSON_TYPE) ? AppResources.DrawableRes.icon_review_offline
							: itemType.equals(ONLINE_LESSON_TYPE) ? AppResources.DrawableRes.icon_review_online
									: itemType.equals(QUESTION_TYPE) ? AppResources.DrawableRes.icon_review_issue
											: AppResources.DrawableRes.icon_review_hongbao;
		}
	}
	
	/**
	 * HasMore tells the caller whether another page of reviews can be requested.
	 */
	public static class ReviewPage implements Serializable{
		private static final long SERIAL_VERSION = 4000l;// version id

		public boolean hasMore;
		public ArrayList<ReviewItem> reviews;
	}

	public static class ReplyInfo implements Serializable {
		private static final long SERIAL_VERSION = 2000l;// version id

		public int replyId;
		public String replyText;
		public String replyTime;
		public boolean isAccepted;
		public boolean isPinned;
		public int replyType;
	}

	/**
	 * Positive share of all three counts, as a whole percent truncated by integer division. For
	 * example, 3 positive, 1 negative and 0 question give 300 / 4 = 75.
	 */
	public static int percentOf(QuestionDetail question) {
		int total = question.positiveCount + question.negativeCount
				+ question.questionCount;
		// Guards against division by zero: with no counts at all the result is 0.
		int percent = total == 0 ? 0 : (question.positiveCount * 100 / total);
		return percent;
	}

	/**
	 * Same formula as above for callers holding raw counts, e.g. (1, 2, 0) gives 100 / 3 = 33.
	 */
	public static int percentOf(int pCount, int nCount, int qCount) {
		int total = pCount + nCount + qCount;
		int percent = total == 0 ? 0 : (pCount * 100 / total);
		return percent;
	}
	
	public String body;

	public String category;
	public int id;

	public String labelImageUrl;
	public boolean isAnswered;
	public String subject;
	public String title;
	public int viewCount;
	public int replyCount;
	public String summary;
	public String createdAt;

	public ArrayList<ReviewItem> reviews;
	public int price;
	public String authorName;

	public ArrayList<ReplyInfo> tagList;
	
	public String updatedAt;
	public int status;
	public boolean visible;
	public int score;
	public String explanation;
	public int positiveCount;
	public int negativeCount;
	public int questionCount;
	public int likeCount;
	public ArrayList<ExtendedUserInfo> tags;
	public String[] images;
	public ArrayList<Xuetuan> lessons;
	public int goodReview;
	public int generalReview;
	public int badReview;
	public double rating;
	public int[] histogram;
	public long duration;
	public String sourceName;
	public String link;
}
