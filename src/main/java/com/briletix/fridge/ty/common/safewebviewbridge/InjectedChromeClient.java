/*
 * The constructor scans the given class once, keys each usable method by a signature string and
 * builds the injection script listing the method names. The progress callback loads that script
 * once per page load, and onJsPrompt sends JSON prompts through call. The signature built here
 * from Java parameter types must match the one rebuilt from the page's type letters; that is how
 * overloads of one name are told apart. Prompts that are not such JSON fall through to the default
 * prompt handling.
 */
package com.briletix.fridge.ty.common.safewebviewbridge;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.briletix.fridge.ty.util.LogUtils;

/**
 * 不用 addJavascriptInterface 的 JS 调 Java 桥。
 * 页面加载进度超过 25% 时注入一段 JS,定义 window[injectedName] 对象;它的每个方法把调用打包成
 * {"method":名字,"types":[参数类型],"args":[参数]} 经 prompt() 传回。onJsPrompt 截获后按名字和参数类型
 * 调用 injectedCls 中对应的 public static 方法(第一个参数为 WebView),返回值作为 prompt 的结果交回页面。
 * 参数类型: S 字符串, N 数字, B 布尔, O 对象(JSONObject)。
 */
public class InjectedChromeClient extends WebChromeClient {

	private static final String TAG = "InjectedChromeClient";

	/**
	 * Keyed by name plus type letters: a method named show taking (WebView, String, int) is stored
	 * as show_S_N.
	 */
	private final Map<String, Method> mMethods = new HashMap<String, Method>();
	private final String mInjectJs;
	/**
	 * Cleared whenever progress is at 25 or below, so a later page load injects again.
	 */
	private boolean mIsInjected;

	public InjectedChromeClient(String injectedName, Class injectedCls) {
		Set<String> names = new LinkedHashSet<String>();
		for (Method method : injectedCls.getDeclaredMethods()) {
			Class<?>[] params = method.getParameterTypes();
			// Only public static methods whose first parameter is a WebView qualify; the bridge
			// supplies the WebView, not the page.
			if (!Modifier.isStatic(method.getModifiers()) || !Modifier.isPublic(method.getModifiers())
					|| params.length == 0 || params[0] != WebView.class) {
				continue;
			}
			StringBuilder sign = new StringBuilder(method.getName());
			boolean supported = true;
			for (int i = 1; i < params.length; i++) {
				String code = typeCode(params[i]);
				// A parameter type without a letter, such as an array, drops the whole method.
				if (code == null) {
					supported = false;
					break;
				}
				sign.append('_').append(code);
			}
			if (supported) {
				// Overloads with the same letter sequence, such as one taking int and one taking
				// long, share a key, and whichever is read last is kept.
				mMethods.put(sign.toString(), method);
				names.add(method.getName());
			}
		}
		// The script does nothing if the name is already defined on window, so repeated injection
		// keeps the first object.
		StringBuilder js = new StringBuilder("javascript:(function(w){if(w['").append(injectedName)
				.append("'])return;function c(n,a){var t=[],v=[];for(var i=0;i<a.length;i++){var x=a[i],k=typeof x;")
				.append("t.push(k=='string'?'S':k=='number'?'N':k=='boolean'?'B':'O');v.push(x);}")
				.append("return prompt(JSON.stringify({method:n,types:t,args:v}));}var o={};");
		for (String name : names) {
			// Each function forwards its arguments object; the page sees the prompt's result, a
			// string or null, as the return value.
			js.append("o['").append(name).append("']=function(){return c('").append(name).append("',arguments);};");
		}
		js.append("w['").append(injectedName).append("']=o;})(window)");
		mInjectJs = js.toString();
	}

	private static String typeCode(Class<?> type) {
		if (type == String.class) {
			return "S";
		}
		if (type == int.class || type == long.class || type == float.class || type == double.class
				|| type == Integer.class || type == Long.class || type == Float.class || type == Double.class) {
			return "N";
		}
		if (type == boolean.class || type == Boolean.class) {
			return "B";
		}
		if (type == JSONObject.class) {
			return "O";
		}
		return null;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress <= 25) {
			mIsInjected = false;
		} else if (!mIsInjected) {
			// Injects once the page passes 25%; the flag stops re-injection at later progress
			// steps of the same load.
			view.loadUrl(mInjectJs);
			mIsInjected = true;
		}
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		JSONObject call;
		try {
			call = new JSONObject(message);
		} catch (Exception e) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
		// Valid JSON without a method key goes to the default handler, so ordinary prompts with
		// JSON text still work.
		if (!call.has("method")) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
		// The prompt is confirmed even when call returns null.
		result.confirm(call(view, call));
		return true;
	}

	/** 调用 JSON 描述的方法,返回其结果的字符串形式(无此方法或出错时为 null) */
	String call(WebView view, JSONObject call) {
		try {
			String name = call.getString("method");
			JSONArray types = call.optJSONArray("types");
			JSONArray args = call.optJSONArray("args");
			// A missing types array means a call with no arguments, matching a method whose only
			// parameter is the WebView.
			int count = types == null ? 0 : types.length();
			StringBuilder sign = new StringBuilder(name);
			for (int i = 0; i < count; i++) {
				sign.append('_').append(types.getString(i));
			}
			Method method = mMethods.get(sign.toString());
			if (method == null) {
				LogUtils.Logi(TAG, "no bridge method " + sign);
				return null;
			}
			Class<?>[] params = method.getParameterTypes();
			Object[] values = new Object[params.length];
			values[0] = view;
			for (int i = 1; i < params.length; i++) {
				// Parameter i takes args entry i-1, since slot 0 holds the WebView; a JSON null
				// becomes Java null before conversion.
				values[i] = convert(params[i], args.isNull(i - 1) ? null : args.get(i - 1));
			}
			Object ret = method.invoke(null, values);
			// Results are turned into text with String.valueOf, so 3 comes back as "3" and true as
			// "true".
			return ret == null ? null : String.valueOf(ret);
		} catch (Exception e) {
			LogUtils.Loge(TAG, "bridge call failed", e);
			return null;
		}
	}

	private static Object convert(Class<?> type, Object value) {
		// JSON numbers are narrowed to the parameter's type, so 2.7 for an int becomes 2; any
		// other numeric parameter gets a double.
		if (value instanceof Number) {
			Number n = (Number) value;
			if (type == int.class || type == Integer.class) {
				return n.intValue();
			} else if (type == long.class || type == Long.class) {
				return n.longValue();
			} else if (type == float.class || type == Float.class) {
				return n.floatValue();
			}
			return n.doubleValue();
		}
		if (value == null && type.isPrimitive()) {
			// A null for a primitive parameter becomes false, or zero by recursing with the
			// Integer 0 through the number branch.
			return type == boolean.class ? Boolean.FALSE : convert(type, 0);
		}
		return value;
	}
}
