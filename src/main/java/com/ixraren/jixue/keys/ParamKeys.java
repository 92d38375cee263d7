/*
 * Collects the string constants the app uses as keys for JSON fields, preference entries and
 * intent extras. It also holds a few Chinese text values and three helpers that append a per-user
 * part to a fixed prefix. Only the values matter at runtime: renaming a constant is harmless, but
 * changing a value changes which JSON field is read or which stored entry is hit. UserSession
 * reads both the student and the teacher profile through these keys, clears the SELF_INFO entry on
 * logout and puts ISSTUDENT on its state broadcast. Several constants differ from their values in
 * spelling or case, so match by value.
 */
package com.ixraren.jixue.keys;

import com.ixraren.jixue.util.CommonUtil;

/**
 * Holds no instance state; every member is static, so callers use the class name directly.
 */
public class ParamKeys {
	
	public static final String TAG = "tag";

	/**
	 * The value is "txt", not "text_ext", and it is a different key from TEXT ("text") and EXT
	 * ("ext").
	 */
	public static final String TEXT_EXT = "txt";
	public static final String EXT = "ext";
	public static final String URL = "url";
	/**
	 * Read with getInt into the student's sex field; the teacher branch of
	 * UserSession.updateFromJson does not read it.
	 */
	public static final String SEX = "sex";
	public static final String PAY = "pay";
	public static final String OID = "oid";
	public static final String CID = "cid";
	public static final String UID = "uid";
	public static final String PID = "pid";
	public static final String MD5 = "md5";
	public static final String QID = "qid";
	public static final String IMG = "img";
	public static final String UUID = "uuid";
	public static final String PULL = "pull";
	public static final String SEND = "send";
	public static final String LINK = "link";
	public static final String PIDS = "pids";
	public static final String STOP = "stop";
	/**
	 * The value is spelled "brif", so the JSON or stored field must use that spelling; a field
	 * named "brief" would not match.
	 */
	public static final String BRIEF = "brif";
	public static final String HREF = "href";
	public static final String USER = "user";
	public static final String KEMU = "kemu";
	public static final String TIPS = "tips";
	public static final String TYPE = "type";
	public static final String LOGS = "logs";
	public static final String CARD_MONEY = "card_money";
	public static final String TAGS = "tags";
	public static final String CITY = "city";
	public static final String DATA = "data";
	public static final String NEXT = "next";
	public static final String ROLE = "role";
	public static final String FROM = "from";
	/**
	 * Read as a required string for both students and teachers in UserSession.updateFromJson;
	 * UNAME, NICK_NAME and NICKNAME are separate keys.
	 */
	public static final String NAME = "name";
	public static final String CODE = "code";
	public static final String COST = "cost";
	public static final String TEXT = "text";
	public static final String BEST = "best";
	public static final String MIJI = "miji";
	public static final String PAGE = "page";
	public static final String TOAST = "toast";
	public static final String QUERY = "query";
	public static final String CACHE = "cache";
	public static final String TO_ID = "to_id";
	public static final String PLACE = "place";
	public static final String SCORE = "score";
	public static final String PRICE = "price";
	public static final String TUTOR = "tutor";
	public static final String MONEY = "money";
	public static final String MIDOU = "midou";
	public static final String VALUE = "value";
	/**
	 * Read with getInt for students and stored as decimal text, the same way as PROVINCE.
	 */
	public static final String GRADE = "grade";
	public static final String CHATS = "chats";
	public static final String USERS = "users";
	public static final String COUNT = "count";
	public static final String EMAIL = "email";
	/**
	 * A required string for both roles in UserSession.updateFromJson, so a profile response
	 * without it makes that call throw.
	 */
	public static final String PHOTO = "photo";
	public static final String TITLE = "title";
	public static final String UTYPE = "utype";
	public static final String LIMIT = "limit";
	/**
	 * Teacher level, read with getInt in UserSession.
	 */
	public static final String LEVEL = "level";
	public static final String UNAME = "uname";
	public static final String RETRY = "retry";
	public static final String AD_ID = "ad_id";
	public static final String INDEX = "index";
	public static final String DOC_ID = "doc_id";
	public static final String HAS_AD = "has_ad";
	public static final String Q_TEXT = "q_text";
	public static final String MSG_ID = "msg_id";
	public static final String CHOOSE = "choose";
	public static final String SELECT = "select";
	public static final String BITMAP = "bitmap";
	public static final String DETAIL = "detail";
	public static final String TAG_ID = "tag_id";
	public static final String REVIEW = "review";
	public static final String CUSTOM = "custom";
	public static final String ONLINE = "online";
	public static final String GROUPS = "groups";
	public static final String AVATAR = "avatar";
	public static final String CARD_TYPE_COMBINE = "card_type_combine";
	public static final String FROM_ID = "from_id";
	public static final String APPOINT = "appoint";
	public static final String CAPTCHA = "captcha";
	public static final String LESSONS = "lessons";
	/**
	 * Students take their school from "school2" in UserSession.updateFromJson, while teachers use
	 * SCHOOL ("school"); swapping the two would read the other field.
	 */
	public static final String SCHOOL2 = "school2";
	public static final String ATTACHS = "attachs";
	public static final String ENABLED = "enabled";
	public static final String SUBJECT = "subject";
	public static final String COLLEGE = "college";
	public static final String BLOB_ID = "blob_id";
	/**
	 * Read with getInt for both roles; UserSession copies the result into its own userId, which
	 * logout later turns into a preference key.
	 */
	public static final String USER_ID = "user_id";
	public static final String GREATER = "greater";
	public static final String ENDTIME = "endtime";
	public static final String SMSCODE = "smscode";
	public static final String STUDENT = "student";
	public static final String VERSION = "version";
	public static final String REVIEWS = "reviews";
	public static final String XUETUAN = "xuetuan";
	public static final String UNIONID = "unionid";
	public static final String NOTICES = "notices";
	public static final String ERR_CODE = "err_code";
	public static final String CAN_JOIN = "can_join";
	public static final String XUETUANS = "xuetuans";
	public static final String CHONGZHI = "chongzhi";
	public static final String WAP_TYPE = "wap_type";
	public static final String DATETIME = "datetime";
	public static final String TUTORS = "tutors";
	public static final String SYSTEM = "system";
	/**
	 * Teacher-only school key in UserSession; see SCHOOL2 for students.
	 */
	public static final String SCHOOL = "school";
	public static final String SOURCE = "source";
	public static final String ENDDAY = "endday";
	public static final String COURSE = "course";
	public static final String ACTION = "action";
	/**
	 * A required string in the student branch of UserSession.updateFromJson, like EMAIL and PHOTO.
	 */
	public static final String MOBILE = "mobile";
	public static final String STATUS = "status";
	public static final String SECRET = "secret";
	public static final String EVENTS = "events";
	public static final String UNREAD = "unread";
	public static final String REASON = "reason";
	public static final String METHOD = "method";
	public static final String OPENID = "openid";
	public static final String NOTICE = "notice";
	public static final String SUMMARY = "summary";
	public static final String MEMBERS = "members";
	public static final String LEADERS = "leaders";
	public static final String HONGBAO = "hongbao";
	public static final String CONTENT = "content";
	public static final String SEND_ID = "send_id";
	public static final String INITMSG = "initmsg";
	public static final String TEACHER = "teacher";
	public static final String CONTACT = "contact";
	public static final String Q_TITLE = "q_title";
	public static final String CARD_PWD = "card_pwd";
	public static final String SORTNAME = "sortname";
	public static final String BLOB_URL = "blob_url";
	public static final String ARTICLES = "articles";

