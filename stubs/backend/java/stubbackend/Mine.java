package stubbackend;

import static stubbackend.StubBackend.fail;
import static stubbackend.StubBackend.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Mine area: invite (the user's invitation code), student/profile get and edit, feedback?action=send. */
public final class Mine {
	/** Feedback received, oldest first: {user_id, text}. */
	public static final List<Map<String, Object>> feedbacks = new ArrayList<>();

	private Mine() {
	}

	static void register(StubBackend b) {
		b.routes.put("invite", r -> r.user == null ? StubBackend.needLogin() : ok(Json.obj("invitation_code", r.user.inviteCode)));

		b.routes.put("student/profile?action=get", r -> r.user == null ? StubBackend.needLogin() : ok(r.user.detail()));

		// the fields the profile screen sends; a field left out keeps its value
		b.routes.put("student/profile?action=edit", r -> {
			User u = r.user;
			if (u == null) return StubBackend.needLogin();
			int showname = r.i("showname", u.showname);
			String last = r.p("last_name", u.lastName).trim(), first = r.p("first_name", u.firstName).trim();
			String nickname = r.p("nickname", u.nickname).trim();
			if (showname == 0 && (last.isEmpty() || first.isEmpty())) return fail(1, "请填写姓名");
			if (showname == 1 && nickname.isEmpty()) return fail(1, "请填写昵称");
			u.showname = showname;
			u.lastName = last;
			u.firstName = first;
			u.nickname = nickname;
			u.name = showname == 1 ? nickname : last + first;
			u.signText = r.p("sign_text", u.signText);
			u.school = r.p("school2", u.school);
			u.sex = r.i("sex", u.sex);
			u.province = r.i("province", u.province);
			u.city = r.i("city", u.city);
			u.grade = r.i("grade", u.grade);
			return ok(Json.obj());
		});

		b.routes.put("feedback?action=send", r -> {
			String text = r.p("text").trim();
			if (text.isEmpty()) return fail(1, "反馈内容不能为空");
			if (text.length() > 200) return fail(1, "反馈内容不能超过200字");
			feedbacks.add(Json.obj("user_id", r.user == null ? 0 : r.user.id, "text", text));
			return ok(Json.obj(), "感谢您的反馈");
		});
	}
}
