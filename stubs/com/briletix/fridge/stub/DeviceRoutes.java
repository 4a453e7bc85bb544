/*
 * Stand-in for the fridge-device part of the app's back end: binding a fridge to the user (bind, unbind,
 * reset the fridge id after the SDK changed it) and the instruction manual pages of each fridge model
 * (page list and page images). Manual pages come from seed-device.json; bindings are kept in memory.
 * (The fridge status upload is served by HomeRoutes, beside the status read it lists back.)
 */
package com.briletix.fridge.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class DeviceRoutes {

	private static final String MANUAL_IMG = "http://fridge.example:8080/fridge/manual/page.png";

	/** the fridges bound to each user, by user code */
	public static final Map<String, List<String>> BINDINGS = new LinkedHashMap<String, List<String>>();

	private static JsonObject seed;

	public static void register(StubServer s) {
		seed = StubServer.seed("seed-device.json");

		s.route("/mfridge/user/bind", req -> {
			List<String> list = bindings(req.param("code", ""));
			String id = req.param("fridgeId");
			if (id == null) {
				return result(1, "no fridgeId");
			}
			if (!list.contains(id)) {
				list.add(id);
			}
			return result(0, "ok");
		});
		s.route("/mfridge/user/unbind", req -> {
			boolean removed = bindings(req.param("code", "")).remove(req.param("fridgeId"));
			return removed ? result(0, "ok") : result(1, "not bound");
		});
		s.route("/mfridge/user/resetfridgeid", req -> {
			int changed = 0;
			synchronized (BINDINGS) {
				for (List<String> list : BINDINGS.values()) {
					int i = list.indexOf(req.param("oldfridgeid"));
					if (i >= 0) {
						list.set(i, req.param("newfridgeid"));
						changed++;
					}
				}
			}
			return changed > 0 ? result(0, "ok") : result(1, "not bound");
		});

		// ---- 说明书 ----
		s.route("/fridge/fileAction!getFridgeInstructions.action", req -> {
			JsonObject manuals = seed.getAsJsonObject("manuals");
			String type = req.param("fridgetype", "");
			JsonArray pages = manuals.has(type) ? manuals.getAsJsonArray(type) : manuals.getAsJsonArray("default");
			JsonArray list = new JsonArray();
			for (JsonElement p : pages) {
				JsonObject item = new JsonObject();
				String url = MANUAL_IMG + "?title=" + URLEncoder.encode(p.getAsString(), "UTF-8");
				item.addProperty("url", url);
				item.addProperty("skipurl", url);
				list.add(item);
			}
			JsonObject o = new JsonObject();
			o.add("obj1", list);
			return o;
		});
		s.route("/fridge/manual/page.png", req -> page(req.param("title", "")));
	}

	private static List<String> bindings(String code) {
		synchronized (BINDINGS) {
			List<String> list = BINDINGS.get(code);
			if (list == null) {
				list = new ArrayList<String>();
				BINDINGS.put(code, list);
			}
			return list;
		}
	}

	private static JsonObject result(int errorcode, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("errorcode", errorcode);
		o.addProperty("resultmsg", msg);
		return o;
	}

	/** A manual page: a white page with its title. */
	private static byte[] page(String title) throws Exception {
		BufferedImage img = new BufferedImage(360, 480, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 360, 480);
		g.setColor(Color.DARK_GRAY);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 20));
		g.drawString(title, 20, 40);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