	public static final String ISXUETUAN = "isxuetuan";
	/**
	 * Carried as a boolean extra on the "state.changed" broadcast and holds
	 * TupoApplication.isStudent, which tells receivers which of the two profiles the session uses.
	 */
	public static final String ISSTUDENT = "isstudent";
	public static final String MAX_MONEY = "max_money";
	public static final String ITEM_TYPE = "item_type";
	public static final String A_SUBJECT = "a_subject";
	public static final String MSG_COUNT = "msg_count";
	/**
	 * The value has a capital I, "cur_Index"; JSON and Bundle keys are case-sensitive, so
	 * "cur_index" would be a different key.
	 */
	public static final String CUR_INDEX = "cur_Index";
	public static final String IMAGE_URL = "image_url";
	public static final String PHOTO_URL = "photo_url";
	public static final String CHAT_TYPE = "chat_type";
	public static final String LIST_TYPE = "list_type";
	public static final String LESSON_ID = "lesson_id";
	/**
	 * Distinct from NICKNAME ("nickname") below; UserSession reads the student nickname through
	 * NICKNAME, not through this key.
	 */
	public static final String NICK_NAME = "nick_name";

	// user info
	public static final String NICKNAME = "nickname";
	/**
	 * PASSWORD, PASSWORD2 and PASSWORD3 are three separate keys; only the trailing digit tells
	 * them apart.
	 */
	public static final String PASSWORD = "password";
	public static final String PASSWORD2 = "password2";
	public static final String PASSWORD3 = "password3";
	/**
	 * Read with getInt for students, so the field must hold a number or numeric text, not a name
	 * string.
	 */
	public static final String SHOWNAME = "showname";
	public static final String IDENTITY = "identity";
	/**
	 * LAST_NAME and FIRST_NAME are required strings in the student branch of
	 * UserSession.updateFromJson; if either is absent the call throws JSONException.
	 */
	public static final String LAST_NAME = "last_name";
	public static final String FIRST_NAME = "first_name";
	/**
	 * Read as an int and stored on the student as its decimal text, so 31 becomes "31"; CITY and
	 * GRADE go through the same conversion.
	 */
	public static final String PROVINCE = "province";
	
