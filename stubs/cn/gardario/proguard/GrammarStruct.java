/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.proguard;

import com.briletix.fridge.ty.foodcontrol.FoodControlUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 冰箱语法："放入/拿出 + [数量 单位 [半] [数量 单位]] + 食材"。离线结果是 "food" 服务的协议（数字为汉字），
 * 在线语义是 cn.gardario.smartfridge 协议；语法外的话在线给自由文本（cn.gardario.freetext）。
 * 另有用户词表（标签 -> 词）供 matchTag。
 */
public class GrammarStruct {
	private static final String NUM = "(一百|[二三四五六七八九]?十[一二三四五六七八九]?|[零一二两三四五六七八九])";
	/** 单位取自应用自己的单位表，识别出的单位都是应用能存的 */
	private static final String UNIT = "(" + String.join("|", FoodControlUtil.getFoodUnits()) + ")";
	private static final Pattern FOOD = Pattern.compile("^(放入|放进|存入|存放|加入|拿出|取出|拿走|用掉|吃掉)(?:" + NUM + UNIT
			+ "(半)?(?:" + NUM + UNIT + ")?)?([\\u4e00-\\u9fa5A-Za-z]+)$");
	private static final String DIGITS = "零一二三四五六七八九";

	private final Map<String, List<String>> tags = new LinkedHashMap<String, List<String>>();

	public ArrayList getAllTags() {
		return new ArrayList<String>(tags.keySet());
	}

	public void setTag(String tag, List<String> words) {
		if (words == null) {
			tags.remove(tag);
		} else {
			tags.put(tag, new ArrayList<String>(words));
		}
	}

	public boolean matchTag(String tag, String text) {
		List<String> words = tags.get(tag);
		return words != null && words.contains(text);
	}

	/** 离线识别：语法内的话给 "food" 协议，否则 OfflineResultCodes.NO_RESULT。 */
	public String parseOfflineResult(String result) {
		String text = clean(result);
		Matcher m = FOOD.matcher(text);
		if (!m.matches()) {
			return OfflineResultCodes.NO_RESULT;
		}
		try {
			JSONObject o = new JSONObject();
			o.put("service", "food");
			o.put("text", text);
			o.put("action", code(m.group(1)));
			o.put("food", m.group(7));
			if (m.group(2) != null) {
				o.put("number", m.group(2));
				o.put("unit", m.group(3));
			}
			if (m.group(4) != null) {
				o.put("half", m.group(4));
			}
			if (m.group(5) != null) {
				o.put("number2", m.group(5));
				o.put("unit2", m.group(6));
			}
			return o.toString();
		} catch (JSONException e) {
			return OfflineResultCodes.ERROR_RESULT;
		}
	}

	/** 在线语义：语法内的话给 smartfridge 协议，其余为自由文本。 */
	public String toProtocol(String result) {
		String text = clean(result);
		Matcher m = FOOD.matcher(text);
		if (!m.matches()) {
			return freeText(text);
		}
		try {
			JSONObject food = new JSONObject();
			food.put("food", m.group(7));
			food.put("number", m.group(2) == null ? 1 : number(m.group(2)));
			food.put("unit", m.group(3) == null ? "" : m.group(3));
			JSONObject intent = new JSONObject();
			intent.put("foods", new JSONArray().put(food));
			JSONObject o = new JSONObject();
			o.put("rc", 0);
			o.put("text", text);
			o.put("service", "cn.gardario.smartfridge");
			o.put("code", code(m.group(1)));
			o.put("semantic", new JSONObject().put("intent", intent));
			return o.toString();
		} catch (JSONException e) {
			return "";
		}
	}

	public static String freeText(String text) {
		try {
			JSONObject o = new JSONObject();
			o.put("rc", 0);
			o.put("text", text);
			o.put("service", "cn.gardario.freetext");
			return o.toString();
		} catch (JSONException e) {
			return "";
		}
	}

	private static String clean(String s) {
		return s == null ? "" : s.replaceAll("[^\\u4e00-\\u9fa5A-Za-z0-9]", "");
	}

	private static String code(String verb) {
		return verb.startsWith("放") || verb.startsWith("存") || verb.startsWith("加") ? "PUT_IN" : "TAKE_OUT";
	}

	private static int number(String s) {
		if ("两".equals(s)) {
			return 2;
		}
		if ("一百".equals(s)) {
			return 100;
		}
		int ten = s.indexOf('十');
		if (ten < 0) {
			return DIGITS.indexOf(s);
		}
		int high = ten == 0 ? 1 : DIGITS.indexOf(s.charAt(0));
		int low = ten == s.length() - 1 ? 0 : DIGITS.indexOf(s.charAt(ten + 1));
		return high * 10 + low;
	}
}
