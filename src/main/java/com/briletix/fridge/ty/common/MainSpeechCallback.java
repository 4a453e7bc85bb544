/*
 * Receives speech-recognizer callbacks and forwards stop, result, error and throttled volume
 * events to MainActivity. Results whose service is "food" are rewritten before they are forwarded.
 * Chinese number words become integers through a lookup table, weight units are converted to
 * kilograms, and everything is packed into JSON with rc, service, code and a semantic intent
 * holding one food entry. Other results are passed on unchanged.
 */
package com.briletix.fridge.ty.common;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.vui.recognizer.IRecognizerTalkListener;

import com.briletix.fridge.ty.main.MainActivity;
import com.briletix.fridge.ty.util.LogUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainSpeechCallback implements IRecognizerTalkListener {

    private MainActivity mainActivity;

    /**
     * Counts the volume callbacks received since the last one forwarded.
     */
    private int volumnCount;

    /**
     * Static, so it is shared by all instances; it maps the number words 零 through 一百 to 0–100,
     * with 两 as a second word for 2. Each constructor call puts the same entries again, which
     * simply overwrite the existing ones.
     */
    private static HashMap<String, Integer> mNumHashMap = new HashMap<String, Integer>();

    public MainSpeechCallback(MainActivity mainActivity) {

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

        this.mainActivity = mainActivity;
    }

    @Override
    public void onTalkStop() {
        mainActivity.onTalkStop();
        LogUtils.Logd("info", "onTalkStop()");
    }

    @Override
    public void onTalkRecordingStart() {

    }

    @Override
    public void onTalkRecordingStop() {

    }

    @Override
    public void onTalkStart() {
        LogUtils.Logd("info", "onTalkStart()");
    }

    @Override
    public void onDataDone() {
        LogUtils.Logd("info", "onDataDone()");
    }

    @Override
    public void onTalkCancel() {

    }

    @Override
    public void onTalkResult(String result) {
        // The final text result is only logged; MainActivity is fed from onTalkProtocal instead.
        LogUtils.Logd("info", "onTalkResult=" + result);
    }

    @Override
    public void onTalkProtocal(String protocal) {
        String mProtocal;
        // Only the "service" field decides the route; any other value, or a missing one, forwards
        // the text unchanged.
        if ("food".equals(JsonTool.getJsonValue(JsonTool.parseToJSONObject(protocal), "service", ""))) {
            mProtocal = transOfflineProtocalToOnlineProtocal(protocal);
        } else {
            mProtocal = protocal;
        }
        LogUtils.Logd("info", "onTalkProtocal=" + mProtocal);
        mainActivity.onTalkResult(mProtocal);
    }

    @Override
    public void onTalkParticalResult(String partialResult) {

    }

    @Override
    public void onTalkError(ErrorUtil error) {
        // Only the error's message text reaches MainActivity.
        mainActivity.onTalkError(error.message);
        LogUtils.Logd("info", "onTalkError()" + error.message);
    }

    @Override
    public void onVolumeUpdate(int volume) {
        // Forwards one volume value in three: updates 1 and 2 are dropped, the third is sent and
        // the counter resets, so MainActivity sees the last value of each group of three.
        volumnCount++;
        if (volumnCount == 3) {
            mainActivity.onTalkVolume(volume);
            volumnCount = 0;
        }
    }

    @Override
    public void onInitDone() {
        LogUtils.Logd("info", "onInitDone()");
    }

    @Override
    public void onUserDataCompile() {

    }

    @Override
    public void onUserDataCompileDone() {

    }
    
    @Override
    public void onActiveStatusChanged(int status) {
        
    }

    private String transOfflineProtocalToOnlineProtocal(String protocal) {
        String text;
        String action;
        String food;
        String number;
        String number2;
        String unit;
        String unit2;
        int getNumber;
        boolean half;
        // Null or empty input yields an empty string rather than JSON.
        if (protocal == null || protocal.equals("")) {
            return "";
        }
        JSONObject jsonObj = JsonTool.parseToJSONObject(protocal);

        text = JsonTool.getJsonValue(jsonObj, "text", "");
        action = JsonTool.getJsonValue(jsonObj, "action", "");
        food = JsonTool.getJsonValue(jsonObj, "food", "");
        number = JsonTool.getJsonValue(jsonObj, "number", "");
        number2 = JsonTool.getJsonValue(jsonObj, "number2", "");
        unit = JsonTool.getJsonValue(jsonObj, "unit", "");
        unit2 = JsonTool.getJsonValue(jsonObj, "unit2", "");
        // -1 marks that no number was given; a word that is present is looked up in mNumHashMap.
        getNumber = -1;
        if (number != null && !number.equals("")) {
            getNumber = mNumHashMap.get(number);
        }
        int getNumber2 = -1;
        if (number2 != null && !number2.equals("")) {
            getNumber2 = mNumHashMap.get(number2);
        }
        half = false;
        // Any non-null "half" value counts as half a unit; its content is not read.
        if (!jsonObj.isNull("half")) {
            half = true;
        }
        // 第二个数量换算成公斤
        double number2Kg = 0;
        double actualNumber = 0;
        // The second quantity is converted to kg only when unit2 is 两 (50 g, so divided by 20) or
        // 克 (a gram, divided by 1000); any other unit2 leaves it at 0.
        if (getNumber2 >= 0) {
            if ("两".equals(unit2)) {
                number2Kg += getNumber2 / 20.0;
            } else if ("克".equals(unit2)) {
                number2Kg += getNumber2 / 1000.0;
            }
        }
        // Each weight unit adds its count, a half unit and number2Kg, all in kg, then relabels the
        // unit as "kg". Example: number 三, unit 斤 and half, plus number2 五 with unit2 两, gives 3 ×
        // 0.5 + 0.25 + 5 / 20 = 2.0 kg.
        if ("公斤".equals(unit) || "千克".equals(unit)) {
            if (getNumber >= 0) {
                actualNumber += getNumber;
            }
            if (half) {
                actualNumber += 0.5;
            }
            actualNumber += number2Kg;
            unit = "kg";
        } else if ("斤".equals(unit)) {
            if (getNumber >= 0) {
                actualNumber += getNumber * 0.5;
            }
            if (half) {
                actualNumber += 0.25;
            }
            actualNumber += number2Kg;
            unit = "kg";
        } else if ("两".equals(unit)) {
            if (getNumber >= 0) {
                actualNumber += (double) getNumber / 20;
            }
            if (half) {
                actualNumber += 0.025;
            }
            actualNumber += number2Kg;
            unit = "kg";
        } else if ("克".equals(unit)) {
            if (getNumber >= 0) {
                actualNumber += (double) getNumber / 1000;
            }
            if (half) {
                actualNumber += 0.0005;
            }
            actualNumber += number2Kg;
            unit = "kg";
        } else {
            // For any other unit the raw count is kept and the unit is unchanged; a missing number
            // stays -1, and half and number2 are ignored.
            actualNumber = getNumber;
        }
        return transOnlineProtocal(text, action, food, actualNumber, unit);
    }

    /**
     * Builds a root with rc 0, text, a fixed service name and code set to action, plus
     * semantic.intent.foods holding one object of food, number and unit; it returns null if a
     * JSONException is raised.
     */
    private String transOnlineProtocal(String text, String action, String food, double number, String unit) {
        String ret;
        try {
            JSONObject root = new JSONObject();
            root.put("rc", 0);
            root.put("text", text);
            root.put("service", "cn.gardario.smartfridge");
            root.put("code", action);

            JSONObject semantic = new JSONObject();
            JSONObject intent = new JSONObject();
            JSONArray foods = new JSONArray();
            // foods is attached before foodObj is added; the JSON objects hold references, so the
            // later put still appears in root.toString().
            intent.put("foods", foods);
            semantic.put("intent", intent);
            root.put("semantic", semantic);

            JSONObject foodObj = new JSONObject();
            foodObj.put("food", food);
            foodObj.put("number", number);
            foodObj.put("unit", unit);
            foods.put(foodObj);

            ret = root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            ret = null;
        }

        return ret;
    }
}
