package stubbackend;

import static stubbackend.StubBackend.fail;
import static stubbackend.StubBackend.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Study groups area: xuetuan?action=list|detail|edit|getusers, xuetuan/user?action=join|quit,
 * xuetuan/notice?action=list|detail|add. Groups are StubBackend.xuetuans; roles: 4 leader, 5 member.
 */
public final class Groups {
	/** Notices per channel id, oldest first: {index title text created_at_text}. */
	public static final Map<String, List<Map<String, Object>>> notices = new HashMap<>();

	private Groups() {
	}

	static void register(StubBackend b) {
		Xuetuan first = b.xuetuans.get("G1001");
		addNotice(first, "本周压轴题", "周五晚八点一起讲解本周的压轴题。");
		addNotice(first, "欢迎新同学", "入团后请先看群公告，有问题在群里提问。");

		b.routes.put("xuetuan?action=list", r -> {
			List<Xuetuan> all = new ArrayList<>(b.xuetuans.values());
			int size = Math.max(1, r.i("page_size", 10)), page = Math.max(1, r.i("page", 1));
			int total = (all.size() + size - 1) / size;
			List<Object> items = new ArrayList<>();
			for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) items.add(all.get(i).json(r.user));
			return ok(Json.obj("total_page", total, "has_more", page < total, "xuetuans", items));
		});

		b.routes.put("xuetuan?action=detail", r -> {
			Xuetuan x = b.xuetuans.get(r.p("channel_id"));
			if (x == null) return fail(1, "学团不存在");
			User leader = b.userById(x.leaderId);
			int leaderOf = 0;
			for (Xuetuan o : b.xuetuans.values())
				if (o.leaderId == leader.id) leaderOf++;
			List<Object> members = new ArrayList<>(), publicNotices = new ArrayList<>();
			for (int id : x.members) {
				User u = b.userById(id);
				members.add(Json.obj("nick_name", u.name, "photo_url", u.photo, "user_type", u.type, "user_id", u.id));
			}
			List<Map<String, Object>> list = notices(x);
			for (int i = list.size() - 1; i >= 0; i--) publicNotices.add(Json.obj("title", list.get(i).get("title"), "text", list.get(i).get("text")));
			boolean in = r.user != null && x.members.contains(r.user.id);
			Map<String, Object> m = x.json(r.user);
			m.put("public_notices", publicNotices);
			m.put("leaders", List.of(Json.obj("user_id", leader.id, "user_type", leader.type, "nick_name", leader.name,
					"photo_url", leader.photo, "school", leader.school, "num_of_xuetuans", leaderOf)));
			m.put("members", members);
			m.put("current_user_in_this_xuetuan", in);
			m.put("current_user_role", !in ? 0 : r.user.id == x.leaderId ? 4 : 5);
			m.put("can_join", !in && x.members.size() < x.maxUsers);
			return ok(Json.obj("xuetuan", m));
		});

		b.routes.put("xuetuan?action=edit", r -> {
			Xuetuan x = b.xuetuans.get(r.p("channel_id"));
			if (r.user == null) return StubBackend.needLogin();
			if (x == null) return fail(1, "学团不存在");
			if (x.leaderId != r.user.id) return fail(1, "只有团长可以修改学团资料");
			if (r.p("description").trim().isEmpty()) return fail(1, "学团描述不能为空");
			x.description = r.p("description");
			if (!r.p("channel_name").trim().isEmpty()) x.channelName = r.p("channel_name");
			if (!r.p("photo_url").isEmpty()) x.photoUrl = r.p("photo_url");
			return ok(x.json(r.user));
		});

		b.routes.put("xuetuan?action=getusers", r -> {
			Xuetuan x = b.xuetuans.get(r.p("channel_id"));
			if (x == null) return fail(1, "学团不存在");
			List<Object> users = new ArrayList<>();
			for (int id : x.members) {
				User u = b.userById(id);
				users.add(Json.obj("photo_url", u.photo, "nick_name", u.name, "sex", u.sex, "level", u.level, "grade", u.grade,
						"sign_text", u.signText, "description", u.school, "role", id == x.leaderId ? 4 : 5,
						"user_type", u.type, "user_id", u.id));
			}
			return ok(Json.obj("users", users));
		});

