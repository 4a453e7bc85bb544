/*
 * Stand-in for the user-account part of the app's back end: account login, the session refresh at start,
 * third-party login, e-mail registration, password reset by mail and by SMS code, SMS codes, binding a
 * phone, an e-mail or a social account, editing the nickname and the password. Accounts start from
 * seed-account.json; new accounts, tokens, SMS codes and reset mails are kept in memory (the SMS codes
 * and mails "sent" are listed in SMS and MAILS).
 */
package com.briletix.fridge.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AccountRoutes {

	/** accounts by uid: uid, email, mobile, nickname, password, src, qqKey, wechatKey, weiboKey, ... */
	public static final Map<String, JsonObject> USERS = new LinkedHashMap<String, JsonObject>();
	/** token code -> uid */
	public static final Map<String, String> TOKENS = new LinkedHashMap<String, String>();
	/** the last SMS code sent to each mobile */
	public static final Map<String, String> SMS = new LinkedHashMap<String, String>();
	/** the addresses that were sent a reset mail */
	public static final List<String> MAILS = new ArrayList<String>();

	private static final Random RANDOM = new Random();
	private static int nextUid = 1000;

	public static synchronized void register(StubServer s) {
		for (JsonElement e : StubServer.seed("seed-account.json").getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			USERS.put(u.get("uid").getAsString(), u);
		}

		s.route("/user/login", req -> {
			synchronized (AccountRoutes.class) {
				JsonObject u = byAccount(req.param("loginName", ""));
				if (u == null) {
					return error(1001);
				}
				if (!req.param("password", "").equals(str(u, "password"))) {
					return error(1002);
				}
				return login(u);
			}
		});
		s.route("/user/refresh", req -> {
			synchronized (AccountRoutes.class) {
				JsonObject u = byToken(req.param("code"));
				if (u == null) {
					return error(1003);
				}
				TOKENS.remove(req.param("code"));
				return login(u);
			}
		});
		s.route("/user/thirdLogin", req -> {
			synchronized (AccountRoutes.class) {
				String key = thirdKey(req.param("src", ""));
				String openid = req.param("openid", "");
				if (key == null || openid.length() == 0) {
					return error(1001);
				}
				JsonObject u = byField(key, openid);
				if (u == null) {
					String nick = nickField(key);
					u = newUser(req.param(nick, openid));
					u.addProperty(key, openid);
					u.addProperty(nick, req.param(nick, ""));
					u.addProperty("src", Integer.parseInt(req.param("src")));
				}
				return login(u);
			}
		});
		s.route("/customerAction!register.action", req -> {
			synchronized (AccountRoutes.class) {
				String email = req.param("email", "");
				JsonObject answer = new JsonObject();
				if (email.length() == 0 || byField("email", email) != null) {
					answer.addProperty("code", 1);
					return answer;
				}
				JsonObject u = newUser(req.param("nickname", email));
				u.addProperty("email", email);
				u.addProperty("password", req.param("password", ""));
				u.addProperty("src", 2);
				JsonObject user = new JsonObject();
				user.addProperty("cid", str(u, "uid"));
				user.addProperty("email", email);
				user.addProperty("nickname", str(u, "nickname"));
				user.addProperty("password", str(u, "password"));
				answer.addProperty("code", 0);
				answer.add("obj1", user);
				return answer;
			}
		});
		s.route("/user/verifyCode", req -> {
			synchronized (AccountRoutes.class) {
				String mobile = req.param("mobile", "");
				if (!mobile.matches("1\\d{10}")) {
					return error(1004);
				}
				SMS.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
				return error(0);
			}
		});
		s.route("/user/resetPassword", req -> {
			synchronized (AccountRoutes.class) {
				String openid = req.param("openid", "");
				if ("2".equals(req.param("src"))) {
					if (byField("email", openid) == null) {
						return error(1001);
					}
					MAILS.add(openid);
					return error(0);
				}
				JsonObject u = byField("mobile", openid);
				if (u == null) {
					return error(1001);
				}
				String sent = SMS.get(openid);
				if (sent == null || !sent.equals(req.param("captcha"))) {
					return error(1006);
				}
				SMS.remove(openid);
				u.addProperty("password", req.param("newpwd", ""));
				return error(0);
			}
		});
		s.route("/user/thirdBinder", req -> {
			synchronized (AccountRoutes.class) {
				JsonObject u = byToken(req.param("code"));
				if (u == null) {
					return error(1003);
				}
				String src = req.param("src", "");
				String openid = req.param("openid", "");
				String key = "1".equals(src) ? "mobile" : "2".equals(src) ? "email" : thirdKey(src);
				if (key == null || openid.length() == 0) {
					return error(1001);
				}
				if ("mobile".equals(key)) {
					String sent = SMS.get(openid);
					if (sent == null || !sent.equals(req.param("captcha"))) {
						return error(1006);
					}
					SMS.remove(openid);
				}
				JsonObject other = byField(key, openid);
				if (other != null && other != u) {
					return error(1009);
				}
				u.addProperty(key, openid);
				if (key.endsWith("Key")) {
					u.addProperty(nickField(key), req.param(nickField(key), ""));
				} else if (str(u, "password") == null || str(u, "password").isEmpty()) {
					// an account without a password (a third-party login) gets the default the app announces
					u.addProperty("password", "123456");
				}
				return done("bind success", u);
			}
		});
		s.route("/user/editName", req -> {
			synchronized (AccountRoutes.class) {
				JsonObject u = byToken(req.param("code"));
				if (u == null) {
					return error(1003);
				}
				JsonObject other = byField("nickname", req.param("nickname", ""));
				if (other != null && other != u) {
					JsonObject answer = error(1009);
					answer.addProperty("result", "nickname exists");
					return answer;
				}
				u.addProperty("nickname", req.param("nickname", ""));
				return done("edit success", u);
			}
		});
		s.route("/user/editPassword", req -> {
			synchronized (AccountRoutes.class) {
				JsonObject u = byToken(req.param("code"));
				if (u == null) {
					return error(1003);
				}
				if (!req.param("oldpw", "").equals(str(u, "password"))) {
					return error(1002);
				}
				u.addProperty("password", req.param("newpw", ""));
				return error(0);
			}
		});
	}

	/** the account a token code belongs to, or null */
	public static synchronized JsonObject byToken(String code) {
		String uid = code == null ? null : TOKENS.get(code);
		return uid == null ? null : USERS.get(uid);
	}

	private static JsonObject byAccount(String account) {
		JsonObject u = byField("mobile", account);
		return u != null ? u : byField("email", account);
	}

	private static JsonObject byField(String key, String value) {
		for (JsonObject u : USERS.values()) {
			if (value.equals(str(u, key))) {
				return u;
			}
		}
		return null;
	}

	private static String thirdKey(String src) {
		return "3".equals(src) ? "wechatKey" : "4".equals(src) ? "qqKey" : "5".equals(src) ? "weiboKey" : null;
	}

	/** the field of a third-party account's nickname, as the app sends and reads it */
	private static String nickField(String key) {
		return "qqKey".equals(key) ? "qq_nickname" : "weiboKey".equals(key) ? "wb_nickname" : "wx_nickname";
	}

	private static JsonObject newUser(String nickname) {
		JsonObject u = new JsonObject();
		String uid = String.valueOf(nextUid++);
		while (USERS.containsKey(uid)) {
			uid = String.valueOf(nextUid++);
		}
		u.addProperty("uid", uid);
		u.addProperty("nickname", nickname);
		USERS.put(uid, u);
		return u;
	}

	/** errorCode 0, the account and a new token */
	private static JsonObject login(JsonObject u) {
		String code = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
		TOKENS.put(code, str(u, "uid"));
		JsonObject token = new JsonObject();
		token.addProperty("code", code);
		token.addProperty("time", System.currentTimeMillis());
		token.addProperty("url", "");
		JsonObject answer = error(0);
		answer.add("userIfo", userInfo(u));
		answer.add("token", token);
		return answer;
	}

	private static JsonObject done(String result, JsonObject u) {
		JsonObject answer = error(0);
		answer.addProperty("result", result);
		answer.add("userIfo", userInfo(u));
		return answer;
	}

	/** the account as the app reads it (UserData), without the password */
	private static JsonObject userInfo(JsonObject u) {
		JsonObject info = u.deepCopy();
		info.remove("password");
		return info;
	}

	private static JsonObject error(int code) {
		JsonObject o = new JsonObject();
		o.addProperty("errorCode", code);
		return o;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}
}
