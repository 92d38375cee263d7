/*
 * Holds the server addresses the app calls, each built by appending a path, often with an action
 * query parameter, to one host constant. Every field is a compile-time constant, so the
 * concatenation happens at compile time and the values are inlined into the classes that use them.
 * A change to the host therefore needs those classes recompiled too.
 */
package com.ixraren.jixue.keys;

public class ApiEndpoints {
	/**
	 * Every other constant starts with this value, so changing the host means changing only this
	 * line.
	 */
	public static final String BASE_HOST = "https://www.service-host.example";

	/**
	 * Many constants already carry a query string with an action parameter, so callers adding more
	 * parameters must join them with an ampersand, not a second question mark.
	 */
	public static final String STUDENT_CONTACT_DELETE = BASE_HOST
			+ "/api/v1.1/student/contact?action=delete";
	/**
	 * CHAT and CHAT_ROOT hold the same string, so either name reaches the same endpoint.
	 */
	public static final String CHAT = BASE_HOST + "/api/v1.1/chat";
	public static final String CHAT_ROOT = BASE_HOST + "/api/v1.1/chat";

	public static final String UPLOAD = BASE_HOST + "/api/v1.1/upload";

	/**
	 * The xuetuan chat constants share one path and differ only in the action value: send,
	 * pull_after_ts, pull_before_ts or pull_latest.
	 */
	public static final String XUETUAN_CHAT_SEND = BASE_HOST + "/api/v1.1/xuetuan/chat?action=send";

	public static final String XUETUAN_CHAT_PULL_AFTER_TS = BASE_HOST + "/api/v1.1/xuetuan/chat?action=pull_after_ts";
	public static final String XUETUAN_CHAT_PULL_BEFORE_TS = BASE_HOST + "/api/v1.1/xuetuan/chat?action=pull_before_ts";
	public static final String XUETUAN_CHAT_PULL_LATEST = BASE_HOST + "/api/v1.1/xuetuan/chat?action=pull_latest";

	/**
	 * STUDENT_MONEY has no action parameter, while its two log variants add one to the same path.
	 */
	public static final String STUDENT_MONEY = BASE_HOST + "/api/v1.1/student/money";
	public static final String STUDENT_MONEY_RECHARGE_LOG = BASE_HOST + "/api/v1.1/student/money?action=rechargelog";
	public static final String STUDENT_MONEY_PAYMENT_LOG = BASE_HOST + "/api/v1.1/student/money?action=paymentlog";

	public static final String STUDENT_QUESTION_LIST = BASE_HOST + "/api/v1.1/student/question?action=list";
	public static final String STUDENT_QUESTION_ADD = BASE_HOST + "/api/v1.1/student/question?action=add";
	public static final String STUDENT_QUESTION_COMMENT = BASE_HOST + "/api/v1.1/student/question?action=comment";
	public static final String STUDENT_QUESTION_REVIEW = BASE_HOST + "/api/v1.1/student/question?action=review";
	/**
	 * QUESTION_FIND uses a question path without the student prefix, unlike the constants around
	 * it.
	 */
	public static final String QUESTION_FIND = BASE_HOST + "/api/v1.1/question?action=find";
	public static final String STUDENT_QUESTION_CANCEL = BASE_HOST + "/api/v1.1/student/question?action=cancel";

	/**
	 * TUTOR_QUESTION_ALL_OBTAIN and TUTOR_QUESTION_OBTAIN use different action values, allobtain
	 * and obtain, on the same tutor question path.
	 */
	public static final String TUTOR_QUESTION_ALL_OBTAIN = BASE_HOST + "/api/v1.1/tutor/question?action=allobtain";
	public static final String TUTOR_QUESTION_LIST = BASE_HOST + "/api/v1.1/tutor/question?action=list";

	/**
	 * Holds exactly the same string as STUDENT_QUESTION_ADD.
	 */
	public static final String STUDENT_QUESTION_ADD_COPY = BASE_HOST + "/api/v1.1/student/question?action=add";

	public static final String TUTOR_QUESTION_OBTAIN = BASE_HOST + "/api/v1.1/tutor/question?action=obtain";
	public static final String TUTOR_QUESTION_DENY = BASE_HOST + "/api/v1.1/tutor/question?action=deny";
	public static final String TUTOR_QUESTION_ACCEPT = BASE_HOST + "/api/v1.1/tutor/question?action=accept";
	public static final String TUTOR_QUESTION_ABANDON = BASE_HOST + "/api/v1.1/tutor/question?action=abandon";
	public static final String TUTOR_QUESTION_SOLVED = BASE_HOST + "/api/v1.1/tutor/question?action=sloved";

	/**
	 * API_BASE is the prefix of all constants except BASE_HOST and the two XUEBA pages, for
	 * callers that build a path themselves.
	 */
	public static final String API_BASE = BASE_HOST + "/api/v1.1";
	public static final String FEEDBACK_SEND = BASE_HOST + "/api/v1.1/feedback?action=send";
	public static final String APP_VERSION = BASE_HOST + "/api/v1.1/app_version";