		b.routes.put("xuetuan/user?action=join", r -> {
			Xuetuan x = b.xuetuans.get(r.p("channel_id"));
			if (r.user == null) return StubBackend.needLogin();
			if (x == null) return fail(1, "学团不存在");
			if (x.members.contains(r.user.id)) return ok(Json.obj("err_code", 1, "err_content", "你已经是学团成员"));
			if (x.members.size() >= x.maxUsers) return ok(Json.obj("err_code", 2, "err_content", "学团已满"));
			x.members.add(r.user.id);
			return ok(Json.obj("err_code", 0, "err_content", "加入学团成功"));
		});

		b.routes.put("xuetuan/user?action=quit", r -> {
			Xuetuan x = b.xuetuans.get(r.p("channel_id"));
			if (r.user == null) return StubBackend.needLogin();
			if (x == null) return fail(1, "学团不存在");
			if (x.leaderId == r.user.id) return fail(1, "团长不能退出学团");
			if (!x.members.remove(r.user.id)) return fail(1, "你不是学团成员");
			return ok(Json.obj(), "已退出学团");
		});

		// newest first; greater 1: the ones just newer than index, else the ones older than index (-1: the newest)
		b.routes.put("xuetuan/notice?action=list", r -> {
			Xuetuan x = b.xuetuans.get(r.p("channel_id"));
			if (x == null) return fail(1, "学团不存在");
			List<Map<String, Object>> all = notices(x);
			int index = r.i("index", -1), limit = Math.max(1, r.i("limit", 10));
			boolean newer = r.p("greater").equals("1");
			List<Map<String, Object>> page = new ArrayList<>();
			if (newer) {
				for (Map<String, Object> n : all)
					if ((int) n.get("index") > index && page.size() < limit) page.add(0, n);
			} else {
				for (int i = all.size() - 1; i >= 0 && page.size() < limit; i--)
					if (index < 0 || (int) all.get(i).get("index") < index) page.add(all.get(i));
			}
			int oldest = page.isEmpty() ? index : (int) page.get(page.size() - 1).get("index");
			boolean hasMore = false;
			for (Map<String, Object> n : all)
				if ((int) n.get("index") < oldest) hasMore = true;
			List<Object> items = new ArrayList<>();
			for (Map<String, Object> n : page) {
				String text = (String) n.get("text");
				items.add(Json.obj("index", n.get("index"), "title", n.get("title"),
						"summary", text.length() > 30 ? text.substring(0, 30) + "…" : text, "created_at_text", n.get("created_at_text")));
			}
			return ok(Json.obj("has_more", hasMore, "notices", items));
		});

		b.routes.put("xuetuan/notice?action=detail", r -> {
			Xuetuan x = b.xuetuans.get(r.p("channel_id"));
			if (x == null) return fail(1, "学团不存在");
			for (Map<String, Object> n : notices(x))
				if ((int) n.get("index") == r.i("index", -1)) return ok(Json.obj("notice", n));
			return fail(1, "公告不存在");
		});

		b.routes.put("xuetuan/notice?action=add", r -> {
			Xuetuan x = b.xuetuans.get(r.p("channel_id"));
			if (r.user == null) return StubBackend.needLogin();
			if (x == null) return fail(1, "学团不存在");
			if (x.leaderId != r.user.id) return fail(1, "只有团长可以发布公告");
			if (r.p("title").trim().isEmpty() || r.p("text").trim().isEmpty()) return fail(1, "公告标题和内容不能为空");
			return ok(addNotice(x, r.p("title"), r.p("text")), "公告已发布");
		});
	}

	private static List<Map<String, Object>> notices(Xuetuan x) {
		return notices.computeIfAbsent(x.channelId, k -> new ArrayList<>());
	}

	private static Map<String, Object> addNotice(Xuetuan x, String title, String text) {
		List<Map<String, Object>> list = notices(x);
		int index = list.isEmpty() ? 1 : (int) list.get(list.size() - 1).get("index") + 1;
		Map<String, Object> n = Json.obj("index", index, "title", title, "text", text,
				"created_at_text", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		list.add(n);
		return n;
	}
}
