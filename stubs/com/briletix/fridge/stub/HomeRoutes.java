/*
 * Stand-in for the home-tab part of the app's back end: banners, the seasonal tonic card, hot
 * activities, the fridge status store, the message centre (history, mark read, delete, delete all),
 * hot posts and hot parties, wine articles and beauty meals, the share-food template, calories and
 * food therapy, friends and relations, another user's counts, the favourites and shopping lists of
 * the user centre, drug reminders, the weighing zones, thaw reservations and the no-fire recipes.
 * Catalogue content comes from seed-home.json; what the app posts is kept in memory and listed back.
 * The login "code" is resolved to its user through AccountRoutes' tokens (an unknown code stands
 * for the user id itself, as in ShowRoutes).
 */
package com.briletix.fridge.stub;

import static com.briletix.fridge.stub.StubServer.code;
import static com.briletix.fridge.stub.StubServer.listOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers request handlers on the given StubServer that read request parameters and answer with
 * Gson objects or arrays, or, for the video host's favourites, a JSONP string. The handlers share
 * mutable static maps keyed by login code or fridge id, and several of these are created empty or
 * copied from the seed on first lookup. register must run before any handler or helper, because
 * they all read the seed it loads. Message records and drug reminders take their record ids from
 * one shared counter. Follow relations are "from>to" strings that are scanned to build fan and
 * follow lists, counts and relation flags.
 */
public class HomeRoutes {

	private static final int MSG_PAGE = 10;
	private static final int FRIEND_PAGE = 10;

	private static JsonObject seed;
	/** last uploaded fridge status, by login code */
	private static final Map<String, JsonObject> STATUS = new LinkedHashMap<String, JsonObject>();
	/** messages of each user (copied from the seed on first use), by login code */
	private static final Map<String, List<JsonObject>> MESSAGES = new LinkedHashMap<String, List<JsonObject>>();
	/** follow relations "from>to" */
	private static final Set<String> FOLLOWS = new LinkedHashSet<String>();
	/** drug reminders of each fridge: room -> list */
	public static final Map<String, Map<String, List<JsonObject>>> DRUGS = new LinkedHashMap<String, Map<String, List<JsonObject>>>();
	/** food chosen for each weighing zone of each fridge */
	public static final Map<String, Map<String, JsonObject>> ZONES = new LinkedHashMap<String, Map<String, JsonObject>>();
	/** thaw reservation time of each fridge (millis) */
	private static final Map<String, Long> THAW = new LinkedHashMap<String, Long>();
	private static final Set<String> KNOWN = new LinkedHashSet<String>();
	private static long nextId = 5000;