	public static final String STUDENT_LESSON_LIST = BASE_HOST + "/api/v1.1/student/lesson?action=list";
	public static final String STUDENT_ONLINE_ADD = BASE_HOST + "/api/v1.1/student/online?action=add";
	public static final String STUDENT_OFFLINE_ADD = BASE_HOST + "/api/v1.1/student/offline?action=add";
	public static final String NOTIFY_SEND = BASE_HOST + "/api/v1.1/notify?action=send";
	public static final String TUTOR_MONEY_CASHOUT = BASE_HOST + "/api/v1.1/tutor/money?action=cashout";
	public static final String TUTOR_MONEY_INCOME_LOG = BASE_HOST + "/api/v1.1/tutor/money?action=incomelog";
	public static final String TUTOR_MONEY_CASHOUT_LOG = BASE_HOST + "/api/v1.1/tutor/money?action=cashoutlog";

	/**
	 * Uses the same student profile path as STUDENT_PROFILE_GET and STUDENT_PROFILE_EDIT, with the
	 * action getpubinfo.
	 */
	public static final String STUDENT_PROFILE_PUBLIC_INFO = BASE_HOST + "/api/v1.1/student/profile?action=getpubinfo";

	/**
	 * XUETUAN_DETAIL, XUETUAN_LIST, XUETUAN_GET_USERS and XUETUAN_EDIT share one path; the user
	 * and notice groups use their own subpaths.
	 */
	public static final String XUETUAN_DETAIL = BASE_HOST + "/api/v1.1/xuetuan?action=detail";
	public static final String XUETUAN_LIST = BASE_HOST + "/api/v1.1/xuetuan?action=list";
	public static final String XUETUAN_GET_USERS = BASE_HOST + "/api/v1.1/xuetuan?action=getusers";
	public static final String XUETUAN_USER_JOIN = BASE_HOST + "/api/v1.1/xuetuan/user?action=join";
	public static final String XUETUAN_USER_QUIT = BASE_HOST + "/api/v1.1/xuetuan/user?action=quit";
	public static final String XUETUAN_USER_LIST = BASE_HOST + "/api/v1.1/xuetuan/user?action=list";

	public static final String XUETUAN_NOTICE_LIST = BASE_HOST + "/api/v1.1/xuetuan/notice?action=list";
	public static final String XUETUAN_NOTICE_DETAIL = BASE_HOST + "/api/v1.1/xuetuan/notice?action=detail";
	public static final String XUETUAN_NOTICE_ADD = BASE_HOST + "/api/v1.1/xuetuan/notice?action=add";
	public static final String ARTICLE_PUBLISHED = BASE_HOST + "/api/v1.1/article?action=published";
	public static final String ARTICLE_DETAIL = BASE_HOST + "/api/v1.1/article?action=detail";
	public static final String XUETUAN_EDIT = BASE_HOST + "/api/v1.1/xuetuan?action=edit";

	public static final String SHENZHOUFU_DIRECT_PAY = BASE_HOST + "/api/v1.1/pay/shenzhoufu?action=direct";

	/**
	 * The account constants from LOGIN to CHECK_UID have no query string, unlike the resource
	 * endpoints around them.
	 */
	public static final String LOGIN = BASE_HOST + "/api/v1.1/login";
	public static final String OAUTH_QQ = BASE_HOST + "/api/v1.1/oauth/qq";
	public static final String OAUTH_WECHAT = BASE_HOST + "/api/v1.1/oauth/wechat";
	public static final String LOGOUT = BASE_HOST + "/api/v1.1/logout";
	public static final String NEW_PASSWORD = BASE_HOST + "/api/v1.1/newpwd";
	public static final String SIGNUP = BASE_HOST + "/api/v1.1/signup";
	public static final String SMS = BASE_HOST + "/api/v1.1/sms";
	public static final String INVITE = BASE_HOST + "/api/v1.1/invite";
	public static final String CHECK_UID = BASE_HOST + "/api/v1.1/checkuid";

	public static final String STUDENT_PROFILE_GET = BASE_HOST + "/api/v1.1/student/profile?action=get";
	public static final String STUDENT_PROFILE_EDIT = BASE_HOST + "/api/v1.1/student/profile?action=edit";
	public static final String STUDENT_TIMELINE_LIST = BASE_HOST + "/api/v1.1/student/timeline?action=list";

	public static final String CHANNEL = BASE_HOST + "/api/v1.1/channel";
	public static final String COMPONENT_CHECK_UPDATE = BASE_HOST + "/api/v1.1/component?action=check_update";
	public static final String SUGGEST_TUTOR = BASE_HOST + "/api/v1.1/suggest/tutor";
	public static final String SEARCH = BASE_HOST + "/api/v1.1/search";

	public static final String TUTOR_PROFILE_GET = BASE_HOST + "/api/v1.1/tutor/profile?action=get";

	public static final String REVIEW_READ = BASE_HOST + "/api/v1.1/review?action=read";
	public static final String HONGBAO_SEND = BASE_HOST + "/api/v1.1/hongbao?action=send";

	/**
	 * The action value here is setinfo1, with the digit included.
	 */
	public static final String TUTOR_PROFILE_SET_INFO = BASE_HOST + "/api/v1.1/tutor/profile?action=setinfo1";

	public static final String AD = BASE_HOST + "/api/v1.1/ad";

	/**
	 * These two are page addresses under /m rather than /api/v1.1, and each carries
	 * request_from_source=app; the sort page adds pk=sort before it.
	 */
	public static final String XUEBA_PAGE = BASE_HOST + "/m/xueba?request_from_source=app";
	public static final String XUEBA_SORT_PAGE = BASE_HOST + "/m/xueba?pk=sort&request_from_source=app";

	/**
	 * Like AD, RECOMMEND is a bare path with no query string.
	 */
	public static final String RECOMMEND = BASE_HOST + "/api/v1.1/recommend";

}
