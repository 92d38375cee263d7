package stubbackend;

import static stubbackend.StubBackend.fail;
import static stubbackend.StubBackend.ok;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Questions area: student/question?action=add|list|comment|review|cancel, question?action=find, and
 * each student's push list (a push when a teacher answers; the channel poll hands it to the app as
 * question_status_updated). Status: 1 asked a teacher, 2 asked everyone, 11 cancelled, 12 overdue,
 * 20 answered, 23/24/25 reviewed good/general/bad (score 10/5/0).
 */
public final class Questions {

	public static final class Q {
		public int id, studentId, tutorId, status, cost, score = -1;
		long deadline;
		public String course = "", tags = "", title = "", text = "", answerText = "", answerTime = "";
		String reviewText = "", reviewTime = "";
		public String createTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date());
		public final List<StubBackend.Upload> attachs = new ArrayList<>(), answerAttachs = new ArrayList<>();
		public final List<Object> comments = new ArrayList<>();
	}

	public static final Map<Integer, Q> questions = new LinkedHashMap<>();
	/** student id → pushes, newest first */
	static final Map<Integer, List<Object>> pushes = new LinkedHashMap<>();
	static int nextId = 1, nextPush = 1;

	private Questions() {
	}

	static void register(StubBackend b) {
		seed(b);
		b.routes.put("student/question?action=add", r -> {
			if (r.user == null) return StubBackend.needLogin();
			if (r.p("course").isEmpty()) return fail(1, "请选择问题标签");
			if (r.p("text").trim().isEmpty()) return fail(1, "问题描述不能为空");
			long deadline;
			try {
				deadline = new SimpleDateFormat("yyyy-MM-dd H").parse(r.p("endday") + " " + r.p("endtime")).getTime();
			} catch (Exception e) {
				return fail(1, "截止日期不能为空");
			}
			if (deadline <= System.currentTimeMillis()) return fail(1, "截止时间不能早于当前时间");
			Q q = add(r.user.id, r.i("tutor", 0), r.p("course"), r.p("title"), r.p("text"), r.i("cost", 0), deadline);
			q.tags = r.p("tags");
			for (String id : r.p("upload_files").split(","))
				if (b.uploads.containsKey(id)) q.attachs.add(b.uploads.get(id));
			return ok(json(b, q), "提问成功");
		});
		// status 0 all, 1 waiting for an answer, 2 answered; greater 1: newer than create_time, 0: older
		b.routes.put("student/question?action=list", r -> {
			if (r.user == null) return StubBackend.needLogin();
			String cursor = r.p("create_time", "0");
			List<Q> mine = new ArrayList<>();
			for (Q q : questions.values()) {
				if (q.studentId != r.user.id || !inGroup(q.status, r.p("status", "0"))) continue;
				if (!cursor.equals("0") && (r.p("greater").equals("1") ? q.createTime.compareTo(cursor) <= 0 : q.createTime.compareTo(cursor) >= 0)) continue;
				mine.add(q);
			}
			mine.sort((x, y) -> y.createTime.compareTo(x.createTime));
			int limit = r.i("limit", 10);
			List<Object> list = new ArrayList<>();
			if (!cursor.equals("0") && r.p("greater").equals("1") && mine.size() > limit) mine = mine.subList(mine.size() - limit, mine.size());
			for (Q q : mine.subList(0, Math.min(limit, mine.size()))) list.add(json(b, q));
			return ok(Json.obj("questions", list));
		});
		b.routes.put("question?action=find", r -> {
			if (r.user == null) return StubBackend.needLogin();
			Q q = questions.get(r.i("question_id", -1));
			if (q != null && q.studentId == r.user.id) read(q);
			return q == null ? fail(1, "问题不存在") : ok(json(b, q));
		});
		b.routes.put("student/question?action=comment", r -> {
			Q q = own(r);
			if (q == null) return r.user == null ? StubBackend.needLogin() : fail(1, "问题不存在");
			if (r.p("text").trim().isEmpty()) return fail(1, "留言内容不能为空");
			Map<String, Object> c = comment(q, r.user, r.p("text"));
			return ok(Json.obj("uid", c.get("sender_id"), "uname", c.get("sender_name"), "photo_url", c.get("photo_url"),
					"text", c.get("text"), "datetime", c.get("datetime"), "ts", c.get("timestamp")));
		});
		b.routes.put("student/question?action=review", r -> {
			Q q = own(r);
			if (q == null) return r.user == null ? StubBackend.needLogin() : fail(1, "问题不存在");
			int score = r.i("score", -1);
			if (q.status != 20) return fail(1, "问题还没有解答，不能评价");
			if (score != 10 && score != 5 && score != 0) return fail(1, "请先给出评价");
			review(b, q, score, r.p("text"));
			return ok(Json.obj("id", q.id, "status", q.status, "uid", r.user.id, "uname", r.user.name, "photo_url",
					r.user.photo, "text", q.reviewText, "datetime", q.reviewTime, "ts", System.currentTimeMillis() * 1000), "评价成功");
		});
		b.routes.put("student/question?action=cancel", r -> {
			Q q = own(r);
			if (q == null) return r.user == null ? StubBackend.needLogin() : fail(1, "问题不存在");
			if (q.status != 1 && q.status != 2) return fail(1, "问题已关闭，不能取消");
			q.status = 11;
			return ok(Json.obj("question_id", q.id), "问题已取消");
		});
	}

	/** All the user's unread pushes, newest first, if one was made since t (µs); else none (the channel poll hands them on). */
	@SuppressWarnings("unchecked")
	public static synchronized List<Object> pushes(int userId, long t) {
		List<Object> unread = pushes.getOrDefault(userId, new ArrayList<>());
		for (Object p : unread)
			if ((Long) ((Map<String, Object>) p).get("timestamp") >= t) return new ArrayList<>(unread);
		return new ArrayList<>();
	}

	/** The student fetched the question: the pushes from its teacher are read (the app drops them by from_id). */
	@SuppressWarnings("unchecked")
	private static synchronized void read(Q q) {
		pushes.getOrDefault(q.studentId, new ArrayList<>()).removeIf(p -> ((Map<String, Object>) p).get("from_id").equals(q.tutorId));
	}

	/** A teacher answers the question: answered (20), and a push to its student. */
	public static synchronized void answer(StubBackend b, int questionId, int tutorId, String text) {
		Q q = questions.get(questionId);
		User t = b.userById(tutorId);
		q.tutorId = tutorId;
		q.status = 20;
		q.answerText = text;
		q.answerTime = now();
		pushes.computeIfAbsent(q.studentId, k -> new ArrayList<>()).add(0, Json.obj("from_id", tutorId, "hongbao_id", 0,
				"lesson_id", 0, "money", 0, "msg_id", "Q" + nextPush++, "q_status", q.status, "q_text", q.text, "q_title", q.title,
				"question_id", q.id, "text", t.name + "解答了你的问题", "timestamp", System.currentTimeMillis() * 1000,
				"type", 1, "url", "", "user_id", q.studentId));
	}

	/** A question the student asks (a teacher, or everyone with tutor 0). */
	public static synchronized Q add(int studentId, int tutorId, String course, String title, String text, int cost, long deadline) {
		Q q = new Q();
		q.id = nextId++;
		q.studentId = studentId;
		q.tutorId = tutorId;
		q.status = tutorId != 0 ? 1 : 2;
		q.course = course;
		q.title = title;
		q.text = text;
		q.cost = cost;
		q.deadline = deadline;
		questions.put(q.id, q);
		return q;
	}

	private static Q own(StubBackend.Req r) {
		Q q = questions.get(r.i("qid", -1));
		return r.user == null || q == null || q.studentId != r.user.id ? null : q;
	}

	private static boolean inGroup(int status, String group) {
		if (group.equals("1")) return status == 1 || status == 2 || status == 4 || status == 5;
		if (group.equals("2")) return status >= 20;
		return true;
	}

	private static Map<String, Object> comment(Q q, User u, String text) {
		Map<String, Object> c = Json.obj("sender_id", u.id, "sender_name", u.name, "photo_url", u.photo, "text", text,
				"datetime", now(), "timestamp", System.currentTimeMillis() * 1000);
		q.comments.add(c);
		return c;
	}

	private static void review(StubBackend b, Q q, int score, String text) {
		q.score = score;
		q.status = score == 10 ? 23 : score == 5 ? 24 : 25;
		q.reviewText = text;
		q.reviewTime = now();
		User t = b.userById(q.tutorId);
		if (score == 10) t.goodReview++;
		else if (score == 5) t.generalReview++;
		else t.badReview++;
	}

	/** create_time in microseconds */
	private static long micros(String createTime) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(createTime).getTime() * 1000;
		} catch (Exception e) {
			return 0;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static Map<String, Object> json(StubBackend b, Q q) {
		User t = b.userById(q.tutorId), s = b.userById(q.studentId);
		if (q.deadline <= System.currentTimeMillis() && (q.status == 1 || q.status == 2)) q.status = 12;
		return Json.obj("question_id", q.id, "status", q.status, "actual_paid", q.status >= 20 ? q.cost : 0, "cost", q.cost,
				"live_seconds", Math.max(0, (q.deadline - System.currentTimeMillis()) / 1000), "text", q.text, "title", q.title,
				"create_time", q.createTime, "answer_text", q.answerText, "answer_time", q.answerTime, "timestamp", micros(q.createTime),
				"attachs", attachs(q.attachs), "answer_attachs", attachs(q.answerAttachs), "comments", q.comments,
				"tutor", t == null ? Json.obj() : Json.obj("name", t.name, "photo", t.photo, "user_id", t.id),
				"review", q.score < 0 ? Json.obj() : Json.obj("name", s.name, "datetime", q.reviewTime, "score", q.score, "text", q.reviewText));
	}

	private static List<Object> attachs(List<StubBackend.Upload> ups) {
		List<Object> list = new ArrayList<>();
		for (StubBackend.Upload up : ups)
			list.add(Json.obj("url", up.url, "source", "question", "oid", up.id, "name", up.filename, "is_image", up.isImage));
		return list;
	}

	/** Student 201: an answered question (an image and a file in the answer, a comment, a push), a reviewed one, an open one. */
	private static void seed(StubBackend b) {
		long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
		Q q1 = add(201, 101, "503", "数学 函数", "二次函数y=x²-2x-3的顶点坐标怎么求？", 5, now + day);
		q1.createTime = "2015-03-10T19:20:00.000";
		answer(b, q1.id, 101, "配方得y=(x-1)²-4，顶点坐标是(1,-4)。");
		q1.answerAttachs.add(b.storeUpload("step.png", "image/png", png()));
		q1.answerAttachs.add(b.storeUpload("解题步骤.pdf", "application/pdf", "%PDF-1.4".getBytes()));
		comment(q1, b.userById(101), "还有不懂的可以留言");
		Q q2 = add(201, 102, "500", "英语 语法", "现在完成时和一般过去时有什么区别？", 3, now + day);
		q2.createTime = "2015-03-08T20:00:00.000";
		answer(b, q2.id, 102, "现在完成时强调对现在的影响，一般过去时只说过去发生的事。");
		review(b, q2, 10, "讲得很清楚");
		add(201, 0, "515", "物理 力学", "斜面上的木块受哪些力？", 2, now + 2 * day).createTime = "2015-03-12T08:30:00.000";
	}

	private static byte[] png() {
		try {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = img.createGraphics();
			g.setColor(new Color(0x4A90D9));
			g.fillRect(0, 0, 64, 64);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			return new byte[0];
		}
	}
}