	public static void register(StubServer s) {
		seed = StubServer.seed("seed-home.json");

		// ---- home tab ----
		s.route("/banner/getList", req -> {
			JsonObject o = new JsonObject();
			o.add("returnList", seed.get("banners"));
			return o;
		});
		s.route("/apps/guc/activityList", req -> {
			if ("GET".equals(req.method)) {
				// 热聚 (UrlManager.getHotPartUrl) is a plain array on the same path
				return seed.get("hotParties");
			}
			JsonObject o = new JsonObject();
			o.add("activitylist", seed.get("activities"));
			return o;
		});
		s.route("/tonic/get", req -> {
			JsonObject o = seed.getAsJsonObject("tonic").deepCopy();
			o.addProperty("result", "success");
			return o;
		});
		s.route("/fridgeStatus/upload", req -> {
			JsonObject st = new JsonObject();
			for (String k : new String[] { "fridgemodel", "freshtemp", "frozentemp", "leftvarytemp",
					"rightvarytemp", "fridgebindflag" }) {
				st.addProperty(k, req.param(k, ""));
			}
			st.addProperty("count", Integer.parseInt(req.param("count", "0")));
			STATUS.put(me(req), st);
			return code("errorcode", 0);
		});
		s.route("/fridgeStatus/get", req -> {
			JsonObject st = STATUS.get(me(req));
			JsonObject o = (st == null ? seed.getAsJsonObject("fridgeStatus") : st).deepCopy();
			o.addProperty("errorcode", 0);
			return o;
		});

		// ---- messages ----
		s.route("/msg/history", req -> {
			List<JsonObject> all = messages(me(req));
			int page = Math.max(1, Integer.parseInt(req.param("page", "1")));
			int pages = Math.max(1, (all.size() + MSG_PAGE - 1) / MSG_PAGE);
			JsonArray list = new JsonArray();
			for (int i = (page - 1) * MSG_PAGE; i < Math.min(all.size(), page * MSG_PAGE); i++) {
				list.add(all.get(i));
			}
			JsonObject o = new JsonObject();
			o.addProperty("result", "success");
			o.addProperty("page", Math.min(page, pages));
			o.addProperty("pages", pages);
			o.addProperty("unreadnum", unread(all));
			o.add("messageList", list);
			return o;
		});
		s.route("/msg/read", req -> {
			JsonObject m = message(me(req), req.param("recordid", ""));
			if (m == null) {
				return code("errorCode", 1004);
			}
			m.addProperty("readed", 1);
			JsonObject o = code("errorCode", 0);
			o.addProperty("unreadnum", unread(messages(me(req))));
			return o;
		});
		s.route("/msg/delete", req -> {
			JsonObject m = message(me(req), req.param("recordid", ""));
			if (m == null) {
				return code("errorCode", 1004);
			}
			messages(me(req)).remove(m);
			return code("errorCode", 0);
		});
		s.route("/msg/deleteAll", req -> {
			List<JsonObject> all = messages(me(req));
			if (all.isEmpty()) {
				return code("errorCode", 1004);
			}
			all.clear();
			return code("errorCode", 0);
		});

		// ---- community, wine, share ----
		s.route("/forum/hotCard", req -> seed.get("hotCards"));
		s.route("/apps/wine/mealList", req -> {
			JsonObject o = paged(filter(seed.getAsJsonArray("meals"), "type", req.param("type", "1")), req, "wineList");
			o.addProperty("returnmsg", "ok");
			return o;
		});
		s.route("/apps/wine/infoList", req -> paged(seed.getAsJsonArray("wineInfos"), req, "list"));
		s.route("/share/food", req -> {
			JsonObject o = seed.getAsJsonObject("shareFood").deepCopy();
			o.addProperty("errorCode", 0);
			o.addProperty("result", "success");
			return o;
		});

		// ---- calories and food therapy ----
		s.route("/health/foodType", req -> {
			JsonObject o = code("returncode", 0);
			o.add("foodtype", seed.get("foodTypes"));
			return o;
		});
		s.route("/health/foodType2", req -> {
			JsonObject o = code("returncode", 0);
			o.add("foodtype", seed.get("therapyTypes"));
			return o;
		});
		s.route("/health/foodList", req -> {
			final String key = new String[] { "energy", "energy", "protein", "fat" }[Math.min(3,
					Integer.parseInt(req.param("sort", "0")))];
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : filter(seed.getAsJsonArray("nutrition"), "typeid", req.param("typeid", ""))) {
				JsonObject n = e.getAsJsonObject().deepCopy();
				// energy carries the value of the chosen sort
				n.addProperty("energy", n.get(key).getAsFloat());
				list.add(n);
			}
			if (!"0".equals(req.param("sort", "0"))) {
				Collections.sort(list, (a, b) -> Float.compare(b.get("energy").getAsFloat(), a.get("energy").getAsFloat()));
			}
			JsonObject o = code("returncode", 0);
			JsonArray arr = new JsonArray();
			for (JsonObject n : list) {
				arr.add(n);
			}
			o.add("nutritionlist", arr);
			return o;
		});
		s.route("/health/foodDetail", req -> {
			JsonObject n = byId(seed.getAsJsonArray("nutrition"), req.param("id", ""));
			if (n == null) {
				return code("returncode", 1);
			}
			float kcal = n.get("energy").getAsFloat(), protein = n.get("protein").getAsFloat(),
					fat = n.get("fat").getAsFloat();
			JsonArray els = new JsonArray();
			els.add(element("能量", String.valueOf(Math.round(kcal * 4.186f)), "千焦"));
			els.add(element("蛋白质", String.valueOf(protein), "克"));
			els.add(element("脂肪", String.valueOf(fat), "克"));
			els.add(element("碳水化合物", String.format("%.1f", Math.max(0, (kcal - 4 * protein - 9 * fat) / 4)), "克"));
			JsonObject nut = new JsonObject();
			for (String k : new String[] { "id", "foodid", "foodname", "foodurl" }) {
				nut.add(k, n.get(k));
			}
			nut.add("elements", els);
			JsonObject o = code("returncode", 0);
			o.add("nutrition", nut);
			return o;
		});
		s.route("/health/efficacyList", req -> {
			JsonObject o = code("returncode", 0);
			o.add("efficacylist", filter(seed.getAsJsonArray("efficacy"), "typeid", req.param("typeid", "")));
			return o;
		});
		s.route("/health/efficacyDetails", req -> {
			JsonObject e = byId(seed.getAsJsonArray("efficacy"), req.param("id", ""));
			if (e == null) {
				return code("returncode", 1);
			}
			JsonObject o = code("returncode", 0);
			o.add("efficacy", e);
			return o;
		});

