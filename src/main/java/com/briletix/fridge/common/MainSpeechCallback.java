/*
 * Receives speech recognizer events on behalf of MainActivity and forwards errors, stop events,
 * throttled volume levels and recognized results to it. A result whose "service" is "food" is
 * rewritten before forwarding. Its Chinese number words are turned into integers through a lookup
 * table. Weights given in 公斤, 千克, 斤, 两 or 克 are converted to kilograms. A new JSON reply is then
 * built with one food entry under semantic.intent.foods. Results for other services are passed on
 * unchanged.
 */
package com.briletix.fridge.common;

import android.util.Log;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.vui.recognizer.IRecognizerTalkListener;

import com.briletix.fridge.main.MainActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainSpeechCallback implements IRecognizerTalkListener{
	/**
	 * Static, so every instance shares one table, and each constructor call re-puts the same
	 * pairs. It maps 零 through 一百 to 0 through 100, with 两 also mapping to 2.
	 */
	private static HashMap<String, Integer> mNumHashMap = new HashMap<String, Integer>();
	private MainActivity mainActivity;
	/**
	 * Counts volume samples so only every third one reaches the activity.
	 */
	private int volumnCount;
	public MainSpeechCallback(MainActivity activity) {
		mNumHashMap.put("零", 0);
		mNumHashMap.put("一", 1);
		mNumHashMap.put("二", 2);
		mNumHashMap.put("两", 2);
		mNumHashMap.put("三", 3);
		mNumHashMap.put("四", 4);
		mNumHashMap.put("五", 5);
		mNumHashMap.put("六", 6);
		mNumHashMap.put("七", 7);
		mNumHashMap.put("八", 8);
		mNumHashMap.put("九", 9);
		mNumHashMap.put("十", 10);
		mNumHashMap.put("十一", 11);
		mNumHashMap.put("十二", 12);
		mNumHashMap.put("十三", 13);
		mNumHashMap.put("十四", 14);
		mNumHashMap.put("十五", 15);
		mNumHashMap.put("十六", 16);
		mNumHashMap.put("十七", 17);
		mNumHashMap.put("十八", 18);
		mNumHashMap.put("十九", 19);
		mNumHashMap.put("二十", 20);
		mNumHashMap.put("二十一", 21);
		mNumHashMap.put("二十二", 22);
		mNumHashMap.put("二十三", 23);
		mNumHashMap.put("二十四", 24);
		mNumHashMap.put("二十五", 25);
		mNumHashMap.put("二十六", 26);
		mNumHashMap.put("二十七", 27);
		mNumHashMap.put("二十八", 28);
		mNumHashMap.put("二十九", 29);
		mNumHashMap.put("三十", 30);
		mNumHashMap.put("三十一", 31);
		mNumHashMap.put("三十二", 32);
		mNumHashMap.put("三十三", 33);
		mNumHashMap.put("三十四", 34);
		mNumHashMap.put("三十五", 35);
		mNumHashMap.put("三十六", 36);
		mNumHashMap.put("三十七", 37);
		mNumHashMap.put("三十八", 38);
		mNumHashMap.put("三十九", 39);
		mNumHashMap.put("四十", 40);
		mNumHashMap.put("四十一", 41);
		mNumHashMap.put("四十二", 42);
		mNumHashMap.put("四十三", 43);
		mNumHashMap.put("四十四", 44);
		mNumHashMap.put("四十五", 45);
		mNumHashMap.put("四十六", 46);
		mNumHashMap.put("四十七", 47);
		mNumHashMap.put("四十八", 48);
		mNumHashMap.put("四十九", 49);
		mNumHashMap.put("五十", 50);
		mNumHashMap.put("五十一", 51);
		mNumHashMap.put("五十二", 52);
		mNumHashMap.put("五十三", 53);
		mNumHashMap.put("五十四", 54);
		mNumHashMap.put("五十五", 55);
		mNumHashMap.put("五十六", 56);
		mNumHashMap.put("五十七", 57);
		mNumHashMap.put("五十八", 58);
		mNumHashMap.put("五十九", 59);
		mNumHashMap.put("六十", 60);
		mNumHashMap.put("六十一", 61);
		mNumHashMap.put("六十二", 62);
		mNumHashMap.put("六十三", 63);
		mNumHashMap.put("六十四", 64);
		mNumHashMap.put("六十五", 65);
		mNumHashMap.put("六十六", 66);
		mNumHashMap.put("六十七", 67);
		mNumHashMap.put("六十八", 68);
		mNumHashMap.put("六十九", 69);
		mNumHashMap.put("七十", 70);
		mNumHashMap.put("七十一", 71);
		mNumHashMap.put("七十二", 72);
		mNumHashMap.put("七十三", 73);
		mNumHashMap.put("七十四", 74);
		mNumHashMap.put("七十五", 75);
		mNumHashMap.put("七十六", 76);
		mNumHashMap.put("七十七", 77);
		mNumHashMap.put("七十八", 78);
		mNumHashMap.put("七十九", 79);
		mNumHashMap.put("八十", 80);
		mNumHashMap.put("八十一", 81);
		mNumHashMap.put("八十二", 82);
		mNumHashMap.put("八十三", 83);
		mNumHashMap.put("八十四", 84);
		mNumHashMap.put("八十五", 85);
		mNumHashMap.put("八十六", 86);
		mNumHashMap.put("八十七", 87);
		mNumHashMap.put("八十八", 88);
		mNumHashMap.put("八十九", 89);
		mNumHashMap.put("九十", 90);
		mNumHashMap.put("九十一", 91);
		mNumHashMap.put("九十二", 92);
		mNumHashMap.put("九十三", 93);
		mNumHashMap.put("九十四", 94);
		mNumHashMap.put("九十五", 95);
		mNumHashMap.put("九十六", 96);
		mNumHashMap.put("九十七", 97);
		mNumHashMap.put("九十八", 98);
		mNumHashMap.put("九十九", 99);
		mNumHashMap.put("一百", 100);
		mainActivity=activity;
	}

	@Override
	public void onActiveStatusChanged(int status) {
		
	}

	@Override
	public void onDataDone() {
		Log.e("info", "onDataDone()");
		
	}

	@Override
	public void onInitDone() {
		Log.e("info", "onInitDone()");
	}

	@Override
	public void onTalkCancel() {
	}

	@Override
	public void onTalkError(ErrorUtil error) {
		mainActivity.onTalkError(error.message);
		Log.e("info", "onTalkError()"+error.message);
	}

	@Override
	public void onTalkParticalResult(String partialResult) {
		
	}

	@Override
	public void onTalkProtocal(String protocal) {
		String mProtocal;
		// Only the "service" value is read here; the full protocol text is handed on either as it
		// is or converted.
		String service = JsonTool.getJsonValue(JsonTool.parseToJSONObject(protocal), "service", "");
		if ("food".equals(service)) {
			mProtocal=transOfflineProtocalToOnlineProtocal(protocal);
		} else {
			mProtocal=protocal;
		}
		Log.e("info", "onTalkProtocal="+mProtocal);
		mainActivity.onTalkResult(mProtocal);
	}

	@Override
	public void onTalkRecordingStart() {
		
	}

	@Override
	public void onTalkRecordingStop() {
	}

	@Override
	public void onTalkResult(String protocal) {
		Log.e("info", "onTalkResult="+protocal);
	}

	@Override
	public void onTalkStart() {
		Log.e("info", "onTalkStart()");
	}

	@Override
	public void onTalkStop() {
		mainActivity.onTalkStop();
		Log.e("info", "onTalkStop()");
	}

	@Override
	public void onUserDataCompile() {
		
	}

	@Override
	public void onUserDataCompileDone() {
		
	}

	@Override
	public void onVolumeUpdate(int volume) {
		// Calls one and two are dropped; the third forwards its volume and resets the counter, so
		// the activity sees samples 3, 6, 9 and so on.
		volumnCount++;
		if (volumnCount == 3) {
			mainActivity.onTalkVolume(volume);
			volumnCount = 0;
		}
	}
	private String transOfflineProtocalToOnlineProtocal(String protocal) {
		// Empty or null input yields an empty string without building any JSON.
		if (protocal == null || protocal.equals("")) {
			return "";
		}
		JSONObject oProtocal = JsonTool.parseToJSONObject(protocal);
		String text = JsonTool.getJsonValue(oProtocal, "text", "");
		String action = JsonTool.getJsonValue(oProtocal, "action", "");
		String food = JsonTool.getJsonValue(oProtocal, "food", "");
		String numString = JsonTool.getJsonValue(oProtocal, "number", "");
		String numString2 = JsonTool.getJsonValue(oProtocal, "number2", "");

		String unitText = JsonTool.getJsonValue(oProtocal, "unit", "");
		String unitText2 = JsonTool.getJsonValue(oProtocal, "unit2", "");
		
		// -1 marks that no number word was given, so each unit branch below skips adding a count.
		int num = -1;
		if (numString != null && !numString.equals("")) {
			num = mNumHashMap.get(numString);
		}

		int num2 = -1;
		if (numString2 != null && !numString2.equals("")) {
			num2 = mNumHashMap.get(numString2);
		}

		boolean half = false;
		// Any non-null "half" key adds half of the main unit, whatever its value.
		if (!oProtocal.isNull("half")) {
			half = true;
		}
		double number = 0;
		String unit = "";
		double deltaKg = 0;
		// The second quantity counts only in 两 (1/20 kg) or 克 (1/1000 kg); any other unit2 adds
		// nothing. For example, number2 二 with unit2 两 adds 2/20 = 0.1 kg.
		if (num2 >= 0) {
			if ("两".equals(unitText2)) {
				deltaKg += (double) num2 / 20;
			} else if ("克".equals(unitText2)) {
				deltaKg += (double) num2 / 1000;
			}
		}
		// For example, 一公斤二两 gives num 1 and deltaKg 0.1, so number is 1.1 kg.
		if ("公斤".equals(unitText)
				|| "千克".equals(unitText)) {
			if (num >= 0) {
				number += num;
			}

			if (half) {
				number += 0.5;
			}
			number += deltaKg;
			unit = "kg";
		} else if ("斤".equals(unitText)) {
			if (num >= 0) {
				number += (double) num * 0.5;
			}
			if (half) {
				number += 0.25;
			}
			number += deltaKg;
			unit = "kg";
		} else if ("两".equals(unitText)) {
			if (num >= 0) {
				number += (double) num / 20;
			}
			if (half) {
				number += 0.025;
			}
			number += deltaKg;
			unit = "kg";
		} else if ("克".equals(unitText)) {
			if (num >= 0) {
				number += (double) num / 1000;
			}
			if (half) {
				number += 0.0005;
			}
			number += deltaKg;
			unit = "kg";
		} else {
			// For a unit that is not a weight, the raw count is kept, which is -1 when no number
			// word was given. The unit text is passed as it is, and half and the second quantity
			// are ignored.
			number = num;
			unit = unitText;
		}
		return transOnlineProtocal(text, action, food, number, unit);

	}
	/**
	 * Builds the reply with rc 0 and a fixed service name. The action goes in under "code", and
	 * the food, amount and unit are stored as the only element of semantic.intent.foods.
	 */
	private String transOnlineProtocal(String text, String code, String food,
			double number, String unit) {
		try {
			JSONObject returnJson = new JSONObject();
			returnJson.put("rc", 0);
			returnJson.put("text", text);
			returnJson.put("service", "cn.gardario.smartfridge");
			returnJson.put("code", code);
			JSONObject semantic = new JSONObject();
			JSONObject intent = new JSONObject();
			JSONArray foods = new JSONArray();
			intent.put("foods", foods);
			semantic.put("intent", intent);
			returnJson.put("semantic", semantic);
			JSONObject foodInstrance = new JSONObject();
			foodInstrance.put("food", food);
			foodInstrance.put("number", number);
			foodInstrance.put("unit", unit);
			foods.put(foodInstrance);
			return returnJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException, so onTalkProtocal then passes null to the activity.
		return null;
	}

}