	public static final String QUESTIONS = "questions";
	
	public static final String ERR_CONTENT = "err_content";
	public static final String USER_TYPE = "user_type";
	public static final String CREATE_TIME = "create_time";
	public static final String CHANNEL_NAME = "channel_name";
	public static final String CHANNEL_ROLE = "channel_role";
	public static final String CHANNEL_NO = "channel_no";
	public static final String SOURCE_CN = "source_cn";
	public static final String UPDATE_TIME = "update_time";
	public static final String SENDER_ID = "sender_id";
	public static final String ISTUANZHANG = "istuanzhang";
	public static final String MSG_TYPE = "msg_type";
	public static final String HOT_WORDS = "hot_words";
	public static final String SUBJECTS = "subjects";
	public static final String INTEREST = "interest";
	/**
	 * The value is camelCase "isOnline", unlike the snake_case keys around it, and must be used
	 * exactly.
	 */
	public static final String IS_ONLINE = "isOnline";
	public static final String CARD_SN = "card_sn";

	public static final String ISSUE_TYPE = "issue_type";
	public static final String ISSUE_DSC = "issue_dsc";
	/**
	 * The value is the ASCII word "recommend"; RECOMMEND further down holds Chinese text, so the
	 * two are not interchangeable.
	 */
	public static final String RECOMMEND_FLAG = "recommend";
	public static final String IS_IMAGE = "is_image";
	public static final String TIMESTAMP = "timestamp";

	public static final String NUM_OF_TOTAL = "num_of_total";
	public static final String NUM_OF_USERS = "num_of_users";
	/**
	 * Teacher education, a required string in UserSession.updateFromJson.
	 */
	public static final String EDUCATION = "education";
	public static final String INTRODUCTION = "introduction";

	public static final String TEACHER_NAME = "teacher_name";
	public static final String STARTTIME = "starttime";

	public static final String CONTACTS = "contacts";
	public static final String SET_MEAL = "set_meal";
	public static final String HAS_MORE = "has_more";

	public static final String COMMENTS = "comments";
	public static final String AUTHOR_ID = "author_id";
	public static final String PAGE_SIZE = "page_size";
	public static final String EXTRA_INFO = "extra_info";
	public static final String RICH_TEXT = "rich_text";
	public static final String COMPONENTS = "components";
	public static final String HONGBAO_ID = "hongbao_id";
	public static final String EDIT_IMAGE = "edit_image";
	public static final String FILENAME = "filename";
	public static final String MINI_TITLE = "mini_title";
	/**
	 * Teacher profession, a required string in UserSession.updateFromJson.
	 */
	public static final String PROFESSION = "profession";
	public static final String LATITUDE = "latitude";
	public static final String LOCATION = "location";

	public static final String TEACHER_ID = "teacher_id";
	public static final String EXPERIENCE = "experience";
	/**
	 * The value is "selfInfo"; UserSession.logout writes an empty string under this preference
	 * key.
	 */
	public static final String SELF_INFO = "selfInfo";
	public static final String FILEPATH = "filepath";
	public static final String KEMUTAG1 = "kemutag1";
	public static final String KEMUTAG2 = "kemutag2";
	/**
	 * BAD_REVIEW, GENERAL_REVIEW and GOOD_REVIEW hold a teacher's three review counts; UserSession
	 * reads each with getInt, so all three must be present and numeric.
	 */
	public static final String BAD_REVIEW = "bad_review";
	public static final String TUTOR_NAME = "tutor_name";

