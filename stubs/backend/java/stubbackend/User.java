package stubbackend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** An account of the stand-in backend: a student (type 1) or a teacher (type 2). */
public class User {
	public static final int STUDENT = 1, TEACHER = 2;

	public int id, type = STUDENT, sex, province, city, grade, showname, level = 1;
	public int goodReview, generalReview, badReview, solved, lessonSeconds;
	public double onlinePrice;
	public String mobile = "", password = "", name = "", nickname = "", firstName = "", lastName = "";
	public String signText = "", school = "", profession = "", education = "", email = "", photo = "";
	/** sign-in ids (QQ openid, Weixin unionid/openid), the code others sign up with, who invited this user */
	public String qqOpenid, wxId, inviteCode;
	public int invitedBy;
	/** teacher subjects {img subject_id best choose description name}; reviews {created_at name photo text user_id score source datetime} */
	public final List<Map<String, Object>> subjects = new ArrayList<>(), reviews = new ArrayList<>();

	/** The user detail of login/oauth/checkuid/profile: the student keys and the teacher keys together. */
	public Map<String, Object> detail() {
		return Json.obj("user_id", id, "user_type", type, "name", name, "nickname", nickname,
				"first_name", firstName, "last_name", lastName, "sign_text", signText,
				"school2", school, "school", school, "mobile", mobile, "photo", photo, "email", email,
				"showname", showname, "province", province, "city", city, "grade", grade, "sex", sex,
				"level", level, "good_review", goodReview, "general_review", generalReview,
				"bad_review", badReview, "online_price", onlinePrice, "profession", profession,
				"education", education, "total_of_sloved_question", solved,
				"total_seconds_of_lesson", lessonSeconds);
	}
}
