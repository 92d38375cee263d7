package stubbackend;

import static stubbackend.StubBackend.fail;
import static stubbackend.StubBackend.ok;

import stubbackend.StubBackend.Part;
import stubbackend.StubBackend.Upload;

/** Accounts area: app_version (+ APK), checkuid, sms, signup, login, oauth/qq, oauth/wechat, logout, newpwd, upload (+ /files/). */
final class Accounts {
	private Accounts() {
	}

	static void register(StubBackend b) {
		b.routes.put("app_version", r -> {
			int client = r.i("version", 0);
			boolean newer = b.latestVersionCode > client;
			return ok(Json.obj("force_upgrade", newer && b.forceUpgrade, "has_new_version", newer,
					"download_url", b.downloadUrl, "latest_version_code", Math.max(client, b.latestVersionCode),
					"latest_version_name", b.latestVersionCode >= client ? b.latestVersionName : ""));
		});
		b.routes.put("/download/", r -> StubBackend.bytes("application/vnd.android.package-archive", b.apk));

		b.routes.put("checkuid", r -> r.user == null ? StubBackend.needLogin() : ok(r.user.detail()));

		b.routes.put("sms", r -> {
			String mobile = r.p("mobile").trim(), reason = r.p("reason", "signup");
			if (!mobile.matches("1\\d{10}")) return fail(1, "手机号码格式不正确");
			boolean known = b.userByMobile(mobile) != null;
			if (reason.equals("signup") && known) return fail(1, "该手机号已注册");
			if (reason.equals("newpwd") && !known) return fail(1, "该手机号尚未注册");
			String code = String.valueOf(100000 + b.random.nextInt(900000));
			b.smsCodes.put(mobile, code);
			System.out.println("[backend] sms " + reason + " code for " + mobile + ": " + code);
			return ok(Json.obj(), "验证码已发送");
		});

		b.routes.put("signup", r -> {
			String mobile = r.p("mobile").trim(), password = r.p("password");
			if (!mobile.matches("1\\d{10}")) return fail(1, "手机号码格式不正确");
			if (b.userByMobile(mobile) != null) return fail(1, "该手机号已注册");
			if (r.p("smscode").isEmpty() || !r.p("smscode").equals(b.smsCodes.get(mobile))) return fail(1, "验证码错误");
			if (password.length() < 6 || password.length() > 12) return fail(1, "密码长度应为6到12位");
			User inviter = null;
			if (!r.p("invitation_code").isEmpty()) {
				for (User u : b.users.values())
					if (r.p("invitation_code").equalsIgnoreCase(u.inviteCode)) inviter = u;
				if (inviter == null) return fail(1, "邀请码无效");
			}
			User u = b.newUser(r.p("utype").equals("2") ? User.TEACHER : User.STUDENT);
			u.mobile = mobile;
			u.password = password;
			u.name = u.nickname = "用户" + mobile.substring(7);
			u.invitedBy = inviter == null ? 0 : inviter.id;
			b.smsCodes.remove(mobile);
			return ok(u.detail(), "注册成功");
		});

		// utype is not checked: the app's screens send 1 or 2 by flags other than the account's kind
		b.routes.put("login", r -> {
			String identity = r.p("identity").trim();
			User u = b.userByMobile(identity);
			if (u == null)
				for (User x : b.users.values())
					if (!identity.isEmpty() && identity.equals(x.email)) u = x;
			if (u == null) return fail(1, "该账号不存在");
			if (!u.password.equals(r.p("password"))) return fail(1, "密码错误");
			return b.login(u);
		});

		b.routes.put("oauth/qq", r -> oauth(b, r, r.p("openid"), false));
		b.routes.put("oauth/wechat", r -> oauth(b, r, r.p("unionid").isEmpty() ? r.p("openid") : r.p("unionid"), true));

		b.routes.put("logout", r -> {
			String sid = StubBackend.sid(r.cookie);
			if (sid != null) b.sessions.remove(sid);
			return ok(Json.obj()).header("Set-Cookie", "sid=; path=/; Max-Age=0");
		});

		// by SMS code (mobile, code, method=smscode) or, signed in, by the old password (password)
		b.routes.put("newpwd", r -> {
			String p2 = r.p("password2");
			if (!p2.equals(r.p("password3"))) return fail(1, "两次输入的密码不一致");
			if (p2.length() < 6 || p2.length() > 12) return fail(1, "密码长度应为6到12位");
			User u;
			if (r.p("method").equals("smscode")) {
				String mobile = r.p("mobile").trim();
				u = b.userByMobile(mobile);
				if (u == null) return fail(1, "该手机号尚未注册");
				if (r.p("code").isEmpty() || !r.p("code").equals(b.smsCodes.get(mobile))) return fail(1, "验证码错误");
				b.smsCodes.remove(mobile);
			} else {
				u = r.user;
				if (u == null) return StubBackend.needLogin();
				if (!u.password.equals(r.p("password"))) return fail(1, "原密码错误");
			}
			u.password = p2;
			return ok(Json.obj(), "密码修改成功");
		});

		// multipart file1 + s (the scope; "photo" makes it the user's photo)
		b.routes.put("upload", r -> {
			if (r.user == null) return StubBackend.needLogin();
			Part f = r.files.get("file1");
			if (f == null || f.bytes.length == 0) return fail(1, "没有收到文件");
			Upload up = b.storeUpload(f.filename, f.contentType, f.bytes);
			if (r.p("s").equals("photo")) r.user.photo = up.url;
			return ok(Json.obj("id", up.id, "url", up.url, "filename", up.filename, "ext", up.ext, "is_image", up.isImage));
		});
		b.routes.put("/files/", r -> {
			String name = r.path.substring("/files/".length());
			Upload up = b.uploads.get(name.contains(".") ? name.substring(0, name.indexOf('.')) : name);
			if (up == null) return StubBackend.json(404, Json.obj("code", 404, "detail", Json.obj("err_content", "文件不存在")));
			return StubBackend.bytes(up.contentType, up.bytes);
		});
	}

	/** Finds the user signed in with this QQ openid / Weixin id, or makes one from the nickname and photo sent. */
	private static StubBackend.Resp oauth(StubBackend b, StubBackend.Req r, String id, boolean weixin) {
		if (id.isEmpty()) return fail(1, "授权信息不完整");
		for (User u : b.users.values())
			if (id.equals(weixin ? u.wxId : u.qqOpenid)) return b.login(u);
		User u = b.newUser(r.p("utype").equals("2") ? User.TEACHER : User.STUDENT);
		if (weixin) u.wxId = id;
		else u.qqOpenid = id;
		u.name = u.nickname = r.p("nickname").isEmpty() ? (weixin ? "微信用户" : "QQ用户") + u.id : r.p("nickname");
		u.photo = r.p("photo_url");
		return b.login(u);
	}
}
