/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.common;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonTool {
	/** 解析失败（含 null、非 JSON 文本）返回 null。 */
	public static JSONObject parseToJSONObject(String json) {
		if (json == null) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	public static String getJsonValue(JSONObject obj, String key, String def) {
		if (obj == null || obj.isNull(key)) {
			return def;
		}
		return obj.optString(key, def);
	}

	public static int getJsonValue(JSONObject obj, String key, int def) {
		if (obj == null || obj.isNull(key)) {
			return def;
		}
		return obj.optInt(key, def);
	}
}