		// ---- friends and relations ----
		s.route("/relation/list", req -> {
			String uid = req.param("uid", "");
			known(uid);
			boolean fans = "1".equals(req.param("src", "0"));
			List<JsonObject> users = new ArrayList<JsonObject>();
			for (String rel : FOLLOWS) {
				String[] p = rel.split(">");
				String other = fans ? (p[1].equals(uid) ? p[0] : null) : (p[0].equals(uid) ? p[1] : null);
				if (other != null) {
					// rel "1": the other side follows back
					users.add(friend(other, FOLLOWS.contains(fans ? uid + ">" + other : other + ">" + uid) ? "1" : "0"));
				}
			}
			return friendPage(users, req);
		});
		s.route("/user/search", req -> {
			String me = me(req);
			String text = req.param("search", "");
			List<JsonObject> users = new ArrayList<JsonObject>();
			for (JsonElement e : seed.getAsJsonArray("users")) {
				JsonObject u = e.getAsJsonObject();
				String uid = u.get("uid").getAsString();
				if (!uid.equals(me) && (u.get("uname").getAsString().contains(text) || uid.equals(text))) {
					// 0 not followed, 1 followed, 2 both ways
					boolean to = FOLLOWS.contains(me + ">" + uid), from = FOLLOWS.contains(uid + ">" + me);
					users.add(friend(uid, to ? (from ? "2" : "1") : "0"));
				}
			}
			return friendPage(users, req);
		});
		StubServer.Route setRelation = req -> {
			String me = me(req);
			String to = req.param("toUid", "");
			if (me.isEmpty() || to.isEmpty()) {
				return code("errorCode", 1);
			}
			known(me);
			if ("1".equals(req.param("rel", "0"))) {
				FOLLOWS.add(me + ">" + to);
			} else {
				FOLLOWS.remove(me + ">" + to);
			}
			JsonObject o = new JsonObject();
			o.addProperty("errorCode", "0");
			o.addProperty("result", "success");
			return o;
		};
		s.route("/relation/set", setRelation);
		s.route("/ids/apps/setRelation", setRelation);
		s.route("/ids/apps/getRelation", req -> {
			JsonObject o = code("errorCode", 0);
			o.addProperty("rel", FOLLOWS.contains(me(req) + ">" + req.param("toUid", "")) ? 1 : 0);
			return o;
		});
		s.route("/ids/apps/getFansNum", req -> {
			String uid = req.param("uid", "");
			int from = 0, to = 0;
			for (String rel : FOLLOWS) {
				String[] p = rel.split(">");
				from += p[0].equals(uid) ? 1 : 0;
				to += p[1].equals(uid) ? 1 : 0;
			}
			JsonObject r = new JsonObject();
			r.addProperty("fromNum", String.valueOf(from));
			r.addProperty("toNum", String.valueOf(to));
			JsonObject o = code("errorCode", 0);
			o.add("result", r);
			return o;
		});

