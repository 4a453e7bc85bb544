/*
 * Stand-in for the fridge-food part of the app's back end and for the third-party recipe service:
 * food species and materials, the fridge's stored foods (add, update, delete, by id), storage advice,
 * barcode lookup, nutrition (eaten foods, chart pages), fridge dishes, hot recommendations, recipe
 * detail and search, favourites, the shopping-list add, food health, the food wiki and the fridge
 * camera results. Catalogue content comes from seed-food.json; what the app posts is kept in memory.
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
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FoodRoutes {

	private static final String IMG = "http://img.fridge.example/";
	private static final long DAY = 24L * 3600 * 1000;

	private static JsonObject seed;
	/** the stored foods of each fridge, by fridge id */
	public static final Map<String, List<JsonObject>> FRIDGE = new LinkedHashMap<String, List<JsonObject>>();
	/** foods taken out of a fridge: {foodname, time} */
	private static final List<JsonObject> EATEN = new ArrayList<JsonObject>();
	/** collected dishes of each user, by user id */
	public static final Map<String, List<JsonObject>> FAVORITES = new LinkedHashMap<String, List<JsonObject>>();
	/** shopping-list records of each user, by user id */
	public static final Map<String, List<JsonObject>> BUY = new LinkedHashMap<String, List<JsonObject>>();
	/** camera results of each fridge (copied from the seed, renamed in place) */
	private static final Map<String, JsonArray> CAMERA = new LinkedHashMap<String, JsonArray>();
	private static long nextRecord = 1000;

	public static void register(StubServer s) {
		seed = StubServer.seed("seed-food.json");
		long now = System.currentTimeMillis();
		for (JsonElement e : seed.getAsJsonArray("consumed")) {
			JsonObject eaten = new JsonObject();
			eaten.addProperty("foodname", e.getAsJsonObject().get("foodname").getAsString());
			eaten.addProperty("time", now - e.getAsJsonObject().get("daysAgo").getAsLong() * DAY);
			EATEN.add(eaten);
		}

		// ---- species and materials ----
		s.route("/material/getMaterialType", req -> {
			JsonObject o = code("returncode", 0);
			o.add("foodtype", seed.getAsJsonArray("species"));
			return o;
		});
		s.route("/material/getMaterialList", req -> {
			JsonObject o = code("returncode", 0);
			o.add("foodtype", materials(Integer.parseInt(req.param("typeid", "0"))));
			return o;
		});

		// ---- the fridge's foods ----
		s.route("/fridgeFoodAction!getFridgeFoodList.action", req -> {
			List<JsonObject> foods = fridge(req.param("fridgeid", ""));
			if (foods.isEmpty()) {
				return code("errorCode", 3);
			}
			JsonObject o = code("errorCode", 0);
			o.add("result", refreshed(foods));
			return o;
		});
		s.route("/fridgeFoodAction!getFridgeFoodById.action", req -> {
			JsonObject food = byRecord(Long.parseLong(req.param("recordid", "0")));
			if (food == null) {
				return code("errorCode", 1004);
			}
			JsonObject o = code("errorCode", 0);
			o.add("result", refreshed(food));
			return o;
		});
		s.route("/fridgeFoodAction!addFridgeFood.action", req -> {
			String fridgeid = req.param("fridgeid", "");
			JsonArray added = new JsonArray();
			for (String key : new String[] { "sysfoods", "ownfoods" }) {
				String list = req.param(key, "");
				if (list.isEmpty()) {
					continue;
				}
				for (JsonElement e : new JsonParser().parse(list).getAsJsonArray()) {
					JsonObject food = e.getAsJsonObject();
					food.addProperty("recordid", nextRecord++);
					food.addProperty("fridgeid", fridgeid);
					food.addProperty("storedate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
					JsonObject material = material(food.has("foodid") ? food.get("foodid").getAsInt() : 0);
					int shelf = material != null ? material.get("shelf").getAsInt() : -1;
					food.addProperty("recommenddate", shelf < 0 ? "" : day(System.currentTimeMillis() + shelf * DAY));
					food.addProperty("typename", speciesName(food.has("typeid") ? food.get("typeid").getAsInt() : 0));
					fridge(fridgeid).add(food);
					added.add(refreshed(food));
				}
			}
			JsonObject o = code("errorCode", 0);
			o.add("result", added);
			return o;
		});
		s.route("/fridgeFoodAction!updateFridgeFood.action", req -> {
			JsonObject sent = new JsonParser().parse(req.param("food", "{}")).getAsJsonObject();
			JsonObject food = byRecord(sent.has("recordid") ? sent.get("recordid").getAsLong() : -1);
			if (food == null) {
				return code("errorCode", 1004);
			}
			for (String key : new String[] { "amount", "unit", "storeid" }) {
				if (sent.has(key)) {
					food.add(key, sent.get(key));
				}
			}
			return code("errorCode", 0);
		});
		s.route("/fridgeFoodAction!deleteFridgeFood.action", req -> {
			for (JsonElement e : new JsonParser().parse(req.param("foods", "[]")).getAsJsonArray()) {
				JsonObject food = byRecord(e.getAsJsonObject().get("recordid").getAsLong());
				if (food != null) {
					fridge(food.get("fridgeid").getAsString()).remove(food);
					JsonObject eaten = new JsonObject();
					eaten.add("foodname", food.get("foodname"));
					eaten.addProperty("time", System.currentTimeMillis());
					EATEN.add(eaten);
				}
			}
			return code("errorCode", 0);
		});
		s.route("/fridgeFoodAction!refreshmentAdvise.action", req -> {
			JsonObject material = materialByName(req.param("foodname", ""));
			if (material == null) {
				return code("errorCode", 1);
			}
			JsonObject o = code("errorCode", 0);
			o.add("result", material.get("advice"));
			return "?(" + o + ")";
		});
		s.route("/productInfoAction!getProductInfo.action", req -> {
			JsonObject product = seed.getAsJsonObject("barcodes").getAsJsonObject(req.param("barcode", ""));
			JsonObject o = new JsonObject();
			o.addProperty("obj1", product == null ? "{\"title\":\"\"}" : product.toString());
			return "?(" + o + ")";
		});

		// ---- nutrition ----
		s.route("/nutrition/foodName", req -> {
			long from = System.currentTimeMillis() - months(req) * 30 * DAY;
			JsonArray list = new JsonArray();
			List<String> names = new ArrayList<String>();
			for (JsonObject eaten : EATEN) {
				String name = eaten.get("foodname").getAsString();
				if (eaten.get("time").getAsLong() >= from && !names.contains(name)) {
					names.add(name);
					JsonObject f = new JsonObject();
					f.addProperty("foodname", name);
					list.add(f);
				}
			}
			JsonObject o = code("code", 0);
			o.add("obj1", list);
			return "?(" + o + ")";
		});
		StubServer.Route chart = req -> {
			long from = System.currentTimeMillis() - months(req) * 30 * DAY;
			Map<String, Integer> count = new LinkedHashMap<String, Integer>();
			boolean byType = req.path.contains("type");
			for (JsonObject eaten : EATEN) {
				JsonObject m = materialByName(eaten.get("foodname").getAsString());
				if (eaten.get("time").getAsLong() < from || m == null) {
					continue;
				}
				String key = byType ? speciesName(m.get("typeid").getAsInt()) : m.getAsJsonArray("function").get(0).getAsString();
				count.put(key, count.containsKey(key) ? count.get(key) + 1 : 1);
			}
			StringBuilder html = new StringBuilder("<html><body><h3>" + (byType ? "食材类别" : "营养元素") + "</h3><ul>");
			for (Map.Entry<String, Integer> e : count.entrySet()) {
				html.append("<li>").append(e.getKey()).append(": ").append(e.getValue()).append("</li>");
			}
			return html.append("</ul></body></html>");
		};
		s.route("/app/mobiletypeanalyse.html", chart);
		s.route("/app/mobileelementanalyse.html", chart);

		// ---- recipes of the app's server ----
		s.route("/dish/hotRecommend", req -> {
			int count = Integer.parseInt(req.param("count", "30"));
			JsonArray dishes = new JsonArray();
			for (String group : new String[] { "hot", "season", "special" }) {
				JsonArray ids = seed.getAsJsonObject("hot").getAsJsonArray(group);
				for (int i = 0; i < count; i++) {
					JsonObject r = recipe(ids.get(i % ids.size()).getAsInt());
					JsonObject d = new JsonObject();
					d.add("dishId", r.get("id"));
					d.add("dishName", r.get("name"));
					d.add("dishUrl", r.get("image"));
					if (r.has("video")) {
						d.add("makeUrl", r.get("video"));
					}
					dishes.add(d);
				}
			}
			JsonObject o = new JsonObject();
			o.add("dish", dishes);
			return o;
		});
		s.route("/dish/hotDishDetail", req -> {
			JsonObject r = recipe(Integer.parseInt(req.param("dishid", "0")));
			JsonObject o = new JsonObject();
			JsonArray one = new JsonArray();
			if (r != null) {
				JsonObject d = new JsonObject();
				d.add("seasoning", r.get("seasoning"));
				d.add("food", recipeMaterials(r));
				d.add("makeprocess", steps(r));
				one.add(d);
			}
			o.addProperty("dish", one.toString());
			return o;
		});
		s.route("/dish/fridgeDish", req -> {
			List<String> have = new ArrayList<String>();
			for (String name : req.param("food", "").split(",")) {
				if (!name.trim().isEmpty()) {
					have.add(name.trim());
				}
			}
			JsonArray cooks = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("recipes")) {
				JsonObject r = e.getAsJsonObject();
				boolean uses = false;
				for (JsonElement m : r.getAsJsonArray("materials")) {
					uses |= have.contains(m.getAsString());
				}
				if (uses) {
					JsonObject c = new JsonObject();
					c.add("dish_id", r.get("id"));
					c.add("dish_name", r.get("name"));
					c.addProperty("dish_image", IMG + r.get("image").getAsString());
					cooks.add(c);
				}
			}
			JsonObject o = code("returncode", 0);
			o.addProperty("returnmsg", "ok");
			o.add("cookList", cooks);
			return o;
		});

		// ---- favourites and shopping list ----
		s.route("/favoritesAction!addFavorites.action", req -> {
			JsonObject d = new JsonObject();
			d.addProperty("dishid", Integer.parseInt(req.param("dishid", "0")));
			d.addProperty("dishname", req.param("dishname", ""));
			d.addProperty("dishurl", req.param("dishurl", ""));
			listOf(FAVORITES, req.param("cid", "")).add(d);
			return code("code", 0);
		});
		s.route("/favoritesAction!deleteFavorites.action", req -> {
			List<String> ids = java.util.Arrays.asList(req.param("dishids", "").split(","));
			List<JsonObject> list = listOf(FAVORITES, req.param("cid", ""));
			for (JsonObject d : new ArrayList<JsonObject>(list)) {
				if (ids.contains(d.get("dishid").getAsString())) {
					list.remove(d);
				}
			}
			return code("code", 0);
		});
		s.route("/buyAction!addBuyInfo.action", req -> {
			String userid = req.param("userid", "");
			if (userid.isEmpty() || "0".equals(userid)) {
				return code("returnCode", 1);
			}
			JsonArray added = new JsonArray();
			for (JsonElement e : new JsonParser().parse(req.param("buyinfo", "[]")).getAsJsonArray()) {
				JsonObject b = e.getAsJsonObject();
				b.addProperty("recordid", nextRecord++);
				b.addProperty("userid", Integer.parseInt(userid.replaceAll("\\D", "0")));
				listOf(BUY, userid).add(b);
				added.add(b);
			}
			JsonObject o = code("returnCode", 0);
			o.addProperty("returnMsg", "ok");
			o.add("returnList", added);
			return o;
		});

		// ---- third-party recipe service ----
		s.route("/material!differentiate.do", req -> {
			JsonObject o = code("returncode", 0);
			// the app keeps ids of 15 to 17 characters
			o.addProperty("sessionid", String.format("zc%015d", Math.abs(System.nanoTime()) % 1000000000000000L));
			return o;
		});
		s.route("/vegetable!getVegetableByName.do", req -> {
			String word = req.param("dishname", "");
			int page = Integer.parseInt(req.param("page", "1"));
			int size = Integer.parseInt(req.param("pageRecord", "15"));
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : seed.getAsJsonArray("recipes")) {
				JsonObject r = e.getAsJsonObject();
				boolean match = !word.isEmpty() && r.get("name").getAsString().contains(word);
				for (JsonElement m : r.getAsJsonArray("materials")) {
					match |= !word.isEmpty() && m.getAsString().equals(word);
				}
				if (match) {
					found.add(r);
				}
			}
			JsonArray dishes = new JsonArray();
			for (int i = (page - 1) * size; i >= 0 && i < Math.min(found.size(), page * size); i++) {
				dishes.add(dish(found.get(i)));
			}
			JsonObject o = code("returncode", 0);
			o.addProperty("returnmsg", "ok");
			JsonObject bean = new JsonObject();
			bean.addProperty("curPage", page);
			bean.addProperty("maxPageNumber", Math.max(1, (found.size() + size - 1) / size));
			o.add("bean", bean);
			o.add("food", dishes);
			o.add("dish", dishes);
			return "?(" + o + ")";
		});
		s.route("/vegetable!getVegetableByFoodname.do", req -> {
			List<String> names = new ArrayList<String>();
			for (String n : req.param("foodnames", "").split(",")) {
				names.add(n.replace("'", "").trim());
			}
			JsonArray dishes = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("recipes")) {
				boolean match = false;
				for (JsonElement m : e.getAsJsonObject().getAsJsonArray("materials")) {
					match |= names.contains(m.getAsString());
				}
				if (match) {
					dishes.add(dish(e.getAsJsonObject()));
				}
			}
			JsonObject o = code("returncode", 0);
			o.add("food", dishes);
			return "?(" + o + ")";
		});
		s.route("/vegetable!getVegetableById.do", req -> {
			JsonObject r = recipe(Integer.parseInt(req.param("dishid", "0")));
			if (r == null) {
				return "?(" + code("returncode", 1) + ")";
			}
			JsonObject o = code("returncode", 0);
			JsonObject d = new JsonObject();
			d.add("seasoning", r.get("seasoning"));
			d.add("makeurl", r.get("makeurl"));
			JsonArray one = new JsonArray();
			one.add(d);
			o.add("dish", one);
			o.add("food", recipeMaterials(r));
			o.add("makeprocess", steps(r));
			return o;
		});

		// ---- food health ----
		s.route("/health/class", req -> {
			JsonArray classes = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("health")) {
				JsonObject c = e.getAsJsonObject();
				JsonObject main = new JsonObject();
				main.add("mainClass", c.get("mainClass"));
				main.add("mainName", c.get("mainName"));
				JsonArray subs = new JsonArray();
				for (JsonElement se : c.getAsJsonArray("classList")) {
					JsonObject sub = new JsonObject();
					sub.add("subClass", se.getAsJsonObject().get("subClass"));
					sub.add("subName", se.getAsJsonObject().get("subName"));
					subs.add(sub);
				}
				main.add("classList", subs);
				classes.add(main);
			}
			JsonObject o = code("returnCode", 0);
			o.addProperty("returnMsg", "ok");
			o.add("returnList", classes);
			return o;
		});
		s.route("/health/intro", req -> {
			JsonObject sub = healthSub(req);
			if (sub == null) {
				return health(1, "没有该分类");
			}
			JsonObject o = health(0, "ok");
			o.add("reco", sub.get("intro"));
			return o;
		});
		s.route("/health/yiji", req -> {
			JsonObject sub = healthSub(req);
			if (sub == null) {
				return health(1, "没有该分类");
			}
			boolean good = "0".equals(req.param("type", "0"));
			JsonObject o = health(0, "ok");
			o.addProperty("reco", sub.get("subName").getAsString() + (good ? "宜吃的食物" : "忌吃的食物"));
			JsonArray groups = new JsonArray();
			for (JsonElement ge : sub.getAsJsonArray(good ? "good" : "bad")) {
				JsonObject g = ge.getAsJsonObject();
				JsonObject group = new JsonObject();
				group.add("typeid", g.get("typeid"));
				group.add("typename", g.get("typename"));
				JsonArray foods = new JsonArray();
				for (JsonElement fe : g.getAsJsonArray("foods")) {
					JsonObject m = materialByName(fe.getAsString());
					JsonObject f = new JsonObject();
					f.add("foodid", m.get("foodid"));
					f.add("foodname", m.get("foodname"));
					f.add("typeid", m.get("typeid"));
					f.addProperty("flag", good ? 0 : 1);
					f.addProperty("picurl", IMG + "food/" + m.get("foodid").getAsInt() + ".png");
					foods.add(f);
				}
				group.add("foodList", foods);
				groups.add(group);
			}
			o.add("returnList", groups);
			return o;
		});

		// ---- food wiki ----
		s.route("/wiki/material", req -> {
			JsonObject o = code("returnCode", 0);
			o.add("foodList", materials(Integer.parseInt(req.param("typeid", "0"))));
			return o;
		});
		s.route("/wiki/function", req -> wiki(req, "function"));
		s.route("/wiki/cyclopedia", req -> wiki(req, "cyclopedia"));
		s.route("/wiki/choiceTip", req -> wiki(req, "choiceTip"));

		// ---- fridge cameras ----
		s.route("/camera/result", req -> {
			JsonObject o = new JsonObject();
			o.addProperty("returncode", "0");
			o.add("arcResult", camera(req.param("fridgeId", "")));
			return o;
		});
		s.route("/camera/editResult", req -> {
			int id = Integer.parseInt(req.param("id", "0"));
			int num = Integer.parseInt(req.param("num", "0"));
			for (JsonArray results : CAMERA.values()) {
				for (JsonElement e : results) {
					if (e.getAsJsonObject().get("id").getAsInt() != id) {
						continue;
					}
					for (JsonElement fe : e.getAsJsonObject().getAsJsonArray("foodlist")) {
						if (fe.getAsJsonObject().get("num").getAsInt() == num) {
							fe.getAsJsonObject().addProperty("foodname", req.param("foodname", ""));
						}
					}
				}
			}
			JsonObject o = new JsonObject();
			o.addProperty("returncode", "0");
			return o;
		});
	}

	/** the camera results the app sees for a fridge; the fridge id is empty when the app sends none */
	public static synchronized JsonArray camera(String fridgeId) {
		if (!CAMERA.containsKey(fridgeId)) {
			CAMERA.put(fridgeId, seed.getAsJsonArray("camera").deepCopy());
		}
		return CAMERA.get(fridgeId);
	}

	private static JsonObject health(int code, String msg) {
		JsonObject o = code("returnCode", code);
		o.addProperty("returnMsg", msg);
		return o;
	}

	private static long months(StubServer.Request req) {
		long n = Long.parseLong(req.param("days", req.param("dateSize", "1")));
		return n <= 12 ? n : n / 30;
	}

	private static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	private static synchronized List<JsonObject> fridge(String fridgeid) {
		if (!FRIDGE.containsKey(fridgeid)) {
			FRIDGE.put(fridgeid, new ArrayList<JsonObject>());
		}
		return FRIDGE.get(fridgeid);
	}

	private static JsonObject byRecord(long recordid) {
		for (List<JsonObject> foods : FRIDGE.values()) {
			for (JsonObject f : foods) {
				if (f.get("recordid").getAsLong() == recordid) {
					return f;
				}
			}
		}
		return null;
	}

	private static JsonArray refreshed(List<JsonObject> foods) {
		JsonArray a = new JsonArray();
		for (JsonObject f : foods) {
			a.add(refreshed(f));
		}
		return a;
	}

	/** a stored food with the days it has been kept and its freshness worked out for today */
	private static JsonObject refreshed(JsonObject food) {
		JsonObject f = food.deepCopy();
		f.remove("fridgeid");
		long stored;
		try {
			stored = new SimpleDateFormat("yyyy-MM-dd").parse(f.get("storedate").getAsString()).getTime();
		} catch (Exception e) {
			stored = System.currentTimeMillis();
		}
		long today = System.currentTimeMillis();
		f.addProperty("dates", (today - stored) / DAY + "天");
		String recommend = f.get("recommenddate").getAsString();
		if (recommend.isEmpty()) {
			f.addProperty("fresh", 4);
			f.addProperty("lessdate", "");
			return f;
		}
		long left;
		try {
			left = (new SimpleDateFormat("yyyy-MM-dd").parse(recommend).getTime() - new SimpleDateFormat("yyyy-MM-dd")
					.parse(day(today)).getTime()) / DAY;
		} catch (Exception e) {
			left = 0;
		}
		f.addProperty("lessdate", String.valueOf(Math.max(left, 0)));
		f.addProperty("fresh", left < 0 ? 3 : left <= 2 ? 2 : 1);
		return f;
	}

	private static JsonArray materials(int typeid) {
		JsonArray a = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("materials")) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("typeid").getAsInt() == typeid) {
				a.add(material(m));
			}
		}
		return a;
	}

	private static JsonObject material(JsonObject m) {
		JsonObject f = new JsonObject();
		f.add("typeid", m.get("typeid"));
		f.add("foodid", m.get("foodid"));
		f.add("zcid", m.get("zcid"));
		f.addProperty("foodurl", IMG + "food/" + m.get("foodid").getAsInt() + ".png");
		f.add("foodname", m.get("foodname"));
		f.addProperty("isown", 0);
		f.add("unit", m.get("unit"));
		f.add("basetype", m.get("basetype"));
		return f;
	}

	private static JsonObject material(int foodid) {
		for (JsonElement e : seed.getAsJsonArray("materials")) {
			if (e.getAsJsonObject().get("foodid").getAsInt() == foodid) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject materialByName(String name) {
		for (JsonElement e : seed.getAsJsonArray("materials")) {
			if (e.getAsJsonObject().get("foodname").getAsString().equals(name)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String speciesName(int typeid) {
		for (JsonElement e : seed.getAsJsonArray("species")) {
			if (e.getAsJsonObject().get("typeid").getAsInt() == typeid) {
				return e.getAsJsonObject().get("name").getAsString();
			}
		}
		return "其他";
	}

	private static JsonObject recipe(int id) {
		for (JsonElement e : seed.getAsJsonArray("recipes")) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject dish(JsonObject r) {
		JsonObject d = new JsonObject();
		d.add("dishid", r.get("id"));
		d.add("dishname", r.get("name"));
		d.addProperty("dishurl", IMG + r.get("image").getAsString());
		return d;
	}

	private static JsonArray recipeMaterials(JsonObject r) {
		JsonArray a = new JsonArray();
		for (JsonElement e : r.getAsJsonArray("materials")) {
			JsonObject m = materialByName(e.getAsString());
			if (m != null) {
				a.add(material(m));
			}
		}
		return a;
	}

	private static JsonArray steps(JsonObject r) {
		JsonArray a = new JsonArray();
		int i = 1;
		for (JsonElement e : r.getAsJsonArray("steps")) {
			JsonObject p = new JsonObject();
			p.addProperty("processurl", IMG + "step/" + r.get("id").getAsInt() + "_" + i++ + ".jpg");
			p.add("desc", e);
			a.add(p);
		}
		return a;
	}

	private static JsonObject healthSub(StubServer.Request req) {
		for (JsonElement e : seed.getAsJsonArray("health")) {
			if (!req.param("mainClass", "").equals(e.getAsJsonObject().get("mainClass").getAsString())) {
				continue;
			}
			for (JsonElement se : e.getAsJsonObject().getAsJsonArray("classList")) {
				if (req.param("subClass", "").equals(se.getAsJsonObject().get("subClass").getAsString())) {
					return se.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** one wiki page of a material: its picture and the seed texts under flags 1, 2, ... */
	private static Object wiki(StubServer.Request req, String page) {
		JsonObject m = material(Integer.parseInt(req.param("foodid", "0")));
		if (m == null) {
			m = materialByName(req.param("foodname", ""));
		}
		if (m == null) {
			return "?(" + code("returnCode", 1) + ")";
		}
		JsonObject o = code("returnCode", 0);
		o.addProperty("foodImg", IMG + "food/" + m.get("foodid").getAsInt() + ".png");
		JsonArray list = new JsonArray();
		int flag = 1;
		for (JsonElement e : m.getAsJsonArray(page)) {
			JsonObject item = new JsonObject();
			item.addProperty("flag", flag++);
			item.add("content", e);
			list.add(item);
		}
		o.add("returnList", list);
		return "?(" + o + ")";
	}
}
