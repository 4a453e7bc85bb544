/*
 * Stand-in for the food-show, recipe (UGC), topic, points-mall and service parts of the app's back end:
 * food-show categories, banners, posts (paged, by category, topic and user), post detail, praise and
 * comments, post upload (the pictures are kept and served back); UGC recipes (list, detail, my list,
 * delete, labels, upload with step photos, collect and the collected list, the browse strip, comments);
 * topics; the mall's goods, banners, detail, buying with coins, coin and e-card records; feedback and the
 * app-log upload. Catalogue content comes from seed-show.json; what the app posts is kept in memory.
 */
package com.briletix.fridge.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShowRoutes {

	private static final int PAGE_SIZE = 5;
	private static final String UPLOAD_PATH = "/fridgeimage/upload/";

	private static JsonObject seed;
	private static String img;
	private static StubServer server;
	private static String host;

	/** food-show posts, newest first */
	public static final List<JsonObject> POSTS = new ArrayList<JsonObject>();
	/** users who praised each post / recipe comments and post comments, by id */
	public static final Map<String, Set<String>> PRAISE = new LinkedHashMap<String, Set<String>>();
	public static final Map<String, List<JsonObject>> COMMENTS = new LinkedHashMap<String, List<JsonObject>>();
	/** UGC recipes, newest first */
	public static final List<JsonObject> RECIPES = new ArrayList<JsonObject>();
	/** recipes each user collected, by user */
	public static final Map<String, List<String>> COLLECTED = new LinkedHashMap<String, List<String>>();
	/** coins, coin records and e-cards of each user */
	private static final Map<String, Integer> COINS = new LinkedHashMap<String, Integer>();
	private static final Map<String, List<JsonObject>> COIN_RECORDS = new LinkedHashMap<String, List<JsonObject>>();
	private static final Map<String, List<JsonObject>> ECARDS = new LinkedHashMap<String, List<JsonObject>>();
	/** goods stock by id */
	private static final Map<String, JsonObject> GOODS = new LinkedHashMap<String, JsonObject>();
	/** feedback texts and uploaded logs */
	public static final List<String> FEEDBACK = new ArrayList<String>();
	public static final List<byte[]> LOGS = new ArrayList<byte[]>();
	private static int nextId = 1000;
	private static long nextCard = 880000001L;

	public static void register(StubServer s) {
		server = s;
		host = "http://images.fridge.example:8080";
		seed = StubServer.seed("seed-show.json");
		img = seed.get("img").getAsString();
		for (JsonElement e : seed.getAsJsonArray("posts")) {
			JsonObject p = e.getAsJsonObject().deepCopy();
			StringBuilder pics = new StringBuilder();
			for (JsonElement pic : p.remove("pics").getAsJsonArray()) {
				pics.append(pics.length() == 0 ? "" : ";").append(img).append(pic.getAsString());
			}
			p.addProperty("picurl", pics.toString());
			p.addProperty("headurl", head(p.get("uid").getAsString()));
			POSTS.add(0, p);
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("postPraise").entrySet()) {
			for (JsonElement uid : e.getValue().getAsJsonArray()) {
				praise(e.getKey()).add(uid.getAsString());
			}
		}
		copyComments(seed.getAsJsonObject("postComments"));
		copyComments(seed.getAsJsonObject("recipeComments"));
		for (JsonElement e : seed.getAsJsonArray("recipes")) {
			JsonObject r = e.getAsJsonObject().deepCopy();
			r.addProperty("picurl", img + r.get("picurl").getAsString());
			for (JsonElement st : r.getAsJsonArray("steps")) {
				String pic = st.getAsJsonObject().get("picurl").getAsString();
				st.getAsJsonObject().addProperty("picurl", pic.isEmpty() ? "" : img + pic);
			}
			r.addProperty("state", 1);
			RECIPES.add(r);
		}
		for (JsonElement e : seed.getAsJsonArray("goods")) {
			GOODS.put(e.getAsJsonObject().get("recordid").getAsString(), e.getAsJsonObject().deepCopy());
		}

		// ---- food shows ----
		s.route("/apps/cate/typeList", req -> {
			JsonObject o = ret("returncode", "0");
			JsonArray catetype = new JsonArray();
			JsonArray typelist = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("foodshowTypes")) {
				JsonObject t = e.getAsJsonObject().deepCopy();
				t.addProperty("picurl", img + t.get("picurl").getAsString());
				t.addProperty("count", String.valueOf(postsOf("catetypeid", t.get("id").getAsString()).size()));
				catetype.add(t);
				if ("1".equals(t.get("type").getAsString())) {
					typelist.add(t);
				}
			}
			o.add("catetype", catetype);
			o.add("typelist", typelist);
			return o;
		});
		s.route("/apps/opus/banner", req -> {
			JsonObject o = ret("returncode", "0");
			JsonArray list = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("banner")) {
				JsonObject b = e.getAsJsonObject().deepCopy();
				b.addProperty("picurl", img + b.get("picurl").getAsString());
				list.add(b);
			}
			o.add("activitylist", list);
			return o;
		});
		s.route("/apps/guc/OpusPageList", req -> {
			String type = req.param("catetypeid", "");
			List<JsonObject> list = type.isEmpty() ? POSTS : postsOf("catetypeid", type);
			JsonObject o = ret("returncode", "0");
			o.add("opuslist", page(posts(list), req.param("page", "0")));
			return o;
		});
		s.route("/apps/guc/activityDetailsOpus", req -> {
			String id = req.param("catetypeid", "");
			JsonObject o = ret("returncode", "0");
			for (JsonElement e : seed.getAsJsonArray("foodshowTypes")) {
				JsonObject t = e.getAsJsonObject();
				if (id.equals(t.get("id").getAsString())) {
					o.addProperty("title", str(t, "title"));
					o.addProperty("time", str(t, "time"));
					o.addProperty("entrymode", str(t, "entrymode"));
					o.addProperty("describe", str(t, "description"));
				}
			}
			o.add("opuslist", page(posts(postsOf("catetypeid", id)), req.param("page", "0")));
			return o;
		});
		s.route("/apps/cate/opusList", req -> {
			JsonObject o = ret("returncode", "0");
			o.add("opuslist", page(posts(postsOf("uid", uid(req))), "0"));
			return o;
		});
		s.route("/apps/cate/useropusList", req -> {
			List<JsonObject> mine = postsOf("uid", req.param("userId", ""));
			JsonObject o = ret("returncode", 0);
			o.addProperty("count", String.valueOf(mine.size()));
			o.add("opuslist", page(posts(mine), req.param("page", "0")));
			return o;
		});
		s.route("/apps/cate/details", req -> detail(req.param("id", "")));
		s.route("/apps/cate/idopusDetails", req -> detail(req.param("id", "")));
		s.route("/apps/cate/addThumbup", req -> {
			String uid = uid(req);
			if (uid.isEmpty()) {
				return err(1, "请先登录");
			}
			if (!praise(req.param("opusid", "")).add(uid)) {
				return err(2, "您已经赞过了");
			}
			return err(0, "点赞成功");
		});
		s.route("/apps/cate/addComment", req -> {
			String uid = uid(req);
			String content = req.param("content", "");
			if (uid.isEmpty()) {
				return err(1, "请先登录");
			}
			if (content.trim().isEmpty()) {
				return err(2, "评论内容不能为空");
			}
			JsonObject c = new JsonObject();
			c.addProperty("uid", uid);
			c.addProperty("content", content);
			c.addProperty("commenttime", now());
			comments(req.param("opusid", "")).add(0, user(c, uid));
			return err(0, "评论成功");
		});
		s.route("/apps/cate/add", req -> {
			String uid = uid(req);
			if (uid.isEmpty()) {
				return ret("errorCode", "1");
			}
			JsonObject p = new JsonObject();
			p.addProperty("id", String.valueOf(nextId++));
			p.addProperty("catetypeid", req.param("catetypeid", ""));
			p.addProperty("name", req.param("name", ""));
			p.addProperty("story", req.param("story", ""));
			p.addProperty("address", req.param("address", ""));
			p.addProperty("publishtime", now());
			StringBuilder pics = new StringBuilder();
			for (byte[] file : files(req)) {
				pics.append(pics.length() == 0 ? "" : ";").append(keep(file));
			}
			p.addProperty("picurl", pics.toString());
			POSTS.add(0, user(p, uid));
			JsonObject o = ret("errorCode", "0");
			o.addProperty("result", "发布成功");
			return o;
		});

		// ---- UGC recipes ----
		s.route("/apps/guc/clsListTwo", req -> {
			JsonObject o = ret("returncode", 0);
			o.add("cookClslist", cls(seed.getAsJsonArray("ugcCls")));
			// without a class the reply carries the first class's recipes (its tab is shown first)
			String clsId = req.param("clsId", "");
			if (clsId.isEmpty()) {
				clsId = str(seed.getAsJsonArray("ugcCls").get(0).getAsJsonObject(), "clsId");
			}
			o.add("cookbooklist", page(cookbooks(recipesOf(clsId)), req.param("page", "0")));
			return o;
		});
		s.route("/apps/guc/activityDetails", req -> {
			JsonObject o = ret("returncode", 0);
			JsonArray topics = seed.getAsJsonArray("ugcTopics");
			o.add("cookClslist", cls(topics));
			// without a class the first topic (its tab is shown first); an unknown topic is empty
			String clsid = req.param("clsid", str(topics.get(0).getAsJsonObject(), "clsId"));
			JsonObject topic = new JsonObject();
			for (JsonElement e : topics) {
				if (clsid.equals(e.getAsJsonObject().get("clsId").getAsString())) {
					topic = e.getAsJsonObject();
				}
			}
			for (String k : new String[] { "title", "time", "entrymode", "describe" }) {
				o.addProperty(k, str(topic, k));
			}
			o.add("listCookbook", page(cookbooks(recipesOf(clsid)), req.param("page", "0")));
			return o;
		});
		s.route("/apps/guc/clsListGet", req -> labels());
		s.route("/apps/guc/clsListGetAdd", req -> labels());
		s.route("/apps/guc/details", req -> {
			JsonObject o = ret("returncode", "0");
			JsonObject r = recipe(req.param("id", ""));
			if (r != null) {
				r.addProperty("browse", r.get("browse").getAsInt() + 1);
				JsonObject c = new JsonObject();
				for (String k : new String[] { "id", "uid", "uname", "name", "picurl", "intro", "tips" }) {
					c.addProperty(k, str(r, k));
				}
				c.addProperty("headurl", head(str(r, "uid")));
				c.addProperty("collect", String.valueOf(r.get("collect").getAsInt()));
				c.add("material", r.get("material"));
				c.add("steps", r.get("steps"));
				o.add("cookbook", c);
			}
			return o;
		});
		s.route("/apps/comment/commentlist", req -> {
			JsonObject o = ret("returncode", "0");
			JsonArray list = new JsonArray();
			for (JsonObject c : comments(req.param("id", ""))) {
				list.add(c);
			}
			o.add("commentlist", list);
			return o;
		});
		s.route("/apps/guc/collectImg", req -> {
			JsonObject o = ret("returncode", 0);
			JsonArray list = new JsonArray();
			for (JsonObject r : RECIPES) {
				if (!str(r, "id").equals(req.param("cookBookId", "")) && r.get("state").getAsInt() == 1 && list.size() < 6) {
					JsonObject b = new JsonObject();
					b.addProperty("cookBookId", str(r, "id"));
					b.addProperty("cookName", str(r, "name"));
					b.addProperty("cookImg", str(r, "picurl"));
					list.add(b);
				}
			}
			o.add("collectList", list);
			return o;
		});
		s.route("/apps/guc/addcollect", req -> {
			String uid = uid(req);
			JsonObject r = recipe(req.param("cookid", ""));
			if (uid.isEmpty()) {
				return err(1, "请先登录");
			}
			if (r == null) {
				return err(3, "菜谱不存在");
			}
			List<String> mine = collected(uid);
			if (mine.contains(str(r, "id"))) {
				return err(2, "您已经收藏过了");
			}
			mine.add(0, str(r, "id"));
			r.addProperty("collect", r.get("collect").getAsInt() + 1);
			return err(0, "收藏成功");
		});
		s.route("/apps/guc/myCollect", req -> {
			JsonObject o = ret("returncode", 0);
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (String id : collected(uid(req))) {
				JsonObject r = recipe(id);
				if (r != null) {
					JsonObject c = new JsonObject();
					c.addProperty("cookbookId", id);
					c.addProperty("cookName", str(r, "name"));
					c.addProperty("cookImg", str(r, "picurl"));
					mine.add(c);
				}
			}
			o.add("myCollect", page(mine, req.param("page", "0")));
			return o;
		});
		s.route("/apps/guc/deleteMyCollect", req -> {
			String list = req.param("id", "");
			for (String id : list.replaceAll("[\\[\\]\" ]", "").split(",")) {
				if (collected(uid(req)).remove(id) && recipe(id) != null) {
					recipe(id).addProperty("collect", Math.max(0, recipe(id).get("collect").getAsInt() - 1));
				}
			}
			JsonObject o = ret("returncode", 0);
			o.addProperty("returnmsg", "删除成功");
			return o;
		});
		s.route("/apps/guc/list", req -> {
			JsonObject o = ret("returncode", 0);
			JsonArray list = new JsonArray();
			String uid = uid(req);
			for (JsonObject r : RECIPES) {
				// with no user sent, the approved recipes; else the user's own
				if (uid.isEmpty() ? r.get("state").getAsInt() == 1 : str(r, "uid").equals(uid)) {
					JsonObject c = new JsonObject();
					c.addProperty("id", str(r, "id"));
					c.addProperty("name", str(r, "name"));
					c.addProperty("picurl", str(r, "picurl"));
					StringBuilder m = new StringBuilder();
					for (JsonElement e : r.getAsJsonArray("material")) {
						m.append(m.length() == 0 ? "" : "、").append(str(e.getAsJsonObject(), "foodname"));
					}
					c.addProperty("material", m.toString());
					c.addProperty("collect", String.valueOf(r.get("collect").getAsInt()));
					c.addProperty("browse", String.valueOf(r.get("browse").getAsInt()));
					c.addProperty("state", r.get("state").getAsInt());
					list.add(c);
				}
			}
			o.add("cookbooklist", list);
			return o;
		});
		s.route("/guc/search", req -> {
			// the approved recipes whose name holds the keyword; the app counts pages from 1
			List<JsonObject> found = new ArrayList<JsonObject>();
			String word = req.param("keyword", "");
			for (JsonObject r : RECIPES) {
				if (!word.isEmpty() && r.get("state").getAsInt() == 1 && str(r, "name").contains(word)) {
					JsonObject c = new JsonObject();
					c.addProperty("id", r.get("id").getAsInt());
					c.addProperty("name", str(r, "name"));
					c.addProperty("picurl", str(r, "picurl"));
					c.addProperty("type", 0);
					found.add(c);
				}
			}
			JsonObject o = ret("returncode", 0);
			o.add("cookbooklist", page(found, String.valueOf(Integer.parseInt(req.param("page", "1")) - 1)));
			return o;
		});
		s.route("/apps/guc/listCls", req -> {
			JsonObject o = ret("returncode", 0);
			o.add("cookbooklist", page(cookbooks(recipesOf(req.param("clsId", ""))), req.param("page", "0")));
			return o;
		});
		s.route("/apps/guc/userCookbook", req -> {
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject r : RECIPES) {
				if (str(r, "uid").equals(req.param("userId", "")) && r.get("state").getAsInt() == 1) {
					mine.add(r);
				}
			}
			JsonObject o = ret("returncode", 0);
			o.addProperty("count", String.valueOf(mine.size()));
			o.add("cookbooklist", page(cookbooks(mine), req.param("page", "0")));
			return o;
		});
		s.route("/apps/guc/delete", req -> {
			JsonObject r = recipe(req.param("id", ""));
			if (r == null || !str(r, "uid").equals(uid(req))) {
				return err(1, "删除失败");
			}
			RECIPES.remove(r);
			return err(0, "删除成功");
		});
		s.route("/apps/guc/add", req -> {
			String uid = uid(req);
			if (uid.isEmpty()) {
				return err(1, "请先登录");
			}
			List<byte[]> files = files(req);
			JsonObject r = new JsonObject();
			r.addProperty("id", String.valueOf(nextId++));
			r.addProperty("name", req.param("name", ""));
			r.addProperty("intro", req.param("intro", ""));
			r.addProperty("tips", req.param("tips", ""));
			r.addProperty("picurl", files.isEmpty() ? "" : keep(files.get(0)));
			r.addProperty("labelImg", "");
			JsonArray cls = new JsonArray();
			for (String c : req.param("clsid", "").split(",")) {
				if (!c.isEmpty()) {
					cls.add(c);
				}
			}
			r.add("cls", cls);
			r.addProperty("collect", 0);
			r.addProperty("browse", 0);
			r.addProperty("state", 0);
			JsonArray material = new JsonArray();
			for (JsonElement e : new JsonParser().parse(req.param("material", "[]")).getAsJsonArray()) {
				JsonObject m = new JsonObject();
				m.addProperty("foodname", str(e.getAsJsonObject(), "foodname"));
				m.addProperty("dosage", str(e.getAsJsonObject(), "dosage"));
				material.add(m);
			}
			r.add("material", material);
			JsonArray steps = new JsonArray();
			int i = 1;
			for (JsonElement e : new JsonParser().parse(req.param("stepdata", "[]")).getAsJsonArray()) {
				JsonObject st = e.getAsJsonObject().deepCopy();
				st.addProperty("picurl", i < files.size() ? keep(files.get(i)) : "");
				steps.add(st);
				i++;
			}
			r.add("steps", steps);
			RECIPES.add(0, user(r, uid));
			JsonObject o = err(0, "上传成功");
			o.addProperty("cookid", str(r, "id"));
			return o;
		});
		s.route("/buy/addBuyInfo", req -> {
			String userid = req.param("userid", "");
			if (userid.isEmpty()) {
				return ret("returnCode", 1);
			}
			JsonArray added = new JsonArray();
			for (JsonElement e : new JsonParser().parse(req.param("buyinfo", "[]")).getAsJsonArray()) {
				JsonObject b = e.getAsJsonObject();
				b.addProperty("recordid", nextId++);
				List<JsonObject> list = FoodRoutes.BUY.get(userid);
				if (list == null) {
					list = new ArrayList<JsonObject>();
					FoodRoutes.BUY.put(userid, list);
				}
				list.add(b);
				added.add(b);
			}
			JsonObject o = ret("returnCode", 0);
			o.addProperty("returnMsg", "ok");
			o.add("returnList", added);
			return o;
		});

		// ---- points mall ----
		s.route("/mall/goods", req -> {
			JsonObject o = ret("errorCode", 0);
			JsonArray list = new JsonArray();
			for (JsonObject g : GOODS.values()) {
				list.add(goods(g, false));
			}
			o.add("returnlist", list);
			return o;
		});
		s.route("/mall/banner", req -> {
			JsonObject o = ret("errorCode", 0);
			JsonArray list = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("mallBanner")) {
				JsonObject b = e.getAsJsonObject().deepCopy();
				b.addProperty("imgurl", img + str(b, "imgurl"));
				if (b.has("goods")) {
					b.add("goods", goods(GOODS.get(b.remove("goods").getAsString()), false));
				}
				list.add(b);
			}
			o.add("returnlist", list);
			return o;
		});
		s.route("/mall/goodsDetail", req -> {
			JsonObject g = GOODS.get(req.param("recordid", ""));
			if (g == null) {
				return err(1, "商品不存在");
			}
			JsonObject o = ret("errorCode", 0);
			o.add("returnlist", goods(g, true));
			return o;
		});
		s.route("/mall/goodsBuy", req -> {
			String uid = uid(req);
			JsonObject g = GOODS.get(req.param("goodid", ""));
			int num = Integer.parseInt(req.param("num", "1"));
			if (uid.isEmpty()) {
				return err(1001, "请先登录");
			}
			if (g == null || g.get("amount").getAsInt() < num) {
				return err(2001, "库存不足");
			}
			int cost = g.get("price").getAsInt() * num;
			int coins = coins(uid);
			if (coins < cost) {
				return err(2002, "金币不足");
			}
			COINS.put(uid, coins - cost);
			if (AccountRoutes.USERS.containsKey(uid)) {
				AccountRoutes.USERS.get(uid).addProperty("money", String.valueOf(coins - cost));
			}
			g.addProperty("amount", g.get("amount").getAsInt() - num);
			g.addProperty("buyernum", g.get("buyernum").getAsInt() + 1);
			record(uid, "兑换" + str(g, "name") + "×" + num, -cost);
			JsonArray cards = new JsonArray();
			for (int i = 0; i < num; i++) {
				JsonObject c = new JsonObject();
				c.addProperty("cardname", str(g, "name"));
				c.addProperty("cardno", String.valueOf(nextCard++));
				c.addProperty("cardpassword", String.valueOf(100000 + (nextCard * 7919) % 900000));
				c.addProperty("time", now());
				cards.add(c);
				ecards(uid).add(0, c);
			}
			JsonObject o = err(0, "兑换成功");
			o.addProperty("money", String.valueOf(COINS.get(uid)));
			o.addProperty("points", "0");
			o.add("cardlist", cards);
			return o;
		});
		s.route("/mall/coinRecords", req -> {
			String uid = uid(req);
			coins(uid);
			List<JsonObject> all = COIN_RECORDS.get(uid);
			int page = Integer.parseInt(req.param("page", "1"));
			int pages = all == null ? 0 : (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
			if (all == null || all.isEmpty()) {
				return err(1004, "暂无记录");
			}
			JsonObject o = ret("errorCode", 0);
			o.addProperty("page", page);
			o.addProperty("pages", pages);
			o.add("returnlist", page(all, String.valueOf(page - 1)));
			return o;
		});
		s.route("/mall/coinBuyRecords", req -> {
			List<JsonObject> mine = ecards(uid(req));
			if (mine.isEmpty()) {
				return err(1004, "暂无E卡");
			}
			JsonObject o = ret("errorCode", 0);
			JsonArray list = new JsonArray();
			for (JsonObject c : mine) {
				list.add(c);
			}
			o.add("returnlist", list);
			return o;
		});

		// ---- service centre ----
		s.route("/apps/feedback/add", req -> {
			String content = req.param("content", "");
			if (content.trim().isEmpty()) {
				return err(1, "内容为空");
			}
			FEEDBACK.add(content);
			return err(0, "提交成功");
		});
		s.route("/log/upload", req -> {
			List<byte[]> files = files(req);
			if (files.isEmpty()) {
				return err(1, "没有日志文件");
			}
			LOGS.add(files.get(0));
			return err(0, "上传成功");
		});
	}

	// ---------- helpers ----------

	/** The user of the request's token (an account's token, else the code itself); "" when logged out. */
	private static String uid(StubServer.Request req) {
		String code = req.param("code", "");
		if (code == null || "null".equals(code)) {
			return "";
		}
		JsonObject account = AccountRoutes.byToken(code);
		return account != null && account.has("uid") ? str(account, "uid") : code;
	}

	private static String name(String uid) {
		JsonObject users = seed.getAsJsonObject("users");
		JsonObject account = AccountRoutes.USERS.get(uid);
		if (account != null && !str(account, "nickname").isEmpty()) {
			return str(account, "nickname");
		}
		return users.has(uid) ? users.get(uid).getAsString() : "用户" + uid;
	}

	private static String head(String uid) {
		return "http://test.fridge.example:8080/fridgeimage/photo/" + uid + ".jpg";
	}

	private static JsonObject user(JsonObject o, String uid) {
		o.addProperty("uid", uid);
		o.addProperty("uname", name(uid));
		o.addProperty("headurl", head(uid));
		return o;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static JsonObject ret(String key, Object value) {
		JsonObject o = new JsonObject();
		if (value instanceof Number) {
			o.addProperty(key, (Number) value);
		} else {
			o.addProperty(key, String.valueOf(value));
		}
		o.addProperty("returnmsg", "ok");
		return o;
	}

	private static JsonObject err(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("errorCode", code);
		o.addProperty("result", msg);
		o.addProperty("returncode", code);
		o.addProperty("returnmsg", msg);
		return o;
	}

	private static JsonArray page(List<JsonObject> all, String pageParam) {
		int page = Math.max(0, Integer.parseInt(pageParam));
		JsonArray out = new JsonArray();
		for (int i = page * PAGE_SIZE; i < Math.min(all.size(), (page + 1) * PAGE_SIZE); i++) {
			out.add(all.get(i));
		}
		return out;
	}

	private static Set<String> praise(String id) {
		Set<String> s = PRAISE.get(id);
		if (s == null) {
			s = new LinkedHashSet<String>();
			PRAISE.put(id, s);
		}
		return s;
	}

	private static List<JsonObject> comments(String id) {
		List<JsonObject> l = COMMENTS.get(id);
		if (l == null) {
			l = new ArrayList<JsonObject>();
			COMMENTS.put(id, l);
		}
		return l;
	}

	private static void copyComments(JsonObject from) {
		for (Map.Entry<String, JsonElement> e : from.entrySet()) {
			for (JsonElement c : e.getValue().getAsJsonArray()) {
				JsonObject copy = c.getAsJsonObject().deepCopy();
				comments(e.getKey()).add(user(copy, copy.get("uid").getAsString()));
			}
		}
	}

	private static List<String> collected(String uid) {
		List<String> l = COLLECTED.get(uid);
		if (l == null) {
			l = new ArrayList<String>();
			COLLECTED.put(uid, l);
		}
		return l;
	}

	private static List<JsonObject> ecards(String uid) {
		List<JsonObject> l = ECARDS.get(uid);
		if (l == null) {
			l = new ArrayList<JsonObject>();
			ECARDS.put(uid, l);
		}
		return l;
	}

	/**
	 * An account's coins are its money (what the app stores at login); a user whom no account holds starts
	 * with the seed's coins. The coins a user starts with have one record.
	 */
	private static int coins(String uid) {
		if (!COINS.containsKey(uid)) {
			JsonObject account = AccountRoutes.USERS.get(uid);
			String money = account == null ? seed.get("startCoins").getAsString() : str(account, "money");
			COINS.put(uid, money.isEmpty() ? 0 : Integer.parseInt(money));
			record(uid, "注册奖励", COINS.get(uid));
		}
		return COINS.get(uid);
	}

	private static void record(String uid, String content, int number) {
		List<JsonObject> l = COIN_RECORDS.get(uid);
		if (l == null) {
			l = new ArrayList<JsonObject>();
			COIN_RECORDS.put(uid, l);
		}
		JsonObject r = new JsonObject();
		r.addProperty("time", now());
		r.addProperty("content", content);
		r.addProperty("credittype", 0);
		r.addProperty("number", number);
		l.add(0, r);
	}

	private static List<JsonObject> postsOf(String key, String value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject p : POSTS) {
			if (value.equals(str(p, key))) {
				out.add(p);
			}
		}
		return out;
	}

	/** Posts as the app reads them, with their praise and comment counts. */
	private static List<JsonObject> posts(List<JsonObject> list) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject p : list) {
			JsonObject c = p.deepCopy();
			c.addProperty("dzcount", String.valueOf(praise(str(p, "id")).size()));
			c.addProperty("plcount", String.valueOf(comments(str(p, "id")).size()));
			out.add(c);
		}
		return out;
	}

	private static JsonObject detail(String id) {
		JsonObject o = ret("returncode", "0");
		for (JsonObject p : POSTS) {
			if (id.equals(str(p, "id"))) {
				JsonObject c = p.deepCopy();
				c.addProperty("label", str(p, "catetypeid"));
				JsonArray thumbup = new JsonArray();
				for (String uid : praise(id)) {
					thumbup.add(user(new JsonObject(), uid));
				}
				c.add("thumbup", thumbup);
				JsonArray comment = new JsonArray();
				for (JsonObject cm : comments(id)) {
					comment.add(cm);
				}
				c.add("comment", comment);
				o.add("cookbook", c);
			}
		}
		return o;
	}

	private static JsonObject recipe(String id) {
		for (JsonObject r : RECIPES) {
			if (id.equals(str(r, "id"))) {
				return r;
			}
		}
		return null;
	}

	private static List<JsonObject> recipesOf(String clsId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : RECIPES) {
			if (r.get("state").getAsInt() == 1 && r.getAsJsonArray("cls").contains(new com.google.gson.JsonPrimitive(clsId))) {
				out.add(r);
			}
		}
		return out;
	}

	/** Recipes as the list screens read them (TaneCookBookObj.CookBookListObj). */
	private static List<JsonObject> cookbooks(List<JsonObject> list) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : list) {
			if (r.get("state").getAsInt() != 1) {
				continue;
			}
			JsonObject c = new JsonObject();
			c.addProperty("id", str(r, "id"));
			c.addProperty("cookName", str(r, "name"));
			c.addProperty("cookImg", str(r, "picurl"));
			c.addProperty("labelImg", str(r, "labelImg"));
			c.addProperty("userId", str(r, "uid"));
			c.addProperty("userName", str(r, "uname"));
			c.addProperty("collectNum", String.valueOf(r.get("collect").getAsInt()));
			out.add(c);
		}
		return out;
	}

	private static JsonArray cls(JsonArray from) {
		JsonArray out = new JsonArray();
		for (JsonElement e : from) {
			JsonObject c = new JsonObject();
			for (String k : new String[] { "clsId", "clsName", "sortId", "remark1" }) {
				c.addProperty(k, str(e.getAsJsonObject(), k));
			}
			out.add(c);
		}
		return out;
	}

	/** Label groups: the recipe classes (type 1) and the topics (type 2). */
	private static JsonObject labels() {
		Map<String, JsonObject> all = new LinkedHashMap<String, JsonObject>();
		for (JsonElement e : seed.getAsJsonArray("ugcCls")) {
			all.put(str(e.getAsJsonObject(), "clsId"), e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("ugcTopics")) {
			all.put(str(e.getAsJsonObject(), "clsId"), e.getAsJsonObject());
		}
		JsonObject o = ret("returncode", 0);
		JsonArray groups = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("labelGroups")) {
			JsonObject g = e.getAsJsonObject();
			JsonObject group = new JsonObject();
			group.addProperty("title", str(g, "title"));
			JsonArray items = new JsonArray();
			for (JsonElement id : g.getAsJsonArray("items")) {
				JsonObject src = all.get(id.getAsString());
				JsonObject item = new JsonObject();
				item.addProperty("clsId", str(src, "clsId"));
				item.addProperty("clsName", str(src, "clsName"));
				item.addProperty("sortId", str(src, "sortId"));
				item.addProperty("type", str(g, "type"));
				items.add(item);
			}
			group.add("clsList", items);
			groups.add(group);
		}
		o.add("clsList", groups);
		return o;
	}

	private static JsonObject goods(JsonObject g, boolean detail) {
		JsonObject c = g.deepCopy();
		c.addProperty("imgurl", img + str(g, "imgurl"));
		if (!detail) {
			c.remove("introduction");
			c.remove("notes");
		}
		return c;
	}

	/** The file parts of a multipart request, in the order sent. */
	private static List<byte[]> files(StubServer.Request req) {
		List<byte[]> out = new ArrayList<byte[]>();
		String all = new String(req.body, StandardCharsets.ISO_8859_1);
		int eol = all.indexOf("\r\n");
		if (!all.startsWith("--") || eol < 0) {
			return out;
		}
		String boundary = all.substring(0, eol);
		for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0 || !part.substring(0, headEnd).contains("filename=")) {
				continue;
			}
			String content = part.substring(headEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			out.add(content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return out;
	}

	/** Keeps an uploaded picture and serves it back under its own URL. */
	private static String keep(byte[] file) {
		final byte[] bytes = file;
		String path = UPLOAD_PATH + (nextId++) + ".jpg";
		server.route(path, req -> bytes);
		return host + path;
	}
}
