package com.briletix.fridge.ty.foodcontrol;

import com.briletix.fridge.stub.FoodRoutes;
import com.briletix.fridge.stub.StubServer;
import com.briletix.fridge.ty.entity.FridgeFood;
import com.briletix.fridge.ty.main.AppTestSupport;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.CommonUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.List;

/** Helpers for the tests of the fridge-food, food-life, wiki and camera screens: the back-end stand-in with an empty fridge and a signed-in user, foods put in. */
public final class FoodTestSupport {

	private FoodTestSupport() {
	}

	/** Starts the stand-in server with no food stored and logs a user in. */
	public static void start() {
		AppTestSupport.signIn("1001");
		FoodRoutes.FRIDGE.clear();
		MyApplication.getInstance().setFridgeFood(null);
	}

	/** The foods the stand-in holds for all fridges. */
	public static List<JsonObject> stored() {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (List<JsonObject> foods : FoodRoutes.FRIDGE.values()) {
			all.addAll(foods);
		}
		return all;
	}

	/**
	 * Puts a catalogue food into the current fridge through the stand-in, as the add screen does, and
	 * gives the stored records the way the food tab caches them.
	 */
	public static List<FridgeFood> putInFridge(int foodid, int typeid, String name, float amount, String unit,
			int room) throws Exception {
		FridgeFood food = new FridgeFood();
		food.setFoodid(foodid);
		food.setTypeid(typeid);
		food.setFoodname(name);
		food.setAmount(amount);
		food.setUnit(unit);
		food.setStoreid(room);
		List<FridgeFood> one = new ArrayList<FridgeFood>();
		one.add(food);
		String fridgeid = CommonUtil.getCurFridgeId(RuntimeEnvironment.getApplication());
		String body = "fridgeid=" + URLEncoder.encode(fridgeid, "UTF-8") + "&code="
				+ AppTestSupport.prefs().getToken().code + "&ownfoods=&sysfoods="
				+ URLEncoder.encode(new Gson().toJson(one), "UTF-8");
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.get().getPort()
				+ "/fridge/fridgeFoodAction!addFridgeFood.action").openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(body.getBytes("UTF-8"));
		String reply = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		List<FridgeFood> added = new Gson().fromJson(new JsonParser().parse(reply).getAsJsonObject().get("result"),
				new TypeToken<List<FridgeFood>>() {
				}.getType());
		List<FridgeFood> cached = MyApplication.getInstance().getFridgeFood();
		cached.addAll(added);
		MyApplication.getInstance().setFridgeFood(cached);
		return added;
	}
}
