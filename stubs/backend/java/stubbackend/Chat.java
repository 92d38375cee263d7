package stubbackend;

import static stubbackend.StubBackend.fail;
import static stubbackend.StubBackend.ok;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat area: chat?action=pull|send (one-to-one "P:&lt;a&gt;:&lt;b&gt;", the service chat P:1000:&lt;uid&gt;, system
 * messages P:2000:&lt;uid&gt;), xuetuan/chat?action=send|pull_latest|pull_after_ts|pull_before_ts (cid = the study
 * group's channel id, members only) and notify?action=send (a teacher's reminder, posted into the student's system
 * messages). Messages are kept per cid, oldest first, timestamps in microseconds. A pull takes cid, n and t:
 * t 0 gives the latest |n|, n &gt; 0 the first n after t, n &lt; 0 the last |n| before t; each message is shaped for
 * the reader (from "me", "others" or "system"). Sending and reading update the Messages area's conversations.
 */
public final class Chat {
	private Chat() {
	}

	public static final int SERVICE = 1000, SYSTEM = 2000;
	/** A time header shows on a message more than five minutes after the one before it. */
	static final long TIME_GAP = 5 * 60 * 1000000L;

	/** cid → messages {sender type text blob_id blob_url blob_name audio_length timestamp uuid not_show_timestamp qid} */
	public static final Map<String, List<Map<String, Object>>> conversations = new HashMap<>();
	private static StubBackend backend;
	private static long lastTime;
	private static int nextUuid = 1;

	/** A new timestamp (µs), later than every earlier one. */
	static long now() {
		lastTime = Math.max(lastTime + 1, System.currentTimeMillis() * 1000);
		return lastTime;
	}

	/** Stores a message of sender in cid and delivers it (Messages: contacts, unread counts); tests use it for what the other side sends. */
	public static Map<String, Object> post(String cid, int sender, int type, String text, String blobId, String blobUrl,
			String blobName, int audioLength) {
		synchronized (backend) {
			List<Map<String, Object>> list = conversations.computeIfAbsent(cid, k -> new ArrayList<>());
			long t = now();
			boolean showTime = list.isEmpty() || t - (Long) list.get(list.size() - 1).get("timestamp") > TIME_GAP;
			Map<String, Object> m = Json.obj("sender", sender, "type", type, "text", text, "blob_id", blobId,
					"blob_url", blobUrl, "blob_name", blobName, "audio_length", audioLength, "timestamp", t,
					"uuid", "msg" + nextUuid++, "not_show_timestamp", showTime ? 0 : 1);
			list.add(m);
			Xuetuan group = backend.xuetuans.get(cid);
			if (group != null) {
				Messages.deliverToGroup(group, sender, type, text);
			} else {
				String[] ids = cid.split(":");
				Messages.deliver(sender, String.valueOf(sender).equals(ids[1]) ? Integer.parseInt(ids[2]) : Integer.parseInt(ids[1]), type, text);
			}
			return m;
		}
	}

	/** Whether the user takes part in the one-to-one cid "P:a:b". */
	static boolean inPrivate(String cid, User u) {
		String[] ids = cid.split(":");
		return ids.length == 3 && ids[0].equals("P") && (ids[1].equals(String.valueOf(u.id)) || ids[2].equals(String.valueOf(u.id)));
	}

	static Map<String, Object> shape(Map<String, Object> m, User viewer, Xuetuan group) {
		int sender = (Integer) m.get("sender");
		User u = backend.userById(sender);
		return Json.obj("from", sender == viewer.id ? "me" : sender == SYSTEM ? "system" : "others",
				"photo", u == null ? "" : u.photo, "uid", sender, "sender_id", sender,
				"sender_name", u != null ? u.name : sender == SERVICE ? "客服管管" : "系统消息", "uuid", m.get("uuid"),
				"sender_user_type", u == null ? 3 : u.type, "type", m.get("type"), "text", m.get("text"),
				"blob_id", m.get("blob_id"), "blob_url", m.get("blob_url"), "blob_name", m.get("blob_name"),
				"timestamp", m.get("timestamp"), "audio_length", m.get("audio_length"),
				"not_show_timestamp", m.get("not_show_timestamp"),
				"channel_role", group != null && group.leaderId == sender ? 4 : 5);
	}