		// ---- user centre: favourites and shopping list (stores kept by FoodRoutes) ----
		s.route("/favoritesAction!getFavoritesList.action", req -> {
			List<JsonObject> all = listOf(FoodRoutes.FAVORITES, req.param("cid", ""));
			int size = Integer.parseInt(req.param("pageSize", "10"));
			int page = Math.max(1, Integer.parseInt(req.param("currentPage", "1")));
			JsonArray list = new JsonArray();
			for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
				list.add(all.get(i));
			}
			JsonObject p = new JsonObject();
			p.addProperty("currentPage", page);
			p.addProperty("totalPage", Math.max(1, (all.size() + size - 1) / size));
			JsonObject o = code("code", 0);
			o.add("obj1", list);
			o.add("obj2", p);
			// the video server (api.fridge.example) answers its favourites as JSONP: "?(...)"
			return req.host != null && req.host.startsWith("api.fridge.example") ? "?(" + o + ")" : o;
		});
		s.route("/buyAction!getBuyInfo.action", req -> {
			String uid = req.param("uid", "");
			if (uid.isEmpty() || "null".equals(uid)) {
				return code("returnCode", 1);
			}
			JsonArray list = new JsonArray();
			for (JsonObject b : listOf(FoodRoutes.BUY, uid)) {
				list.add(b);
			}
			JsonObject o = code("returnCode", 0);
			o.add("returnList", list);
			return o;
		});
		s.route("/buyAction!deleteBuyInfo.action", req -> {
			List<String> ids = java.util.Arrays.asList(req.param("recordids", "").split(","));
			List<JsonObject> list = listOf(FoodRoutes.BUY, req.param("uid", ""));
			for (JsonObject b : new ArrayList<JsonObject>(list)) {
				if (ids.contains(b.get("recordid").getAsString())) {
					list.remove(b);
				}
			}
			return code("returnCode", 0);
		});

		// ---- drug reminders ----
		s.route("/medical/getuserdrugs", req -> {
			Map<String, List<JsonObject>> rooms = drugs(req.param("fridgeid", ""));
			JsonObject o = code("errorCode", 0);
			o.addProperty("message", "success");
			for (String room : new String[] { "left", "middle", "right" }) {
				JsonArray arr = new JsonArray();
				for (JsonObject d : rooms.get(room)) {
					arr.add(d);
				}
				o.add(room + "room", arr);
			}
			return o;
		});
		s.route("/medical/adduserdrug", req -> {
			List<JsonObject> room = drugs(req.param("fridgeid", "")).get(req.param("room", ""));
			String name = req.param("drugname", "");
			if (room == null || name.isEmpty()) {
				JsonObject o = code("errorCode", 1);
				o.addProperty("message", "参数错误");
				o.addProperty("recordid", "");
				return o;
			}
			JsonArray details = new JsonArray();
			for (String t : req.param("taketime", "").split(",")) {
				if (!t.trim().isEmpty()) {
					JsonObject d = new JsonObject();
					d.addProperty("time", t.trim());
					d.addProperty("status", 1);
					details.add(d);
				}
			}
			JsonObject drug = new JsonObject();
			String id = String.valueOf(nextId++);
			drug.addProperty("name", name);
			drug.addProperty("recordid", id);
			drug.add("details", details);
			room.add(drug);
			JsonObject o = code("errorCode", 0);
			o.addProperty("message", "添加成功");
			o.addProperty("recordid", id);
			return o;
		});
		s.route("/medical/deleteuserdrug", req -> {
			String id = req.param("recordid", "");
			for (Map<String, List<JsonObject>> rooms : DRUGS.values()) {
				for (List<JsonObject> room : rooms.values()) {
					for (JsonObject d : room) {
						if (d.get("recordid").getAsString().equals(id)) {
							room.remove(d);
							JsonObject o = code("errorCode", 0);
							o.addProperty("message", "删除成功");
							return o;
						}
					}
				}
			}
			JsonObject o = code("errorCode", 1);
			o.addProperty("message", "没有这条提醒");
			return o;
		});

		// ---- weighing zones ----
		s.route("/awe/specialzone/weight/selectlist", req -> {
			JsonObject o = code("errorCode", 0);
			o.add("result", seed.get("weightFoods"));
			return o;
		});
		s.route("/awe/specialzone/weight/getfoods", req -> {
			JsonObject o = code("errorCode", 0);
			for (Map.Entry<String, JsonObject> z : zones(req.param("fridgeid", "")).entrySet()) {
				o.add("zone" + z.getKey(), z.getValue());
			}
			return o;
		});
		s.route("/awe/specialzone/weight/addfood", req -> {
			JsonObject food = new JsonParser().parse(req.param("food", "{}")).getAsJsonObject();
			String zone = food.has("zoneno") ? food.get("zoneno").getAsString() : "";
			if (zone.isEmpty()) {
				return code("errorCode", 1);
			}
			food.addProperty("weight", "0");
			food.addProperty("min_weight", seed.getAsJsonObject("weightFoods").get("minweight").getAsString());
			zones(req.param("fridgeid", "")).put(zone, food);
			return code("errorCode", 0);
		});

		// ---- thaw reservation ----
		s.route("/mfridge/user/reservunfreeze", req -> {
			THAW.put(req.param("fridgeid", ""), System.currentTimeMillis());
			return code("errorCode", 0);
		});
		s.route("/mfridge/user/cancleunfreeze", req -> {
			THAW.remove(req.param("fridgeid", ""));
			return code("errorCode", 0);
		});
		s.route("/mfridge/user/getunfreeze", req -> {
			String fridge = req.param("fridgeid", "");
			Long at = THAW.get(fridge);
			JsonObject r = new JsonObject();
			r.addProperty("diffMinutes", at == null ? 0 : (int) ((System.currentTimeMillis() - at) / 60000));
			r.addProperty("uid", me(req));
			r.addProperty("recordtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at == null ? 0 : at)));
			r.addProperty("recordid", at == null ? "" : String.valueOf(at));
			r.addProperty("fridgeid", fridge);
			r.addProperty("status", at == null ? 0 : 1);
			JsonObject o = code("errorCode", 0);
			o.addProperty("message", "success");
			o.add("result", r);
			return o;
		});

		// ---- no-fire recipes (comments are ShowRoutes' /apps/cate/addComment store) ----
		s.route("/apps/unfire/list", req -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("unfire")) {
				JsonObject u = new JsonObject();
				for (String k : new String[] { "id", "name", "picurl" }) {
					u.add(k, e.getAsJsonObject().get(k));
				}
				list.add(u);
			}
			JsonObject o = new JsonObject();
			o.add("unfirelist", list);
			return o;
		});
		s.route("/apps/unfire/details", req -> {
			String id = req.param("id", "");
			JsonObject u = byId(seed.getAsJsonArray("unfire"), id);
			if (u == null) {
				return new JsonObject();
			}
			u = u.deepCopy();
			JsonArray comments = new JsonArray();
			List<JsonObject> stored = ShowRoutes.COMMENTS.get(id);
			if (stored != null) {
				for (JsonObject c : stored) {
					comments.add(c);
				}
			}
			u.addProperty("count", String.valueOf(comments.size()));
			u.add("commentlist", comments);
			JsonObject o = new JsonObject();
			o.add("unfire", u);
			return o;
		});
	}

	/** the user of the request's login code */
	private static String me(StubServer.Request req) {
		String code = req.param("code", "");
		String uid = AccountRoutes.TOKENS.get(code);
		return uid == null ? code : uid;
	}

	private static JsonArray filter(JsonArray all, String key, String value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : all) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				out.add(e);
			}
		}
		return out;
	}

	private static JsonObject byId(JsonArray all, String id) {
		for (JsonElement e : all) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** one page of "count" items (page from 1): {returncode, pages, page, <key>:[...]} */
	private static JsonObject paged(JsonArray all, StubServer.Request req, String key) {
		int count = Math.max(1, Integer.parseInt(req.param("count", "3")));
		int page = Math.max(1, Integer.parseInt(req.param("page", "1")));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * count; i < Math.min(all.size(), page * count); i++) {
			list.add(all.get(i));
		}
		JsonObject o = code("returncode", 0);
		o.addProperty("pages", Math.max(1, (all.size() + count - 1) / count));
		o.addProperty("page", page);
		o.add(key, list);
		return o;
	}

	private static JsonObject element(String name, String value, String unit) {
		JsonObject e = new JsonObject();
		e.addProperty("name", name);
		e.addProperty("value", value);
		e.addProperty("cunit", unit);
		return e;
	}

	private static synchronized List<JsonObject> messages(String code) {
		List<JsonObject> list = MESSAGES.get(code);
		if (list == null) {
			list = new ArrayList<JsonObject>();
			long now = System.currentTimeMillis() / 1000;
			int i = 0;
			for (JsonElement e : seed.getAsJsonArray("messages")) {
				JsonObject m = e.getAsJsonObject().deepCopy();
				m.addProperty("recordid", String.valueOf(nextId++));
				m.addProperty("sendTime", String.valueOf(now - 3600L * i++));
				// the app reads extra as a JSON string
				m.addProperty("extra", m.get("extra").toString());
				m.addProperty("readed", 0);
				list.add(m);
			}
			MESSAGES.put(code, list);
		}
		return list;
	}

	private static JsonObject message(String code, String recordid) {
		for (JsonObject m : messages(code)) {
			if (m.get("recordid").getAsString().equals(recordid)) {
				return m;
			}
		}
		return null;
	}

	private static int unread(List<JsonObject> all) {
		int n = 0;
		for (JsonObject m : all) {
			n += m.get("readed").getAsInt() == 1 ? 0 : 1;
		}
		return n;
	}

	/** a user seen for the first time gets the seed's fans */
	private static synchronized void known(String uid) {
		if (!uid.isEmpty() && KNOWN.add(uid)) {
			for (JsonElement e : seed.getAsJsonArray("fansOfNewUser")) {
				if (!e.getAsString().equals(uid)) {
					FOLLOWS.add(e.getAsString() + ">" + uid);
				}
			}
		}
	}

	private static JsonObject friend(String uid, String rel) {
		String name = "用户" + uid;
		for (JsonElement e : seed.getAsJsonArray("users")) {
			if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
				name = e.getAsJsonObject().get("uname").getAsString();
			}
		}
		JsonObject f = new JsonObject();
		f.addProperty("uid", uid);
		f.addProperty("uname", name);
		f.addProperty("rel", rel);
		return f;
	}

	private static JsonObject friendPage(List<JsonObject> users, StubServer.Request req) {
		int page = Math.max(1, Integer.parseInt(req.param("page", "1")));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * FRIEND_PAGE; i < Math.min(users.size(), page * FRIEND_PAGE); i++) {
			list.add(users.get(i));
		}
		JsonObject o = code("errorCode", 0);
		o.addProperty("result", "success");
		o.addProperty("total", users.size());
		o.addProperty("pages", Math.max(1, (users.size() + FRIEND_PAGE - 1) / FRIEND_PAGE));
		o.addProperty("page", page);
		o.add("userList", list);
		return o;
	}

	private static synchronized Map<String, List<JsonObject>> drugs(String fridgeid) {
		Map<String, List<JsonObject>> rooms = DRUGS.get(fridgeid);
		if (rooms == null) {
			rooms = new LinkedHashMap<String, List<JsonObject>>();
			for (String room : new String[] { "left", "middle", "right" }) {
				rooms.put(room, new ArrayList<JsonObject>());
			}
			DRUGS.put(fridgeid, rooms);
		}
		return rooms;
	}

	private static synchronized Map<String, JsonObject> zones(String fridgeid) {
		Map<String, JsonObject> z = ZONES.get(fridgeid);
		if (z == null) {
			z = new LinkedHashMap<String, JsonObject>();
			ZONES.put(fridgeid, z);
		}
		return z;
	}
}
