/*
 * Registers the discovery routes on the backend after seeding 18 extra teachers (ids 104 to 121),
 * introductions for teachers 101 and 102, four articles and one ad. Seeding reads the photos of
 * users 101 to 103, so those users must already exist. Search, suggestions and the random profile
 * pick all go through sorted, which takes every teacher in b.users and orders them by price, good
 * reviews or id. Search drops "不限" filters and matches on text, subject code (mapped to an id
 * through the subject component), college, gender and a price range from the price component. It
 * returns the matches ten to a page, and only when nothing matches does it offer up to three other
 * teachers. Articles are filtered by author, compared by their update_time strings and listed
 * newest first. The /m/ pages render a teacher, an article or a list of links as HTML. A profile
 * merges User.detail with the tutor card and adds fixed fields, the study groups the teacher leads
 * and the articles they wrote.
 */
package stubbackend;

import static stubbackend.StubBackend.fail;
import static stubbackend.StubBackend.ok;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Discovery area: suggest/tutor, ad, search, tutor/profile (get, setinfo1), student/profile?action=getpubinfo,
 * article (published, detail) and the web pages under /m/ (xueba articles, a teacher's page).
 * Teachers 104-121 are added so that every subject of the guide has enough teachers for the radar (7).
 */
final class Discovery {
	private Discovery() {
	}

	static final int PAGE_SIZE = 10;
	/** doc_id -> {doc_id author update_time title summary text rich_text} */
	static final Map<Integer, Map<String, Object>> ARTICLES = new LinkedHashMap<>();
	/** teacher id -> {introduction, experience} */
	static final Map<Integer, String[]> INTRO = new LinkedHashMap<>();
	/** the running ad, or null: {ad_id href title content link img} */
	static Map<String, Object> ad;

	static void register(StubBackend b) {
		seed(b);
		b.routes.put("suggest/tutor", r -> {
			List<Object> xuetuans = new ArrayList<>(), groups = new ArrayList<>();
			for (Xuetuan x : b.xuetuans.values())
				if (r.user == null || !x.members.contains(r.user.id)) xuetuans.add(x.json(r.user));
			for (Object s : Components.DICTS.get("subject")) {
				String id = String.valueOf(((Map<?, ?>) s).get("id"));
				List<Object> users = new ArrayList<>();
				for (User t : sorted(b, "popular", "desc"))
					if (users.size() < 3 && teaches(t, id)) users.add(tutor(r.user, t));
				if (!users.isEmpty()) groups.add(Json.obj("ssi", id, "users", users));
			}
			return ok(Json.obj("xuetuans", xuetuans, "groups", groups));
		});
		b.routes.put("ad", r -> ok(ad == null ? Json.obj("has_ad", false) : with(ad, "has_ad", true)));
		b.routes.put("search", r -> {
			for (String f : new String[] { "subject", "college", "order_field" }) r.params.remove(f, "不限"); // "不限": no filter
			String q = r.p("q").trim(), subject = r.p("subject"), college = r.p("college"), gender = r.p("gender");
			List<Object> found = new ArrayList<>(), recommend = new ArrayList<>();
			for (User t : sorted(b, r.p("order_field"), r.p("order_by"))) {
				boolean match = (q.isEmpty() || (t.name + t.school + t.profession + t.subjects).contains(q) || teaches(t, idOfCode(q)))
						&& (subject.isEmpty() || teaches(t, idOfCode(subject))) && (college.isEmpty() || college.equals(t.school))
						&& (gender.isEmpty() || gender.equals(String.valueOf(t.sex))) && inPrice(t, r.p("pay"));
				if (match) found.add(tutor(r.user, t));
				else if (recommend.size() < 3) recommend.add(tutor(r.user, t));
			}
			int page = Math.max(1, r.i("page", 1)), total = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
			List<Object> tutors = found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE), Math.min(found.size(), page * PAGE_SIZE));
			return ok(Json.obj("count", found.size(), "last_page", page, "total_page", total, "tutors", tutors,
					"recommend", found.isEmpty() ? recommend : new ArrayList<>()));
		});
		b.routes.put("tutor/profile?action=get", r -> {
			List<User> teachers = sorted(b, "", "");
			User t = r.p("user_id").isEmpty() ? teachers.get(b.random.nextInt(teachers.size())) : b.userById(r.i("user_id", 0));
			if (t == null || t.type != User.TEACHER) return fail(1, "该老师不存在");
			return ok(profile(b, r.user, t));
		});
		b.routes.put("tutor/profile?action=setinfo1", r -> {
			if (r.user == null) return StubBackend.needLogin();
			if (r.user.type != User.TEACHER) return fail(1, "只有老师可以修改");
			r.user.signText = r.p("sign_text");
			return ok(Json.obj(), "修改成功");
		});
		b.routes.put("student/profile?action=getpubinfo", r -> {
			User u = b.userById(r.i("user_id", 0));
			if (u == null || u.type != User.STUDENT) return fail(1, "该用户不存在");
			return ok(Json.obj("user_id", u.id, "province", u.province, "city", u.city, "grade", u.grade,
					"level", u.level, "name", u.name, "sign_text", u.signText, "school2", u.school, "photo", u.photo));
		});
		b.routes.put("article?action=published", r -> {
			String since = r.p("update_time", "0");
			boolean newer = r.p("greater").equals("1"), older = !newer && !since.equals("0");
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> a : ARTICLES.values()) {
				int c = ((String) a.get("update_time")).compareTo(since);
				if (a.get("author").equals(r.i("author_id", 0)) && (newer ? c > 0 : !older || c < 0)) list.add(a);
			}
			list.sort(Comparator.comparing((Map<String, Object> a) -> (String) a.get("update_time")).reversed());
			int limit = Math.max(1, r.i("limit", 10));
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> a : list.subList(0, Math.min(limit, list.size())))
				out.add(Json.obj("doc_id", a.get("doc_id"), "update_time", a.get("update_time"), "title", a.get("title"), "summary", a.get("summary")));
			return ok(Json.obj("has_more", list.size() > limit, "articles", out));
		});
		b.routes.put("article?action=detail", r -> {
			Map<String, Object> a = ARTICLES.get(r.i("doc_id", 0));
			return a == null ? fail(1, "文章不存在") : ok(a);
		});
		b.routes.put("/m/", r -> {
			StringBuilder html = new StringBuilder("<html><body>");
			if (r.path.startsWith("/m/user/")) {
				User t = b.userById(Integer.parseInt(r.path.substring(8)));
				html.append(t == null ? "" : "<h3>" + t.name + "</h3><p>" + t.signText + "</p>");
			} else if (!r.p("article_id").isEmpty() && ARTICLES.containsKey(r.i("article_id", 0))) {
				html.append(ARTICLES.get(r.i("article_id", 0)).get("rich_text"));
			} else {
				for (Map<String, Object> a : ARTICLES.values())
					html.append("<p><a href=\"http://www.tutor.example/m/xueba?pk=detail&article_id=").append(a.get("doc_id")).append("\">")
							.append(a.get("title")).append("</a> <a href=\"http://www.tutor.example/m/user/").append(a.get("author"))
							.append("\">").append(b.userById((Integer) a.get("author")).name).append("</a></p>");
			}
			return StubBackend.bytes("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
		});
	}

	/** The teacher as search/suggest/contacts list it; cid is the private chat of viewer and teacher. */
	static Map<String, Object> tutor(User viewer, User t) {
		int v = viewer == null ? 0 : viewer.id;
		return Json.obj("name", t.name, "cid", Messages.cid(v, t.id), "user_id", t.id, "pid", t.id,
				"photo", t.photo, "school", t.school, "profession", t.profession, "education", t.education,
				"good_review", t.goodReview, "subjects", t.subjects, "online_price", t.onlinePrice, "brif", t.signText);
	}

	static Map<String, Object> profile(StubBackend b, User viewer, User t) {
		Map<String, Object> m = t.detail();
		m.putAll(tutor(viewer, t));
		String[] intro = INTRO.getOrDefault(t.id, new String[] { "", "" });
		List<Object> xuetuans = new ArrayList<>(), articles = new ArrayList<>();
		for (Xuetuan x : b.xuetuans.values())
			if (x.leaderId == t.id) xuetuans.add(x.json(viewer));
		for (Map<String, Object> a : ARTICLES.values())
			if (a.get("author").equals(t.id)) articles.add(0, Json.obj("doc_id", a.get("doc_id"), "summary", a.get("summary"), "title", a.get("title")));
		return with(m, "status", 1, "enabled", true, "offline_price", 0, "unread_chat", 0, "interest", "",
				"introduction", intro[0], "experience", intro[1], "wap_home_url", "http://www.studyapp.example/m/user/" + t.id,
				"last_chat_time", 0, "last_chat_text", "", "location", new ArrayList<>(), "schedule_list", new ArrayList<>(),
				"reviews", Json.obj("has_more", t.reviews.size() > PAGE_SIZE, "reviews", t.reviews.subList(0, Math.min(PAGE_SIZE, t.reviews.size()))),
				"xuetuans", xuetuans, "articles", articles);
	}

	static Map<String, Object> with(Map<String, Object> m, Object... kv) {
		Map<String, Object> out = new LinkedHashMap<>(m);
		out.putAll(Json.obj(kv));
		return out;
	}

	/** Teachers, "pay_online" by price, "popular" by good reviews (desc/asc), else by id. */
	static List<User> sorted(StubBackend b, String field, String order) {
		List<User> list = new ArrayList<>();
		for (User u : b.users.values())
			if (u.type == User.TEACHER) list.add(u);
		Comparator<User> by = field.equals("pay_online") ? Comparator.comparingDouble((User u) -> u.onlinePrice)
				: field.equals("popular") ? Comparator.comparingInt((User u) -> u.goodReview) : Comparator.comparingInt((User u) -> u.id);
		list.sort(order.equals("desc") ? by.reversed() : by);
		return list;
	}

	static boolean teaches(User t, String subjectId) {
		for (Map<String, Object> s : t.subjects)
			if (String.valueOf(s.get("subject_id")).equals(subjectId)) return true;
		return false;
	}

	/** A subject code (AppConstants.SUBJECT_INFO_BY_CODE) to its id. */
	static String idOfCode(String code) {
		for (Object s : Components.DICTS.get("subject"))
			if (code.equals(((Map<?, ?>) s).get("code"))) return String.valueOf(((Map<?, ?>) s).get("id"));
		return code;
	}

	/** pay: a price range id of the "price" component, or empty. */
	static boolean inPrice(User t, String pay) {
		for (Object p : Components.DICTS.get("price")) {
			Map<?, ?> range = (Map<?, ?>) p;
			if (String.valueOf(range.get("id")).equals(pay))
				return t.onlinePrice >= ((Number) range.get("min")).doubleValue() && t.onlinePrice < ((Number) range.get("max")).doubleValue();
		}
		return true;
	}

	static void article(int id, int author, String time, String title, String summary, String text) {
		ARTICLES.put(id, Json.obj("doc_id", id, "author", author, "update_time", time, "title", title, "summary", summary,
				"text", text, "rich_text", "<h3>" + title + "</h3><p>" + text + "</p>"));
	}

	private static void seed(StubBackend b) {
		String[] names = { "赵明", "钱丽", "孙强", "周静", "吴磊", "郑敏", "冯涛", "陈晨", "褚云", "卫东", "蒋欣", "沈浩", "韩雪", "杨帆",
				"朱琳", "秦川", "尤佳", "许诺" };
		List<Object> subjects = Components.DICTS.get("subject");
		for (int j = 0; j < names.length; j++) {
			User t = new User();
			t.id = 104 + j;
			t.type = User.TEACHER;
			t.name = t.nickname = names[j];
			t.photo = b.userById(101 + j % 3).photo;
			t.school = new String[] { "北京大学", "清华大学", "北京师范大学", "复旦大学" }[j % 4];
			t.profession = "教育学";
			t.education = j % 2 == 0 ? "本科" : "硕士";
			t.sex = 1 + j % 2;
			t.onlinePrice = 0.3 + (j % 5) * 0.2;
			t.level = 1 + j % 5;
			t.goodReview = j % 3;
			for (int k : new int[] { j, j + 2, j + 4, j + 6, j + 7 }) {
				Map<?, ?> s = (Map<?, ?>) subjects.get(k % 9);
				int id = (Integer) s.get("id");
				t.subjects.add(Json.obj("img", id, "subject_id", id, "best", k == j, "choose", true, "description", s.get("name") + "辅导", "name", s.get("name")));
			}
			b.users.put(t.id, t);
		}
		INTRO.put(101, new String[] { "擅长把难题拆成小步骤。", "十年中学数学竞赛辅导。" });
		INTRO.put(102, new String[] { "口语和写作并重。", "曾任外企翻译。" });
		article(1, 101, "2015-03-01 20:00", "函数题的三步法", "先画图，再列式，最后验算。", "遇到函数题，先画出草图。");
		article(2, 101, "2015-03-05 20:00", "几何辅助线", "辅助线从已知条件出发。", "辅助线要从已知条件和结论同时出发。");
		article(3, 101, "2015-03-09 20:00", "错题本怎么用", "每周回看一次错题。", "错题本要记下错因，而不只是答案。");
		article(4, 102, "2015-03-07 20:00", "背单词的节奏", "每天二十个，按遗忘曲线复习。", "单词要在句子里记。");
		ad = Json.obj("ad_id", "1", "href", "http://www.portal.example/m/activity?ad_id=1", "title", "春季学霸挑战赛",
				"content", "答题赢学习礼包", "link", "http://www.portal.example/m/activity?ad_id=1", "img", b.userById(101).photo);
	}
}
