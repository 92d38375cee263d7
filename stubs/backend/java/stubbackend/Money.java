package stubbackend;

import static stubbackend.StubBackend.fail;
import static stubbackend.StubBackend.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Money area: student/money (rechargelog, paymentlog, recharge), pay/shenzhoufu?action=direct, hongbao?action=send.
 * Billing is a stand-in: an Alipay order stays unpaid until a test calls alipayPaid (Alipay's notice to this server),
 * and a phone card is refused unless a test set nextCardPaid. The balance changes only for a paid order.
 * Logs are kept newest first; timestamps in microseconds; a recharge log's status is 0 unpaid, 1 paid.
 */
public final class Money {
	private Money() {
	}

	/** Test hook: the card operator accepts the next phone card (used once). */
	public static volatile boolean nextCardPaid;
	/** Gifts sent: {hongbao_id from to money text}. */
	public static final List<Map<String, Object>> hongbaos = new ArrayList<>();

	static final class Account {
		double prepaid, balance;
		final List<Map<String, Object>> recharges = new ArrayList<>(), payments = new ArrayList<>();
	}

	private static final Map<Integer, Account> accounts = new HashMap<>();
	/** out_trade_no → {user, log} of the Alipay orders */
	private static final Map<String, Object[]> orders = new HashMap<>();
	private static StubBackend backend;
	private static long lastTime;
	private static int nextOrder = 100001;

	static Account account(int userId) {
		return accounts.computeIfAbsent(userId, id -> new Account());
	}

	/** A new timestamp (µs), later than every earlier one. */
	static long now() {
		lastTime = Math.max(lastTime + 1, System.currentTimeMillis() * 1000);
		return lastTime;
	}

	static String time(long micros) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(micros / 1000));
	}

	private static Map<String, Object> recharge(Account a, int status, int money, int source, long t) {
		Map<String, Object> log = Json.obj("status", status, "money", money, "midou", money, "timestamp", t,
				"create_time", time(t), "source", source, "set_meal", 0);
		a.recharges.add(0, log);
		if (status == 1) a.balance += money;
		return log;
	}

	private static void payment(Account a, User to, int money, String reason, long t) {
		a.payments.add(0, Json.obj("midou", money, "timestamp", t, "create_time", time(t), "source_cn", reason,
				"name", to.name, "photo", to.photo, "user_id", to.id));
		a.balance -= money;
	}

	/** Test hook standing for Alipay's notice that the order (its order string or out_trade_no) was paid. */
	public static void alipayPaid(String order) {
		Matcher m = Pattern.compile("out_trade_no=\"?([A-Z0-9]+)").matcher(order);
		String tradeNo = m.find() ? m.group(1) : order;
		synchronized (backend) {
			Object[] o = orders.get(tradeNo);
			@SuppressWarnings("unchecked")
			Map<String, Object> log = (Map<String, Object>) o[1];
			if ((Integer) log.get("status") != 0) return;
			log.put("status", 1);
			account((Integer) o[0]).balance += (Integer) log.get("money");
		}
	}

	/** The logs after (greater=1) or before (greater=0) the create_time cursor (0: from the newest), at most limit. */
	private static Map<String, Object> logs(StubBackend.Req r, Account a, List<Map<String, Object>> all) {
		long cursor;
		try {
			cursor = Long.parseLong(r.p("create_time", "0").trim());
		} catch (NumberFormatException e) {
			cursor = 0;
		}
		boolean greater = r.p("greater").equals("1");
		int limit = r.i("limit", 10);
		List<Object> page = new ArrayList<>();
		for (Map<String, Object> log : all) {
			long t = (Long) log.get("timestamp");
			if (page.size() < limit && (cursor == 0 || (greater ? t > cursor : t < cursor))) page.add(log);
		}
		return Json.obj("logs", page, "account.prepaid", a.prepaid, "account.balance", a.balance);
	}

	private static int amount(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static void register(StubBackend b) {
		backend = b;
		User s1 = b.userById(201), t1 = b.userById(101);
		if (s1 != null && t1 != null) {
			Account a = account(s1.id);
			recharge(a, 1, 50, 1, 1425196800000000L);
			payment(a, t1, 20, "打赏", 1425283200000000L);
		}

		b.routes.put("student/money?action=rechargelog", r -> r.user == null ? StubBackend.needLogin()
				: ok(logs(r, account(r.user.id), account(r.user.id).recharges)));
		b.routes.put("student/money?action=paymentlog", r -> r.user == null ? StubBackend.needLogin()
				: ok(logs(r, account(r.user.id), account(r.user.id).payments)));

		// an Alipay order of m yuan, unpaid until Alipay's notice (alipayPaid); detail.next is the order string
		b.routes.put("student/money?action=recharge", r -> {
			if (r.user == null) return StubBackend.needLogin();
			int money = amount(r.p("m"));
			if (money <= 0) return fail(1, "充值金额不正确");
			String tradeNo = "JX" + nextOrder++;
			orders.put(tradeNo, new Object[] { r.user.id, recharge(account(r.user.id), 0, money, 1, now()) });
			return ok(Json.obj("order_id", tradeNo, "next", "out_trade_no=\"" + tradeNo + "\"&subject=\"米豆充值\"&total_fee=\""
					+ money + "\""));
		});

		// a phone card: card_sn card_pwd card_type_combine card_money (yuan) pay_money (fen)
		b.routes.put("pay/shenzhoufu?action=direct", r -> {
			if (r.user == null) return StubBackend.needLogin();
			if (!r.p("card_sn").matches("\\d{15,19}")) return fail(1, "卡号位数不正确");
			if (r.p("card_pwd").isEmpty()) return fail(1, "密码不能为空");
			int fen = amount(r.p("pay_money"));
			if (fen <= 0 || fen % 100 != 0 || fen > amount(r.p("card_money")) * 100) return fail(1, "充值金额不正确");
			boolean paid = nextCardPaid;
			nextCardPaid = false;
			if (!paid) return fail(1, "充值卡支付未成功，请核对卡号和密码");
			recharge(account(r.user.id), 1, fen / 100, 2, now());
			return ok(Json.obj("money", fen / 100), "充值成功");
		});

		b.routes.put("hongbao?action=send", r -> {
			if (r.user == null) return StubBackend.needLogin();
			User to = b.userById(r.i("to_id", 0));
			if (to == null || to.type != User.TEACHER) return fail(1, "老师不存在");
			int money = amount(r.p("money"));
			if (money <= 0) return fail(1, "金额不正确");
			Account a = account(r.user.id);
			if (a.balance < money) return fail(1, "余额不足，请先充值");
			payment(a, to, money, "打赏", now());
			int id = hongbaos.size() + 1;
			hongbaos.add(Json.obj("hongbao_id", id, "from", r.user.id, "to", to.id, "money", money, "text", r.p("txt")));
			return ok(Json.obj("hongbao_id", id, "money", money), "红包已送出");
		});
	}
}
