package stubbackend;

import static stubbackend.StubBackend.ok;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Messages area: channel (the user's conversations with their unread counts, contacts and study groups, polled by
 * the app) and student/contact?action=delete. A message delivered to a user (deliver; the chat area's send feeds it
 * too) makes the sender a contact of the user and raises the user's unread count of that conversation; read() clears it.
 */
public final class Messages {
	/** Peer ids 1000 (service, "custom") and 2000 (system) have fixed conversations P:1000:uid and P:2000:uid. */
	public static final int SERVICE = 1000, SYSTEM = 2000;

	static final class Conv {
		long time = System.currentTimeMillis() * 1000;
		int type = 1, unread;
		String text = "";
	}

	/** user id → contact user ids; user id → (cid → conversation) */
	static final Map<Integer, Set<Integer>> contacts = new HashMap<>();
	static final Map<Integer, Map<String, Conv>> convs = new HashMap<>();

	private Messages() {
	}

	static void register(StubBackend b) {
		contact(201, 101);
		contact(201, 102);
		contact(202, 102);
		contact(202, 103);

		b.routes.put("channel", r -> r.user == null ? StubBackend.needLogin() : ok(channel(b, r.user, Chat.time(r))));

		// pids: the contact's user id; answers the conversation id it removed
		b.routes.put("student/contact?action=delete", r -> {
			if (r.user == null) return StubBackend.needLogin();
			String cid = delete(r.user.id, r.i("pids", -1));
			return cid == null ? StubBackend.fail(1, "联系人不存在") : ok(Json.obj("pids", List.of(Json.obj("cid", cid))), "删除成功");
		});
	}

	/**
	 * ts, all unread question pushes if one was made since the poll's t (else null, and the app keeps the ones it has), the fixed
	 * system and service conversations, the user's teachers and study groups with their unread counts.
	 */
	static synchronized Map<String, Object> channel(StubBackend b, User u, long since) {
		List<Object> teachers = new ArrayList<>(), groups = new ArrayList<>();
		for (int id : contacts(u.id)) {
			User t = b.userById(id);
			if (t == null || t.type != User.TEACHER) continue;
			Map<String, Object> m = last(conv(u.id, cid(u.id, id)), "unread_chat");
			m.putAll(Json.obj("name", t.name, "cid", cid(u.id, id), "user_id", id, "pid", id, "photo", t.photo,
					"school", t.school, "profession", t.profession, "education", t.education, "good_review",
					t.goodReview, "subjects", t.subjects, "brif", t.signText, "online_price", t.onlinePrice));
			teachers.add(m);
		}
		for (Xuetuan x : b.xuetuans.values()) {
			if (!x.members.contains(u.id)) continue;
			Map<String, Object> m = last(conv(u.id, x.channelId), "num_of_unread_chat");
			m.putAll(x.json(null));
			m.put("leaders", List.of(Json.obj("user_id", x.leaderId)));
			groups.add(m);
		}
		List<Object> pushes = Questions.pushes(u.id, since);
		return Json.obj("ts", System.currentTimeMillis() * 1000, "question_status_updated", pushes.isEmpty() ? null : pushes,
				"system", last(conv(u.id, cid(u.id, SYSTEM)), "unread_chat"),
				"custom", last(conv(u.id, cid(u.id, SERVICE)), "unread_chat"),
				"groups", List.of(Json.obj("name", "我的老师", "users", teachers), Json.obj("name", "我的学团", "users", groups)));
	}

	/** Ends the contact both ways and drops the user's conversation with it; null if it was no contact. */
	static synchronized String delete(int userId, int peerId) {
		if (!contacts(userId).remove(peerId)) return null;
		contacts(peerId).remove(userId);
		String cid = cid(userId, peerId);
		convs.getOrDefault(userId, new HashMap<>()).remove(cid);
		return cid;
	}

	/** The private conversation id of two users: P:&lt;smaller id&gt;:&lt;larger id&gt;. */
	public static String cid(int a, int b) {
		return "P:" + Math.min(a, b) + ":" + Math.max(a, b);
	}

	/**
	 * A message from one user (or SERVICE / SYSTEM) to another: type 1 text, 2 image, 3 audio, 4 map. The two become
	 * contacts and the receiver's conversation shows it as its last message, one more unread.
	 */
	public static synchronized void deliver(int from, int to, int type, String text) {
		String cid = cid(from, to);
		if (from != SERVICE && from != SYSTEM) {
			contact(from, to);
			said(conv(from, cid), type, text);
		}
		said(conv(to, cid), type, text).unread++;
	}

	/** A message to a study group: one more unread for every member but the sender. */
	public static synchronized void deliverToGroup(Xuetuan x, int from, int type, String text) {
		for (int id : x.members) {
			Conv c = said(conv(id, x.channelId), type, text);
			if (id != from) c.unread++;
		}
	}

	/** The user read the conversation (the chat area calls it when the user opens it). */
	public static synchronized void read(int userId, String cid) {
		conv(userId, cid).unread = 0;
	}

	static synchronized void contact(int a, int b) {
		contacts(a).add(b);
		contacts(b).add(a);
	}

	private static Set<Integer> contacts(int userId) {
		return contacts.computeIfAbsent(userId, k -> new LinkedHashSet<>());
	}

	private static Conv conv(int userId, String cid) {
		return convs.computeIfAbsent(userId, k -> new HashMap<>()).computeIfAbsent(cid, k -> new Conv());
	}

	private static Conv said(Conv c, int type, String text) {
		c.time = System.currentTimeMillis() * 1000;
		c.type = type;
		c.text = text;
		return c;
	}

	private static Map<String, Object> last(Conv c, String unreadKey) {
		return Json.obj("last_chat_time", c.time, "last_chat_type", c.type, "last_chat_text", c.text, unreadKey, c.unread);
	}
}