	public static final String BLOB_NAME = "blob_name";
	public static final String LONGITUDE = "longitude";
	/**
	 * The value is camelCase "attachType", unlike ATTACHS ("attachs") and ANSWER_ATTACHS.
	 */
	public static final String ATTACH_TYPE = "attachType";
	public static final String SUBJECT_ID = "subject_id";
	public static final String CHANNEL_ID = "channel_id";
	public static final String TEACH_TYPE = "teach_type";
	public static final String TOTAL_PAGE = "total_page";
	public static final String PAY_MONEY = "pay_money";
	public static final String FORCE_UPGRADE = "force_upgrade";
	public static final String STARTDAY = "startday";
	public static final String LAST_PAGE = "last_page";

	public static final String DESCRIPTION = "description";

	public static final String KEMUTAG_IDS = "kemutag_ids";
	public static final String TEACHER_UID = "teacher_uid";
	public static final String REAL_INTENT = "real_intent";
	public static final String ACTUAL_PAID = "actual_paid";
	/**
	 * Prefix for localGroupIdKey; the built key is this text followed by the per-user part.
	 */
	public static final String LOCAL_GROUP_ID = "local_group_id";

	public static final String SIGN_TIME = "sign_time";
	public static final String TEACHER_DETAIL = "teacher_detail";
	public static final String NOTIFY_TEXT = "notify_text";
	public static final String Q_STATUS = "q_status";
	public static final String QUESTION_ID = "question_id";
	public static final String SENDER_NAME = "sender_name";

	public static final String CONTACT_IDS = "contact_ids";

	public static final String PUBLIC_NOTICES = "public_notices";
	public static final String STUDENT_DETAIL = "student_detail";
	public static final String XUETUAN_DETAIL = "xuetuan_detail";
	public static final String UNREAD_CHAT = "unread_chat";
	/**
	 * Holds the student's signature text in UserSession.updateFromJson.
	 */
	public static final String SIGN_TEXT = "sign_text";
	public static final String QUESTION = "question";
	public static final String ANSWER_ATTACHS = "answer_attachs";
	public static final String DURATION = "duration";
	public static final String LAST_CHAT_TYPE = "last_chat_type";
	public static final String OPEN_TIMES = "open_times";

	public static final String GENERAL_REVIEW = "general_review";
	public static final String LAST_CHAT_TIME = "last_chat_time";
	public static final String LAST_CHAT_TEXT = "last_chat_text";
	public static final String GOOD_REVIEW = "good_review";
	public static final String ANSWER_TEXT = "answer_text";
	public static final String ANSWER_TIME = "answer_time";

	public static final String CREATED_AT_TEXT = "created_at_text";
	public static final String NUM_OF_XUETUANS = "num_of_xuetuans";
	public static final String CREATED_AT = "created_at";
	public static final String LOCAL_TIMESTAMP = "local_timestamp";

	/**
	 * The dot is part of the key text, so a JSONObject lookup reads a field literally named
	 * "account.prepaid", not a nested object.
	 */
	public static final String ACCOUNT_PREPAID = "account.prepaid";
	public static final String ACCOUNT_BALANCE = "account.balance";
	public static final String HAS_NEW_VERSION = "has_new_version";
	public static final String INVITATION_CODE = "invitation_code";
	public static final String XUETUAN_MEMBERS = "xuetuan_members";
	public static final String MAX_NUM_OF_USERS = "max_num_of_users";
	public static final String SUBJECT_SELECTED = "subject_selected";
	public static final String GRADE_SELECTED = "grade_selected";

	public static final String SENDER_USER_TYPE = "sender_user_type";
	public static final String CURRENT_USER_ROLE = "current_user_role";

	public static final String NUM_OF_UNREAD_CHAT = "num_of_unread_chat";

	public static final String NOT_SHOW_TIMESTAMP = "not_show_timestamp";
	public static final String MESSAGE_UUID = "message_uuid";
	public static final String LOCAL_STATUS = "local_status";
	/**
	 * The value is "audio_stutas" with exactly that spelling; a lookup by "audio_status" would
	 * miss it.
	 */
	public static final String AUDIO_STUTAS = "audio_stutas";
	public static final String AUDIO_LENGTH = "audio_length";
	public static final String REQUEST_CODE = "request_code";
	public static final String ISSUE_DETAIL = "issue_detail";

	public static final String INSIDE_LOGIN = "inside_login";
	public static final String MESSAGE_DATA = "message_data";
	public static final String CHAT_MESSAGE = "chat_message";
	public static final String CHATRECORD = "chatrecord";
	public static final String UPLOAD_FILES = "upload_files";
	public static final String LIVE_SECONDS = "live_seconds";
	public static final String CURRENT_PAGE = "current_page";

	public static final String TEACHER_TYPE = "teacher_type";

	public static final String BEST_OBJECTS = "best_objects";

