/*
 * Serves a student's lesson list and finished-lesson timeline from an in-memory list kept ordered
 * by start time, newest first, with lesson ids counting up from 5001. register seeds four lessons
 * for student 201 only when users 201 and 103 exist, and book adds a booked one-hour lesson while
 * holding the backend's lock. The lesson list filters by status, compares ISO start strings with
 * the starttime cursor and keeps at most limit lessons. The timeline records a sign time on its
 * first call for a user.
 */
package stubbackend;

import static stubbackend.StubBackend.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Courses area: student/lesson?action=list and student/timeline?action=list.
 * A lesson's status is 0 booked, 1 under way, 2 finished; the list's status asks for 0 all, 1 unfinished, 2 finished.
 * The timeline is the student's finished lessons, newest first, and the time the student first came (sign_time).
 */
public final class Courses {
	private Courses() {
	}

	static final class Lesson {
		int id, status, studentId, tutorId, subjectCode, duration, price;
		String course, type;
		long start, created;
	}

	/** lessons, newest start first */
	private static final List<Lesson> lessons = new ArrayList<>();
	private static final Map<Integer, Long> signTimes = new HashMap<>();
	private static int nextLesson = 5001;

	private static String iso(long millis) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(millis));
	}

	private static long millis(String iso) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.parse(iso).getTime();
	}

	private static void lesson(int student, int tutor, int status, String course, int code, String type, int minutes,
			int pricePerHour, String start) throws Exception {
		Lesson l = new Lesson();
		l.id = nextLesson++;
		l.studentId = student;
		l.tutorId = tutor;
		l.status = status;
		l.course = course;
		l.subjectCode = code;
		l.type = type;
		l.duration = minutes;
		l.price = pricePerHour;
		l.start = millis(start);
		l.created = l.start - 3 * 24 * 3600 * 1000L;
		int i = 0;
		while (i < lessons.size() && lessons.get(i).start > l.start) i++;
		lessons.add(i, l);
	}

	/** Test hook: the tutor books an online maths lesson of an hour for the student, starting at start (yyyy-MM-ddTHH:mm). */
	public static void book(StubBackend b, int student, int tutor, String start) throws Exception {
		synchronized (b) {
			lesson(student, tutor, 0, "数学", 503, "online", 60, 60, start);
		}
	}

	private static Map<String, Object> json(StubBackend b, Lesson l) {
		User tutor = b.userById(l.tutorId), student = b.userById(l.studentId);
		return Json.obj("status", l.status, "cost", l.price * l.duration / 60, "duration", l.duration,
				"lesson_id", l.id, "price", l.price, "starttime", iso(l.start), "created_at", Money.time(l.created * 1000),
				"timestamp", l.start * 1000, "type", l.type, "course", l.course, "student", student.name,
				"mobile", student.mobile, "tutor", Json.obj("name", tutor.name, "photo", tutor.photo, "user_id", tutor.id));
	}

	static void register(StubBackend b) {
		try {
			if (b.userById(201) != null && b.userById(103) != null) {
				signTimes.put(201, millis("2015-02-20T10:00"));
				lesson(201, 101, 2, "数学", 503, "online", 60, 60, "2015-03-03T19:00");
				lesson(201, 102, 2, "英语", 500, "offline", 120, 90, "2015-03-07T09:30");
				lesson(201, 101, 1, "数学", 503, "online", 90, 60, "2015-03-12T19:00");
				lesson(201, 103, 0, "语文", 501, "offline", 60, 80, "2015-03-20T15:00");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		// greater=1: lessons starting after the starttime cursor, else before it ("0": from the newest); at most limit
		b.routes.put("student/lesson?action=list", r -> {
			if (r.user == null) return StubBackend.needLogin();
			String status = r.p("status", "0"), cursor = r.p("starttime", "0");
			boolean greater = r.p("greater").equals("1");
			int limit = r.i("limit", 10);
			List<Object> page = new ArrayList<>();
			for (Lesson l : lessons) {
				if (l.studentId != r.user.id || page.size() >= limit) continue;
				if (status.equals("1") && l.status == 2 || status.equals("2") && l.status != 2) continue;
				int c = iso(l.start).compareTo(cursor);
				if (cursor.equals("0") || (greater ? c > 0 : c < 0)) page.add(json(b, l));
			}
			return ok(Json.obj("status", Integer.parseInt(status), "lessons", page));
		});

		b.routes.put("student/timeline?action=list", r -> {
			if (r.user == null) return StubBackend.needLogin();
			List<Object> events = new ArrayList<>();
			for (Lesson l : lessons) {
				if (l.studentId != r.user.id || l.status != 2) continue;
				events.add(Json.obj("type", l.type.equals("online") ? "OnlineLesson" : "OfflineLesson", "course", l.subjectCode,
						"duration", l.duration, "starttime", iso(l.start), "tutor_name", b.userById(l.tutorId).name));
			}
			long signed = signTimes.computeIfAbsent(r.user.id, id -> System.currentTimeMillis());
			return ok(Json.obj("events", events, "sign_time", iso(signed)));
		});
	}
}
