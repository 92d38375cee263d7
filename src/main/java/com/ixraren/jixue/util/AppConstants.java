/*
 * Holds the app's shared constants: integer and string codes grouped into nested holder classes,
 * time spans in milliseconds, event and broadcast names, and two lookup tables plus one list
 * filled by static initializer blocks when the class is first loaded. SUBJECT_INFO_BY_CODE and
 * SUBJECT_INFO_BY_ID map subject key strings to SubjectResources bundles of string and drawable
 * resource IDs, and GRADE_LEVELS keeps three label and image pairs in a fixed order. The maps and
 * the list are public, static and mutable, so a change made through them is seen by every reader
 * in the process. IdentityType.identityOf is the only method that computes anything; every other
 * member is a value.
 */
package com.ixraren.jixue.util;

import android.util.Pair;

import com.ixraren.jixue.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AppConstants {

    //base int
    public static final int INVALID_VALUE = -1;
    //base long
    public static final long INVALID_LONG = -1L;
    //base String
    public static final String DEFAULT_SUBJECT_ID = "10";
    /**
     * Kept as strings rather than ints, so they must be compared with equals against string data;
     * the int codes elsewhere in this class cannot be compared with them directly.
     */
    public static final String STATUS_ONE = "1";
    public static final String STATUS_ZERO = "0";

    /**
     * MODE_* count from 0 for the default, while DisplayMode below numbers FIRST as 0 and SECOND
     * as 1, so MODE_FIRST (1) has the same value as DisplayMode.SECOND; keep each int with its own
     * group.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;

    /**
     * Page numbers start at FIRST_PAGE, 1, rather than 0, and PAGE_SIZE is 100.
     */
    public static final int PAGE_SIZE = 100;
    public static final int FIRST_PAGE = 1;
    /**
     * The products are computed in int arithmetic and only then widened to long; 24*60*60*1000 =
     * 86,400,000 fits, but a span of 25 days or more (over 2,147,483,647 ms) written the same way
     * would overflow before widening unless one factor is a long such as 1000L.
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    /**
     * 60*60*1000 = 3,600,000 ms.
     */
    public static final long ONE_HOUR_MILLIS = 60 * 60 * 1000;
    public static final long ONE_MINUTE_MILLIS = 60 * 1000;
    /**
     * Built from ONE_MINUTE_MILLIS (60,000), giving 600,000 and 300,000 ms.
     */
    public static final long TEN_MINUTES_MILLIS = 10 * ONE_MINUTE_MILLIS;
    public static final long FIVE_MINUTES_MILLIS = 5 * ONE_MINUTE_MILLIS;
    /**
     * Same value as ONE_MINUTE_MILLIS, 60,000, but written as its own literal, so changing one
     * leaves the other as it is.
     */
    public static final long SIXTY_SECONDS_MILLIS = 60 * 1000;
    /**
     * The f suffix makes this a float of 0.00001; compared with a double it is widened first, and
     * the widened value is not exactly 1e-5.
     */
    public static final float EPSILON = 0.00001f;

    public static final int MAX_RETRY = 3;

    /**
     * Plain string keys; a writer and a reader must use the same constant, since any difference in
     * text gives a different key.
     */
    public static final String CROP_PIC_KEY = "crop_pic";

    public static final String SHOW_TYPE_KEY = "show_type";

    /**
     * TYPE_ZERO and TYPE_ONE hold the same text as STATUS_ZERO and STATUS_ONE, so equals cannot
     * tell a value of one group from the other.
     */
    public static final String TYPE_ZERO = "0";
    public static final String TYPE_ONE = "1";

    public static final String TYPE_TWO = "2";

    /**
     * STATE_* run 0 to 2 with no gap.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DONE = 2;

    /**
     * PHASE_* at this level run 0 to 4; PhaseCodes below reuses the PHASE_ prefix with other
     * meanings, so its PHASE_ACTIVE is 4 like PHASE_PAUSED here and its PHASE_IDLE is 0 like
     * PHASE_INIT, and an int from one set cannot be read with the other.
     */
    public static final int PHASE_INIT = 0;
    public static final int PHASE_LOADING = 1;
    public static final int PHASE_READY = 2;
    public static final int PHASE_ERROR = 3;
    public static final int PHASE_PAUSED = 4;

    /**
     * These skip 5 and 7 to 11, so they do not continue the 0 to 4 run above; PHASE_SIX has the
     * same value as PhaseCodes.PHASE_CLOSED.
     */
    public static final int PHASE_SIX = 6;
    public static final int PHASE_TWELVE = 12;
    
    public static final String EMPTY_STRING = "";

    /**
     * Keyed by subject code strings; it has thirteen entries, and "0" is the only code with no
     * matching entry in SUBJECT_INFO_BY_ID. HashMap.get returns null for any key not put below, so
     * a lookup of an unknown code must handle null.
     */
    public static HashMap<String, SubjectResources> SUBJECT_INFO_BY_CODE = new HashMap<String, SubjectResources>();
    /**
     * Keyed by id strings; it has twelve entries, one for each code entry except "0", and
     * DEFAULT_SUBJECT_ID "10" is one of its keys, so a lookup with the default id finds the
     * resources also stored under code "501".
     */
    public static HashMap<String, SubjectResources> SUBJECT_INFO_BY_ID = new HashMap<String, SubjectResources>();

    static {
        //language, 语文
        SUBJECT_INFO_BY_CODE.put("501", new SubjectResources(R.string.course_yuwen, R.drawable.kemu_yuwen, R.drawable.guide_kemu_yuwen, R.drawable.event_yuwen, R.drawable.icon_recommend_yuwen));
        // Each code entry is paired with an id entry built from the same five resource IDs but as
        // a separate object, so assigning a public field on one, for example code "501", leaves
        // the object under id "10" unchanged.
        SUBJECT_INFO_BY_ID.put("10", new SubjectResources(R.string.course_yuwen, R.drawable.kemu_yuwen, R.drawable.guide_kemu_yuwen, R.drawable.event_yuwen, R.drawable.icon_recommend_yuwen));
        //math, 数学
        SUBJECT_INFO_BY_CODE.put("503", new SubjectResources(R.string.course_shuxue, R.drawable.kemu_shuxue, R.drawable.guide_kemu_shuxue, R.drawable.event_shuxue, R.drawable.icon_recommend_shuxue));
        SUBJECT_INFO_BY_ID.put("11", new SubjectResources(R.string.course_shuxue, R.drawable.kemu_shuxue, R.drawable.guide_kemu_shuxue, R.drawable.event_shuxue, R.drawable.icon_recommend_shuxue));
        //english, 英语
        SUBJECT_INFO_BY_CODE.put("500", new SubjectResources(R.string.course_yingyu, R.drawable.kemu_yingyu, R.drawable.guide_kemu_yingyu, R.drawable.event_yingyu, R.drawable.icon_recommend_yingyu));
        SUBJECT_INFO_BY_ID.put("12", new SubjectResources(R.string.course_yingyu, R.drawable.kemu_yingyu, R.drawable.guide_kemu_yingyu, R.drawable.event_yingyu, R.drawable.icon_recommend_yingyu));
        //physics, 物理
        SUBJECT_INFO_BY_CODE.put("515", new SubjectResources(R.string.course_wuli, R.drawable.kemu_wuli, R.drawable.guide_kemu_wuli, R.drawable.event_wuli, R.drawable.icon_recommend_wuli));
        SUBJECT_INFO_BY_ID.put("13", new SubjectResources(R.string.course_wuli, R.drawable.kemu_wuli, R.drawable.guide_kemu_wuli, R.drawable.event_wuli, R.drawable.icon_recommend_wuli));
        //chemistry, 化学
        SUBJECT_INFO_BY_CODE.put("508", new SubjectResources(R.string.course_huaxue, R.drawable.kemu_huaxue, R.drawable.guide_kemu_huaxue, R.drawable.event_huaxue, R.drawable.icon_recommend_huaxue));
        SUBJECT_INFO_BY_ID.put("14", new SubjectResources(R.string.course_huaxue, R.drawable.kemu_huaxue, R.drawable.guide_kemu_huaxue, R.drawable.event_huaxue, R.drawable.icon_recommend_huaxue));
        //Geography, 地理
        SUBJECT_INFO_BY_CODE.put("517", new SubjectResources(R.string.course_dili, R.drawable.kemu_dili, R.drawable.guide_kemu_dili, R.drawable.event_dili, R.drawable.icon_recommend_dili));
        // Ids do not follow the codes in order: code "517" pairs with id "19", and ids 6, 8, 9 and
        // 15 are not used, so one key cannot be computed from the other and only these listed
        // pairs link them.
        SUBJECT_INFO_BY_ID.put("19", new SubjectResources(R.string.course_dili, R.drawable.kemu_dili, R.drawable.guide_kemu_dili, R.drawable.event_dili, R.drawable.icon_recommend_dili));
        //biology, 生物
        SUBJECT_INFO_BY_CODE.put("512", new SubjectResources(R.string.course_shengwu, R.drawable.kemu_shengwu, R.drawable.guide_kemu_shengwu, R.drawable.event_shengwu, R.drawable.icon_recommend_shengwu));
        SUBJECT_INFO_BY_ID.put("16", new SubjectResources(R.string.course_shengwu, R.drawable.kemu_shengwu, R.drawable.guide_kemu_shengwu, R.drawable.event_shengwu, R.drawable.icon_recommend_shengwu));
        //music, 音乐
        SUBJECT_INFO_BY_CODE.put("516", new SubjectResources(R.string.course_yinyue, R.drawable.kemu_yinyue, R.drawable.guide_kemu_yinyue, R.drawable.event_yinyue, R.drawable.icon_recommend_yinyue));
        // These ids are single digits ("4", "5", "7"), and keys are matched as exact strings, so a
        // padded key such as "04" finds nothing.
        SUBJECT_INFO_BY_ID.put("4", new SubjectResources(R.string.course_yinyue, R.drawable.kemu_yinyue, R.drawable.guide_kemu_yinyue, R.drawable.event_yinyue, R.drawable.icon_recommend_yinyue));
        //art, 美术
        SUBJECT_INFO_BY_CODE.put("509", new SubjectResources(R.string.course_meishu, R.drawable.kemu_meishu, R.drawable.guide_kemu_meishu, R.drawable.event_meishu, R.drawable.icon_recommend_meishu));
        SUBJECT_INFO_BY_ID.put("5", new SubjectResources(R.string.course_meishu, R.drawable.kemu_meishu, R.drawable.guide_kemu_meishu, R.drawable.event_meishu, R.drawable.icon_recommend_meishu));
        //programming, 编程
        SUBJECT_INFO_BY_CODE.put("504", new SubjectResources(R.string.course_biancheng, R.drawable.kemu_biancheng, R.drawable.guide_kemu_biancheng, R.drawable.event_biancheng, R.drawable.icon_recommend_biancheng));
        SUBJECT_INFO_BY_ID.put("7", new SubjectResources(R.string.course_biancheng, R.drawable.kemu_biancheng, R.drawable.guide_kemu_biancheng, R.drawable.event_biancheng, R.drawable.icon_recommend_biancheng));
        //politics, 政治
        SUBJECT_INFO_BY_CODE.put("513", new SubjectResources(R.string.course_zhengzhi, R.drawable.kemu_zhengzhi, R.drawable.guide_kemu_zhengzhi, R.drawable.event_zhengzhi, R.drawable.icon_recommend_zhengzhi));
        SUBJECT_INFO_BY_ID.put("17", new SubjectResources(R.string.course_zhengzhi, R.drawable.kemu_zhengzhi, R.drawable.guide_kemu_zhengzhi, R.drawable.event_zhengzhi, R.drawable.icon_recommend_zhengzhi));
        //history, 历史
        SUBJECT_INFO_BY_CODE.put("506", new SubjectResources(R.string.course_lishi, R.drawable.kemu_lishi, R.drawable.guide_kemu_lishi, R.drawable.event_lishi, R.drawable.icon_recommend_lishi));
        SUBJECT_INFO_BY_ID.put("18", new SubjectResources(R.string.course_lishi, R.drawable.kemu_lishi, R.drawable.guide_kemu_lishi, R.drawable.event_lishi, R.drawable.icon_recommend_lishi));
        //others, 其他
        SUBJECT_INFO_BY_CODE.put("0", new SubjectResources(R.string.course_qita, R.drawable.event_qita, R.drawable.event_qita, R.drawable.event_qita, R.drawable.event_qita));
    }

    /**
     * Final holder for one value, 0.
     */
    public static final class Defaults {

        public static final int DEFAULT_VALUE = 0;
    }

    /**
     * Values jump from 0 to 4, so 1 to 3 are not codes of this set.
     */
    public static final class PhaseCodes {

        public static final int PHASE_IDLE = 0;
        public static final int PHASE_ACTIVE = 4;
        public static final int PHASE_SUSPENDED = 5;
        public static final int PHASE_CLOSED = 6;
    }

    /**
     * Event names in lowercase with underscores; since they are matched as exact text, each value
     * must stay exactly as written wherever the same name is sent or read.
     */
    public static class EventNames {

        public static final String TIPS_MESSAGE = "tips_message";
        public static final String TIPS_SUBMIT = "tips_submit";
        public static final String TIPS_PAY = "tips_pay";

        public static final String DISCOVERY_EVENT = "discovery_event";
        public static final String DISCOVERY_SEARCH = "discovery_search";
        public static final String DISCOVERY_RANDOM = "discovery_random";
        public static final String DISCOVERY_CHEATS = "discovery_cheats";
        public static final String DISCOVERY_RANK = "discovery_rank";
        public static final String BANNER_SHARE = "banner_share";

        public static final String COLORSEARCH_ENTER = "colorsearch_enter";
        public static final String COLORSEARCH_SUCCEED = "colorsearch_succeed";

        public static final String POPUP = "popup";
        public static final String POPUP_CHAT = "popup_chat";
        public static final String POPUP_QUESTION = "popup_question";
        public static final String POPUP_TIPS = "popup_tips";

        public static final String ADRESS_DELETE = "adress_delete";

        public static final String CHARGE_ENTER = "charge_enter";
        public static final String CHARGE_BACK = "charge_back";
        public static final String CHARGE_SUCCEED = "charge_succeed";

        public static final String BANK_WITHDRAW = "bank_withdraw";

        public static final String MYQUESTION_MESSAGE = "myquestion_message";
        public static final String MYQUESTION_GRADE = "myquestion_grade";

        public static final String LOGININ = "loginin";
        public static final String LOGIN_SUCCEED = "login_succeed";

        public static final String SIGNUP = "signup";
        public static final String SIGNUP_SUCCEED = "signup_succeed";

        public static final String FRONTPAGE_EXPLORE = "frontpage_explore";

        public static final String LOGIN_QQ = "login_qq";

        /**
         * Unlike the area_action names around them, SUBJECT through CHANNEL are single lowercase
         * words.
         */
        public static final String SUBJECT = "subject";
        public static final String SCHOOL = "school";
        public static final String SEQ = "seq";
        public static final String GENDER = "gender";
        public static final String PRICE = "price";
        public static final String SOURCE = "source";
        public static final String AMOUNT = "amount";
        public static final String CHANNEL = "channel";

        public static final String FRONTPAGE_TEACHER = "frontpage_teacher";

        public static final String FRONTPAGE_SEARCH = "frontpage_search";
        public static final String SEARCH = "search";
        public static final String SEARCH_FILTER = "search_filter";

        public static final String HOME_SHARE = "home_share";
        public static final String HOME_CHAT = "home_chat";
        public static final String HOME_QUESTION = "home_question";
        public static final String HOME_TIPS = "home_tips";

        public static final String GROUP_ADRESS = "group_adress";
        public static final String GROUP_CHAT = "group_chat";
        public static final String GROUP_DELETE = "group_delete";

        public static final String CHAT_TXT = "chat_txt";
        public static final String CHAT_PHOTO = "chat_photo";
        public static final String CHAT_QUESTION = "chat_question";
        public static final String CHAT_TIPS = "chat_tips";
        public static final String CHAT_VOICE = "chat_voice";
        public static final String CHAT_ENTER = "chat_enter";
        public static final String CHAT_REMIND_CHARGE = "chat_remind_charge";
        public static final String CHAT_REMIND_PAYFORHELP = "chat_remind_payforhelp";
        public static final String CHAT_REMIND_TIPS = "chat_remind_tips";

        /**
         * Extends CHAT_VOICE with a suffix, so the two are separate names even though one starts
         * with the other.
         */
        public static final String CHAT_VOICE_STA = "chat_voice_sta";

        public static final String QUESTION_PHOTO = "question_photo";
        public static final String QUESTION_DESCRIBE = "question_describe";
        public static final String QUESTION_SUBMIT = "question_submit";
        public static final String QUESTION_PAY = "question_pay";
    }

    /**
     * Bundle of five Android resource IDs: one string resource for the course name, then four
     * drawables. The fields are public and mutable, and each map entry holds its own instance.
     */
    public static class SubjectResources {

        public int courseRes;
        public int iconResId;
        public int guideRes;
        public int eventRes;
        public int recommendIconRes;

        /**
         * Argument order matches field order; in the "0" entry the same event_qita drawable fills
         * all four image slots, so iconResId, guideRes, eventRes and recommendIconRes are equal
         * there.
         */
        public SubjectResources(int courseRes, int iconResId, int guideRes, int eventRes, int recommendIconRes) {
            this.courseRes = courseRes;
            this.iconResId = iconResId;
            this.guideRes = guideRes;
            this.eventRes = eventRes;
            this.recommendIconRes = recommendIconRes;
        }
    }

    /**
     * The order of the add calls fixes the indexes: 0, 1 and 2 hold the xiaoxue, chuzhong and
     * gaozhong pairs, the same values as LevelType.TYPE_FIRST to TYPE_THIRD, so reordering the
     * adds changes what each index returns. Pair.first is the string resource and Pair.second the
     * drawable.
     */
    public static ArrayList<Pair<Integer, Integer>> GRADE_LEVELS = new ArrayList<Pair<Integer, Integer>>();

    static {
        GRADE_LEVELS.add(new Pair<Integer, Integer>(R.string.xiaoxue, R.drawable.guide_grade_xiaoxue));
        GRADE_LEVELS.add(new Pair<Integer, Integer>(R.string.chuzhong, R.drawable.guide_grade_chuzhong));
        GRADE_LEVELS.add(new Pair<Integer, Integer>(R.string.gaozhong, R.drawable.guide_grade_gaozhong));
    }
    
    public static class LevelType{
        public static final int TYPE_FIRST = 0;
        public static final int TYPE_SECOND = 1;
        public static final int TYPE_THIRD = 2;
    }
    
    /**
     * LOGIN_* run 0 to 2 with no gap.
     */
    public static class LoginType{

        public static final int LOGIN_PASSWORD = 0;
        public static final int LOGIN_SMS = 1;
        public static final int LOGIN_THIRD_PARTY = 2;
    }

    /**
     * Underscore-separated action strings, unlike the dotted ones in BroadcastAction; a sender and
     * a receiver using these as Android actions match only on the exact same string.
     */
    public static class ReceiveAction {

        public static final String RECEIVE_MSG_STUDENT_ACTION = "action_receive_msg_student";
        public static final String RECEIVE_MSG_TEACHER_ACTION = "action_receive_msg_teacher";
    }

    public static class IdentityType {

        public static final int IDENTITY_NONE = 0;
        public static final int IDENTITY_TEACHER = 1;
        public static final int IDENTITY_STUDENT = 2;
        public static final int IDENTITY_GROUP = 3;

        /**
         * Maps a role label to an IDENTITY_* value by exact, case-sensitive string comparison.
         */
        public static final int identityOf(String role) {
            // Tests the three labels in turn and returns the first match, so "我的学团" gives
            // IDENTITY_GROUP (3); any other text, including an empty string, gives IDENTITY_NONE
            // (0), and a null role throws NullPointerException on the first equals.
            return role.equals("我的老师") ? IDENTITY_TEACHER : role.equals("我的学生") ? IDENTITY_STUDENT : role.equals("我的学团") ? IDENTITY_GROUP : IDENTITY_NONE;
        }
    }

    /**
     * Dotted action names matched as whole strings, so "net.state.changed" and "state.changed" are
     * different actions even though one ends with the other.
     */
    public static class BroadcastAction {

        public static final String CLOSE_ALL_ACTIVITY_ACTION = "close.all.activity";
        public static final String NEW_VERSION_ACTION = "new.version";
        public static final String TAB_CHANGED_ACTION = "tab.changed";
        public static final String CONTACT_CHANGED_ACTION = "contact.changed";
        public static final String MSG_CHANGED_ACTION = "msg.changed";
        public static final String ISSUE_CHANGED_ACTION = "issue.changed";
        public static final String STATE_CHANGED_ACTION = "state.changed";
        public static final String GET_RECOMMEND_ACTION = "get.recommend";
        public static final String NET_STATE_CHANGED_ACTION = "net.state.changed";
    }

    /**
     * ROLE_* run 0 to 4; here ROLE_STUDENT is 1 and ROLE_TEACHER 2, the reverse of IdentityType,
     * where teacher is 1 and student 2.
     */
    public static class UserRole {

        public static final int ROLE_GUEST = 0;
        public static final int ROLE_STUDENT = 1;
        public static final int ROLE_TEACHER = 2;
        public static final int ROLE_ADMIN = 3;
        public static final int ROLE_VISITOR = 4;
    }

    /**
     * Each constant is named by its value; the gaps (7 to 9, 18 and 19, 23 to 30) mean values such
     * as 7 or 25 have no constant here.
     */
    public static class StatusCodes {

        public static final int CODE_ZERO = 0;
        public static final int CODE_ONE = 1;
        public static final int CODE_TWO = 2;
        public static final int CODE_THREE = 3;
        public static final int CODE_FOUR = 4;
        public static final int CODE_FIVE = 5;
        public static final int CODE_SIX = 6;
        public static final int CODE_TEN = 10;
        public static final int CODE_ELEVEN = 11;
        public static final int CODE_TWELVE = 12;
        public static final int CODE_THIRTEEN = 13;
        public static final int CODE_FOURTEEN = 14;
        public static final int CODE_FIFTEEN = 15;
        public static final int CODE_SIXTEEN = 16;
        public static final int CODE_SEVENTEEN = 17;
        public static final int CODE_TWENTY = 20;
        public static final int CODE_TWENTY_ONE = 21;
        public static final int CODE_TWENTY_TWO = 22;
        public static final int CODE_THIRTY_ONE = 31;
    }

    /**
     * STAGE_* run 0 to 5, each one step apart.
     */
    public static class MessageStage {

        public static final int STAGE_NEW = 0;
        public static final int STAGE_SENT = 1;
        public static final int STAGE_READ = 2;
        public static final int STAGE_REPLIED = 3;
        public static final int STAGE_CLOSED = 4;
        public static final int STAGE_DONE = 5;
    }

    public static class SwitchFlag {

        public static final int FLAG_OFF = 0;
        public static final int FLAG_ON = 1;
    }

    /**
     * Each prefix repeats its channel id as text, "P:1000:" for 1000 and "P:2000:" for 2000; they
     * are separate literals, so changing an id means changing its prefix too.
     */
    public static class ServiceContact {

        public static final int MANAGER_CHANNEL_ID = 1000;
        public static final String MANAGER_CHANNEL_PREFIX = "P:1000:";
        public static final String MANAGER_CHANNEL_NAME = "示例管管";
        public static final String SERVICE_PHONE = "400-555-0100";
        public static final int PRIVATE_CHANNEL_ID = 2000;
        public static final String PRIVATE_CHANNEL_PREFIX = "P:2000:";
        public static final String PRIVATE_CHANNEL_NAME = "示例私信";
    }

    /**
     * The channel name strings and the TYPE_* ints (0 to 3) are independent, so no message type
     * follows from a channel name here.
     */
    public static class ChatChannel {

        public static final String CHAT_CHANNEL = "chat";
        public static final String WHITEBOARD_CHANNEL = "wb";
        public static final String QA_CHANNEL = "qa";
        public static final String AUTH_CHANNEL = "auth";
        public static final String PHOTO_CHANNEL = "photo";
        public static final String FILE_CHANNEL = "file1";
        public static final String SECURE_FLAG = "s";
        public static final String ONLINE_STATUS = "online";
        public static final String OFFLINE_STATUS = "offline";
        public static final int TYPE_TEXT = 0;
        public static final int TYPE_VOICE = 1;
        public static final int TYPE_IMAGE = 2;
        public static final int TYPE_OTHER = 3;
    }

    public static class DisplayMode {

        public static final int FIRST = 0;
        public static final int SECOND = 1;
    }
}