	static StubBackend.Resp pull(StubBackend.Req r, String cid, long t, int n, Xuetuan group) {
		List<Map<String, Object>> all = conversations.getOrDefault(cid, new ArrayList<>()), page = new ArrayList<>();
		for (int i = 0; i < all.size(); i++) {
			long ts = (Long) all.get(i).get("timestamp");
			if (t == 0 || (n > 0 ? ts > t : ts < t)) page.add(all.get(i));
		}
		int count = Math.abs(n);
		if (n > 0 && t != 0) page = page.subList(0, Math.min(count, page.size()));
		else page = page.subList(Math.max(0, page.size() - count), page.size());
		List<Object> chats = new ArrayList<>();
		for (Map<String, Object> m : page) chats.add(shape(m, r.user, group));
		String[] ids = cid.split(":");
		Messages.read(r.user.id, group != null ? cid : Messages.cid(Integer.parseInt(ids[1]), Integer.parseInt(ids[2])));
		return ok(Json.obj("chats", chats));
	}

	static StubBackend.Resp send(StubBackend.Req r, String cid) {
		int type = r.i("type", 1);
		if (type == 1 && r.p("text").isEmpty()) return fail(1, "消息不能为空");
		if (type != 1) {
			StubBackend.Upload up = backend.uploads.get(r.p("blob_id"));
			if (up == null || !up.url.equals(r.p("blob_url"))) return fail(1, "文件不存在，请重新发送");
		}
		Map<String, Object> m = post(cid, r.user.id, type, r.p("text"), r.p("blob_id"), r.p("blob_url"), r.p("blob_name"),
				Math.max(0, r.i("audio_length", 0)));
		m.put("qid", r.p("qid", "0"));
		return ok(Json.obj("message_uuid", m.get("uuid")));
	}

	static long time(StubBackend.Req r) {
		try {
			return Long.parseLong(r.p("t", "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static void register(StubBackend b) {
		backend = b;

		b.routes.put("chat?action=pull", r -> {
			if (r.user == null) return StubBackend.needLogin();
			if (!inPrivate(r.p("cid"), r.user)) return fail(1, "会话不存在");
			return pull(r, r.p("cid"), time(r), r.i("n", 20), null);
		});
		b.routes.put("chat?action=send", r -> {
			if (r.user == null) return StubBackend.needLogin();
			if (!inPrivate(r.p("cid"), r.user)) return fail(1, "会话不存在");
			return send(r, r.p("cid"));
		});

		for (String action : new String[] { "send", "pull_latest", "pull_after_ts", "pull_before_ts" }) {
			b.routes.put("xuetuan/chat?action=" + action, r -> {
				if (r.user == null) return StubBackend.needLogin();
				Xuetuan x = b.xuetuans.get(r.p("cid"));
				if (x == null) return fail(1, "学团不存在");
				if (!x.members.contains(r.user.id)) return fail(1, "你还不是该学团的成员");
				int n = Math.abs(r.i("n", 20));
				switch (action) {
				case "send":
					return send(r, x.channelId);
				case "pull_latest":
					return pull(r, x.channelId, 0, n, x);
				case "pull_after_ts":
					return pull(r, x.channelId, time(r), n, x);
				default:
					return pull(r, x.channelId, time(r), -n, x);
				}
			});
		}

		// a teacher reminds a student (pid): chongzhi (recharge), question (ask), hongbao (gift)
		b.routes.put("notify?action=send", r -> {
			if (r.user == null) return StubBackend.needLogin();
			User student = b.userById(r.i("pid", 0));
			if (student == null) return fail(1, "学生不存在");
			String text;
			switch (r.p("type")) {
			case "chongzhi":
				text = r.user.name + "老师提醒你：账户余额不多了，请及时充值";
				break;
			case "question":
				text = r.user.name + "老师提醒你：有不会的题目，随时可以向老师提问";
				break;
			case "hongbao":
				text = r.user.name + "老师提醒你：觉得老师讲得好，可以送老师一个红包";
				break;
			default:
				return fail(1, "提醒类型不正确");
			}
			post("P:" + SYSTEM + ":" + student.id, SYSTEM, 1, text, "", "", "", 0);
			return ok(Json.obj(), "提醒已发送");
		});
	}
}