	/**
	 * Read with getDouble in UserSession, so a teacher's online price may carry a fractional part.
	 */
	public static final String ONLINE_PRICE = "online_price";
	public static final String SUBJECT_NAME = "subject_name";

	public static final String WAP_HOME_URL = "wap_home_url";
	public static final String DOWNLOAD_URL = "download_url";
	public static final String NOTIFICATIONS = "notifications";

	public static final String GET_RECOMMEND = "get_recommend";
	public static final String SCHEDULE_LIST = "schedule_list";

	public static final String OFFLINE_PRICE = "offline_price";
	public static final String SEARCH_CONFIG = "search_config";

	public static final String TEACHER_PHONE = "teacher_phone";

	/**
	 * The value is Chinese text, not an ASCII snake_case key like its neighbours.
	 */
	public static final String BREAKTHROUGH_NUMBER = "突破号";
	public static final String ISSUE_STATE_CHANGED = "issue_state_changed";
	public static final String COURSE_STATE_CHANGED = "course_state_changed";
	/**
	 * LAST_CHAT_TIMESTAMP and FIRST_CHAT_TIMESTAMP serve as the fixed prefixes in
	 * lastChatTimestampKey and firstChatTimestampKey below.
	 */
	public static final String LAST_CHAT_TIMESTAMP = "last_chat_timestamp";
	public static final String FIRST_CHAT_TIMESTAMP = "first_chat_timestamp";
	public static final String CHAT_SEND_IMAGE_FAIL = "chat_send_image_fail";

	public static final String LATEST_VERSION_CODE = "latest_version_code";
	public static final String LATEST_VERSION_NAME = "latest_version_name";

	public static final String QUESTION_STATUS_UPDATED = "question_status_updated";

	/**
	 * The teacher's lesson time in seconds, which UserSession stores as
	 * TeacherProfile.lessonSeconds.
	 */
	public static final String TOTAL_SECONDS_OF_LESSON = "total_seconds_of_lesson";
	/**
	 * The value is spelled "sloved"; UserSession reads it with getInt into
	 * TeacherProfile.answeredCount.
	 */
	public static final String TOTAL_OF_SLOVED_QUESTION = "total_of_sloved_question";

	public static final String CURRENT_USER_IN_THIS_XUETUAN = "current_user_in_this_xuetuan";

	/**
	 * MY_STUDENT, MY_TEACHER and MY_XUETUAN hold Chinese text rather than field names, so changing
	 * them changes the wording that callers receive.
	 */
	public static final String MY_STUDENT = "我的学生";
	public static final String MY_TEACHER = "我的老师";
	public static final String MY_XUETUAN = "我的学团";

	public static final String RECOMMEND = "推荐";
	public static final String RECOMMEND_XUETUAN = "推荐学团";

	/**
	 * Chinese text values grouped under the XUETUAN_ names; like the ones above, they are words
	 * rather than keys.
	 */
	public static final String XUETUAN_LEADER = "团长";
	public static final String XUETUAN_MEMBER = "团员";

	/**
	 * Chinese text for confirm, prompt and cancel wording, kept alongside the keys.
	 */
	public static final String CONFIRM = "确定";
	public static final String HINT = "提示";
	public static final String CANCEL = "取消";

	public static final String ID = "id";

	public static final String M = "m";
	public static final String N = "n";
	public static final String S = "s";
	public static final String T = "t";

	/**
	 * Concatenates the fixed prefix with whatever CommonUtil.getPrefixedId returns for uname,
	 * adding no separator here. The per-user part comes entirely from that call, so writers and
	 * readers must pass the same uname to reach the same key.
	 */
	public static String lastChatTimestampKey(String uname) {
		return LAST_CHAT_TIMESTAMP
				+ CommonUtil.getPrefixedId(uname);
	}

	/**
	 * Same construction as lastChatTimestampKey but with the FIRST_CHAT_TIMESTAMP prefix, so the
	 * two keys for one uname differ only in their prefix.
	 */
	public static String firstChatTimestampKey(String uname) {
		return FIRST_CHAT_TIMESTAMP
				+ CommonUtil.getPrefixedId(uname);
	}

	/**
	 * Builds LOCAL_GROUP_ID plus the getPrefixedId part for uname, sharing that per-user suffix
	 * with the two chat-timestamp keys above.
	 */
	public static String localGroupIdKey(String uname) {
		return LOCAL_GROUP_ID + CommonUtil.getPrefixedId(uname);
	}

	public static final String TS = "ts";
	public static final String APP = "app";
	public static final String ADS = "ads";
	public static final String SID = "sid";
	public static final String SSI = "ssi";
}
