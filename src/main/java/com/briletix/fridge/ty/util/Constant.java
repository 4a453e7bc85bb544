/*
 * Holds process-wide app state and helpers as static members: server endpoint strings, fridge
 * model strings, image-loading options, and a list of bound devices that each carry a selection
 * flag. Callers fill and update DevIntList through updateMapDevList and the refresh methods, which
 * match entries by serial number or by device ID. Selection is written by setSelectDevById or by
 * the isSelect argument of updateMapDevList. It is read by getSelectDevId,
 * getCurDataBodyDevStatus, getCurdeviceInstance and getCurFragmentBySelect. getCurFragmentBySelect
 * turns the selected entry's model string into a screen fragment through getFragmentByType, and
 * marks a fallback entry as selected when none is marked.
 */
package com.briletix.fridge.ty.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.briletix.fridge.fragment.Bd515Fragment;
import com.briletix.fridge.fragment.FridgeFragment246E;
import com.briletix.fridge.fragment.FridgeFragment262;
import com.briletix.fridge.fragment.FridgeFragment278_248_251_235_260;
import com.briletix.fridge.fragment.FridgeFragment303_302;
import com.briletix.fridge.fragment.FridgeFragment310_311;
import com.briletix.fridge.fragment.FridgeFragment330;
import com.briletix.fridge.fragment.FridgeFragment401_403;
import com.briletix.fridge.fragment.FridgeFragment436;
import com.briletix.fridge.fragment.FridgeFragment516;
import com.briletix.fridge.fragment.FridgeFragment530_531_646;
import com.briletix.fridge.fragment.FridgeFragment565_645;
import com.briletix.fridge.fragment.FridgeFragment620;
import com.briletix.fridge.fragment.FridgeFragment640_535_536;
import com.briletix.fridge.fragment.FridgeFragment642;
import com.briletix.fridge.fragment.Jc165Fragment;
import com.briletix.fridge.ty.devicebind.deviceInstance;
import com.briletix.fridge.ty.devicebind.deviceItem;
import com.briletix.fridge.ty.devicebind.familyItem;
import com.briletix.fridge.ty.research.researchDataBodyDevStatus;
import com.briletix.fridge.ty.slkdata.DataBodyDevStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static, so all of this state is one copy per process, shared by every caller
 * that touches it.
 */
public class Constant {
	public static long sessionTime;
	public static String sessionid;
	public static String deviceid;
	/**
	 * Starts as the 620 model string and is overwritten by setSelectDevById with the devType of
	 * the entry it selects.
	 */
	public static String fridgeType = "BCD-620WKGDZV";
	public static String username = "";
	public static  String fridgeid = "87484953caff";
	public static String appid="YOUR_APP_ID";
	/**
	 * Most endpoints below begin with the same text as BASE_URL but are written out in full rather
	 * than built from it, so a host or port change has to be made in each string separately.
	 */
	public static final String BASE_URL = "http://test.fridge-api.example:8080/apps/";
	public static final String NUTRITION_TYPE = "http://test.fridge-api.example:8080/fridge/app/mobiletypeanalyse.html?";
	public static final String NUTRITION_ELEMENT = "http://test.fridge-api.example:8080/fridge/app/mobileelementanalyse.html?";
	public static final String FOOD_SHOW_URL = "http://test.fridge-api.example:8080/apps/cate/typeList";
	public static final String TANE_COOKBOOK_URL = "http://test.fridge-api.example:8080/apps/guc/listCls";
	public static final String TANE_COOKBOOK_NEW_URL = "http://test.fridge-api.example:8080/apps/guc/clsListTwo";
	public static final String HOT_ACTIVITY_URL = "http://test.fridge-api.example:8080/apps/guc/activityList";
	public static final String FOOD_SHOW_BANNER_URL = "http://test.fridge-api.example:8080/apps/opus/banner";
	public static final String FOOD_ITEM_SHOW_URL = "http://test.fridge-api.example:8080/apps/cate/opusList";
	public static final String FOOD_ITME_NEW_SHOW_URL = "http://test.fridge-api.example:8080/apps/guc/OpusPageList";
	public static final String FOOD_COMMENT_URL = "http://test.fridge-api.example:8080/apps/cate/details";
	public static final String FOOD_SHOW_PRAISE_URL = "http://test.fridge-api.example:8080/apps/cate/addThumbup";
	public static final String FOOD_SHOW_ADD_COMMENT_URL = "http://test.fridge-api.example:8080/apps/cate/addComment";
	public static final String UGC_PHOTO_URL = "http://test.fridge-api.example:8080/ugc/addUgc";	
	public static final String FOOD_SHOW_TOPIC_URL = "http://test.fridge-api.example:8080/apps/guc/activityDetailsOpus";
	public static final String TOPIC_COOKLIST_URL = "http://test.fridge-api.example:8080/apps/guc/activityDetails";
	public static final String COOK_BROWSER_URL = "http://test.fridge-api.example:8080/apps/guc/collectImg";
	public static final String WEIGHT_ADD_URL = "http://test.fridge-api.example:8080/awe/specialzone/weight/addfood";
	public static final String ORDER_LIST_URL = "http://test.fridge-api.example:8080/buy/addBuyInfo";
	public static final String COMMENT_QUERY_URL = "http://test.fridge-api.example:8080/apps/comment/commentlist";
	public static final String WINEINFO_LIST = "http://test.fridge-api.example:8080/apps/wine/infoList";
	public static final String BEAUTY_LIST = "http://test.fridge-api.example:8080/apps/wine/mealList";
	public static final String MY_UGC_COLLECT_URL = "http://test.fridge-api.example:8080/apps/guc/myCollect";
	public static final String MY_UGC_COLLECT_DELETE_URL = "http://test.fridge-api.example:8080/apps/guc/deleteMyCollect";
	public static final String UNFIRE_INFO_URL = "http://test.fridge-api.example:8080/apps/unfire/details";
	public static final String UNFIRE_LIST_URL = "http://test.fridge-api.example:8080/apps/unfire/list";
	public static final String UGC_COLLECTED_URL = "http://test.fridge-api.example:8080/apps/guc/addcollect";
	public static final String UGC_UNCOLLECTED_URL = "http://test.fridge-api.example:8080/apps/guc/cancelcollect";
	public static final String UGC_COLLECTED_QUERY_URL = "http://test.fridge-api.example:8080/apps/guc/getcollect";
	public static final String UGC_ITEM_DELETE = "http://test.fridge-api.example:8080/apps/guc/delete";
	public static final String UGC_ITEM_DETAIL = "http://test.fridge-api.example:8080/apps/guc/details";
	public static final String UGC_UPLOAD = "http://test.fridge-api.example:8080/apps/guc/add";
	public static final String FOOD_SHOW_UPLOAD_URL = "http://test.fridge-api.example:8080/apps/cate/add";
	public static final String UGC_UPLOAD_LABEL_URL = "http://test.fridge-api.example:8080/apps/guc/clsListGetAdd";
	public static final String UGC_LABEL_URL = "http://test.fridge-api.example:8080/apps/guc/clsListGet";
	public static final String UGC_LIST = "http://test.fridge-api.example:8080/apps/guc/list";
	public static final String UGC_LIST_COUNT = "http://test.fridge-api.example:8080/apps/guc/count";
	public static final String PERSON_FOODSHOW_URL = "http://test.fridge-api.example:8080/apps/cate/useropusList";
	public static final String PERSON_FOODSHOW_ITEM_URL = "http://test.fridge-api.example:8080/apps/cate/idopusDetails";
	public static final String PERSON_COOKBOOK_URL = "http://test.fridge-api.example:8080/apps/guc/userCookbook";
	public static final String PERSON_ATTENTION_URL = "http://test.fridge-api.example:8080/ids/apps/getFansNum";
	public static final String WEIGHT_SPECIAL_URL = "http://test.fridge-api.example:8080/awe/specialzone/weight/selectlist";
	public static final String WEIGHT_INFO_URL = "http://test.fridge-api.example:8080/awe/specialzone/weight/getfoods";
	public static final String UNFREEZE_SET_URL = "http://test.fridge-api.example:8080/mfridge/user/reservunfreeze";
	public static final String UNFREEZE_QUERY_URL = "http://test.fridge-api.example:8080/mfridge/user/getunfreeze";
	public static final String UNFREEZE_CANCEL_URL = "http://test.fridge-api.example:8080/mfridge/user/cancleunfreeze";
	public static final String PERSON_RELATION_SHIP_URL = "http://test.fridge-api.example:8080/ids/apps/setRelation";
	public static final String PERSON_RELATION_GET_URL = "http://test.fridge-api.example:8080/ids/apps/getRelation";
	/**
	 * Two distinct int codes, 0 and 1, for callers to tell the two relation kinds apart.
	 */
	public static final int FollowType = 0;
	public static final int FanType = 1;
	
	
	public static final String SERVER_URL = "http://test.fridge-api.example:8080/fridge/";
	public static final String THIRD_PART_URL = "http://admin.izhangchu.com/HandheldKitchen/api/fridge/";
	public static final String MANU_URL = "http://i.fridge-api.example:8080/fridge/";

	public static final String BANNER_PAGE_URL = "http://test.fridge-api.example:8080/banner/getList";

	public static final String PHOTO_URL = "http://test.fridge-api.example:8080/fridgeimage/photo/";
	public static final String REMIND_OLDMAN_URL = "http://test.fridge-api.example:8080/medical/getuserdrugs";
	public static final String REMIND_ADDDRUG_URL = "http://test.fridge-api.example:8080/medical/adduserdrug";
	public static final String REMIND_DELDRUG_URL = "http://test.fridge-api.example:8080/medical/deleteuserdrug";
	public static final String BIND_URL = "http://test.fridge-api.example:8080/mfridge/user/bind";
	public static final String UNBIND_URL = "http://test.fridge-api.example:8080/mfridge/user/unbind";
	public static final String REFESHBIND_URL = "http://test.fridge-api.example:8080/mfridge/user/resetfridgeid";
	public static final String FAN_COUNT = "http://test.fridge-api.example:8080/ids/apps/getFansNum";
	/**
	 * Model strings compared with equals in getFragmentByType, so the exact spelling, including
	 * any "(E)" suffix or slash, must match what CommonUtil.getFridgeType returns for a serial.
	 */
	public static final String FRIDGE_TYPE_620WKGDZV = "BCD-620WKGDZV";
	public static final String FRIDGE_TYPE_565WKGZM = "BCD-565WKGZM";
	public static final String FRIDGE_TYPE_565WKGPZM = "BCD-565WKGPZM";
	public static final String FRIDGE_TYPE_645WKZM = "BCD-645WKZM";
	public static final String FRIDGE_TYPE_645WKPZM = "BCD-645WKPZM";
	public static final String FRIDGE_TYPE_639WKZM = "BCD-639WKZM";
	public static final String FRIDGE_TYPE_642WKDZV = "BCD-642WKDZV";
	public static final String FRIDGE_TYPE_330WGZM = "BCD-330WGZM";
	public static final String FRIDGE_TYPE_330WTZV = "BCD-330WTZV";
	public static final String FRIDGE_TYPE_330WGPZM = "BCD-330WGPZM";
	public static final String FRIDGE_TYPE_316WPZM = "BCD-316WPZM";
	public static final String FRIDGE_TYPE_310WZM = "BCD-310WZM";
	public static final String FRIDGE_TYPE_311WZM = "BCD-311WZM";
	public static final String FRIDGE_TYPE_308WPZME = "BCD-308WPZM(E)";
	public static final String FRIDGE_TYPE_303WTZME = "BCD-303WTZM(E)";
	public static final String FRIDGE_TYPE_302WTZM = "BCD-302WTZM";
	public static final String FRIDGE_TYPE_246WTZME = "BCD-246WTZM(E)";
	public static final String FRIDGE_TYPE_278WTGZV = "BCD-278WTGZV";
	public static final String FRIDGE_TYPE_278WTGZVA = "BCD-278WTGZVA";
	public static final String FRIDGE_TYPE_248WTZM = "BCD-248WTZM";
	public static final String FRIDGE_TYPE_251WTGZM = "BCD-251WTGZM";
	public static final String FRIDGE_TYPE_251WTZM = "BCD-251WTZM";
	public static final String FRIDGE_TYPE_235TGZME = "BCD-235TGZM(E)";
	/**
	 * Unlike its neighbours, this value is a combined string with a slash, so only an input
	 * holding that whole text matches it.
	 */
	public static final String FRIDGE_TYPE_215TZME = "BCD-215TZM(E)/235TGZM(E)";
	public static final String FRIDGE_TYPE_260WTGPZM = "BCD-260WTGPZM";
	public static final String FRIDGE_TYPE_260WTGZM = "BCD-260WTGZM";
	public static final String FRIDGE_TYPE_230WTGZME = "BCD-230WTGZM(E)";
	public static final String FRIDGE_TYPE_401WGPZV = "BCD-401WGPZV";
	public static final String FRIDGE_TYPE_403WTPZV = "BCD-403WTPZV";
	public static final String FRIDGE_TYPE_640WKGPZM = "BCD-640WKGPZM";
	public static final String FRIDGE_TYPE_535WKGZM = "BCD-535WKGZM";
	public static final String FRIDGE_TYPE_535WKGPZM = "BCD-535WKGPZM";
	public static final String FRIDGE_TYPE_535WKZME = "BCD-535WKZM(E)";
	public static final String FRIDGE_TYPE_536WKPZM = "BCD-536WKPZM";
	public static final String FRIDGE_TYPE_532WKZM = "BCD-532WKZM";
	public static final String FRIDGE_TYPE_533WKGZL = "BCD-533WKGZL";
	public static final String FRIDGE_TYPE_525WKZME = "BCD-525WKZM(E)";
	public static final String FRIDGE_TYPE_529WKGPZME = "BCD-529WKGPZM(E)";
	public static final String FRIDGE_TYPE_530WGPZV = "BCD-530WGPZV";
	public static final String FRIDGE_TYPE_531WTPZV = "BCD-531WTPZV";
	public static final String FRIDGE_TYPE_646WGPZV = "BCD-646WGPZV";
	public static final String FRIDGE_TYPE_631WTPZV = "BCD-631WTPZV";
	public static final String FRIDGE_TYPE_436WGPZM = "BCD-436WGPZM";
	public static final String FRIDGE_TYPE_436WTZM = "BCD-436WTZM";
	public static final String FRIDGE_TYPE_516WKZME = "BCD-516WKZM(E)";
	public static final String FRIDGE_TYPE_655WKPZME = "BCD-655WKPZM(E)";
	public static final String FRIDGE_TYPE_262TGEZM = "BCD-262TGEZM(E)";
	public static final String FRIDGE_TYPE_319WTZVE = "BCD-319WTZV(E)";
	public static final String FRIDGE_TYPE_325WTZVE = "BCD-325WTZV(E)";
	public static final String FRIDGE_TYPE_165GZM = "JC-165GZM";
	public static final String FRIDGE_TYPE_515DKEZM = "BD/BC-515DKEZM";
	
	public static   boolean have_new_version = false;
	/**
	 * Computed once, when the class is first loaded, from the external storage root plus a fixed
	 * subpath; it does not follow later changes to storage.
	 */
	public static final String CACHE_DIR = Environment.getExternalStorageDirectory()
			.toString() + "/midea/cache_pic";

	/**
	 * Unbuilt and mutable, so any caller that changes this shared builder changes it for every
	 * later caller that builds from it. It is set up the same way as options below: memory and
	 * disk caching (the second pair of calls only sets them again), identity processors,
	 * power-of-two downsampling, ARGB_8888, and display posted to the main looper.
	 */
	public static DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
	.cacheOnDisk(true)
	.cacheInMemory(true)
	.resetViewBeforeLoading(false)
	.cacheInMemory(true).cacheOnDisk(true)
	.preProcessor(new BitmapProcessor() {
		// Returns the bitmap it is given, so this step leaves the decoded image as it is.
		public Bitmap process(Bitmap bitmap) {
			return bitmap;
		}
	}).postProcessor(new BitmapProcessor() {
		// Also an identity step; the displayed bitmap is the same one the decoder produced.
		public Bitmap process(Bitmap bitmap) {
			return bitmap;
		}
	}).extraForDownloader(null).considerExifParams(false)
	.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	.bitmapConfig(Bitmap.Config.ARGB_8888)
	.decodingOptions(
			new BitmapFactory.Options())
			.displayer(new SimpleBitmapDisplayer())
			.handler(new Handler(Looper.getMainLooper()));
	/**
	 * Built once from settings identical to builder, ready to pass straight to the image loader.
	 * The Handler is tied to the main looper explicitly, so class loading may happen on any
	 * thread.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheOnDisk(true)
	.cacheInMemory(true)
	.resetViewBeforeLoading(false)
	.cacheInMemory(true).cacheOnDisk(true)
	.preProcessor(new BitmapProcessor() {
		// Identity pre-processor, as in builder.
		public Bitmap process(Bitmap bitmap) {
			return bitmap;
		}
	}).postProcessor(new BitmapProcessor() {
		// Identity post-processor, as in builder.
		public Bitmap process(Bitmap bitmap) {
			return bitmap;
		}
	}).extraForDownloader(null).considerExifParams(false)
	.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	.bitmapConfig(Bitmap.Config.ARGB_8888)
	.decodingOptions(
			new BitmapFactory.Options())
			.displayer(new SimpleBitmapDisplayer())
			.handler(new Handler(Looper.getMainLooper())).build();
 	/**
 	 * Known devices, each paired with its model string, status data and selection flag.
 	 * setSelectDevById leaves only matching entries selected. updateMapDevList with isSelect true
 	 * clears every other entry before marking or appending its own.
 	 */
 	public static List<deviceInstance> DevIntList = new ArrayList<deviceInstance>();
	/**
	 * Stays free of duplicate family IDs only as long as entries are added through
	 * addItemToFamily.
	 */
	public static List<familyItem> FamilyList = new ArrayList<familyItem>();
	/**
	 * Scans the whole list and appends only if no entry has the same family ID, so a repeated ID
	 * is dropped, not replaced. temp and its family ID must be non-null for the equals call.
	 */
	public static void addItemToFamily(familyItem temp){
		boolean isHave = false;
		for(int i=0; i<FamilyList.size();i++){
			if(FamilyList.get(i).getFamilyID().equals(temp.getFamilyID())){
				isHave = true;
			}
		}
		if(!isHave){
			FamilyList.add(temp);
		}
	}
	
	/**
	 * Compares the given string against each family ID and returns isParent of the last matching
	 * entry; with no match, or an empty list, the result is false.
	 */
	public static boolean isDevCanEditByDevId(String deviceId){
		boolean flag = false;
		for(int i=0; i<FamilyList.size();i++){
			if(FamilyList.get(i).getFamilyID().equals(deviceId)){
				flag = FamilyList.get(i).isParent();
			}
		}
		return flag;
	}
	
	/**
	 * Evaluates to 300000 (5*60*1000), and first_time to 60000; both are mutable statics, not
	 * constants.
	 */
	public static int time = 5*60*1000;
	public static int first_time = 1*60*1000;
	public static boolean isSlkLogin = false;
	public static boolean freshControl = false;
	public static boolean isRename = false;
	/**
	 * context must be an Activity, because it is cast to one to reach the window's decor view
	 * token. A null InputMethodManager makes the call do nothing, and flag 0 asks for no special
	 * hide behaviour.
	 */
	public static void collapseSoftInputMethod(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(	((Activity) context).getWindow()
					.getDecorView().getWindowToken(), 0);
	}
	
	/**
	 * str must be non-null. Four characters are first swapped for their ASCII counterparts [, ], !
	 * and :, then the two characters in the regex class are deleted, then trim strips leading and
	 * trailing characters up to U+0020. trim does not strip the ideographic space, which ToDBC
	 * handles instead.
	 */
	public static String stringFilter(String str){   
		String con = str.replaceAll("\u3010", "[").replaceAll("\u3011", "]").replaceAll("\uff01",
				"!").replaceAll("\uff1a", ":");
		String regEx = "[\u300e\u300f]";   
		Pattern  p   =   Pattern.compile(regEx);     
		Matcher  m   =   p.matcher(con);     
		return   m.replaceAll("").trim();  
	}   
	// Converts full-width characters to their half-width forms
	public static String ToDBC(String input){
		// Works on a copy of the characters, so input itself is untouched; input must be non-null.
		char[] c = input.toCharArray();  
				for (int i = 0; i < c.length; i++) {  
					// 12288 is U+3000, the ideographic space, and it maps to ASCII space 32;
					// continue skips the range test below for it.
					if (c[i] == 12288) {  
						c[i] = (char) 32;  
						continue;  
					}if (c[i]>65280&& c[i]<65375)      
					{   
						c[i] = (char) (c[i] - 65248);    
					}
				}  
				return new String(c);  
	}   
	  /**
	   * Keys entries by serial number, not device ID. The model string is derived from the serial
	   * first, and an unknown model stops the method before the list changes. On a match it
	   * replaces the stored item and model. With isSelect false, no selection flag is touched.
	   * With isSelect true, the match is selected and every other entry is cleared. A serial seen
	   * for the first time is appended with the given flag.
	   */
	  public static void updateMapDevList(deviceItem fridgeItem, boolean isSelect){
		  boolean isAdd = false;
		  if(fridgeItem != null && fridgeItem.getDeviceID() != null){
			  String mfridgeType = CommonUtil.getFridgeType(fridgeItem.getDeviceSN());
			  // CommonUtil.getFridgeType returning null or an empty string means the serial maps
			  // to no known model, and such a device is never added.
			  if(mfridgeType == null || mfridgeType.equals("")){
				  Log.i("fridgeType==", "null");
				  return;
			  }
			  for(int i=0; i<DevIntList.size();i++){
				  if(DevIntList.get(i).getDevItem().getDeviceSN().equals(fridgeItem.getDeviceSN())){
					  DevIntList.get(i).setDevType(mfridgeType);
					  DevIntList.get(i).setDevItem(fridgeItem);
					  isAdd = true;
					  if(isSelect){
						  DevIntList.get(i).setisSelect(isSelect);
					  }
				  }else{
					  // Clearing the others happens in the same pass, so an entry appended below
					  // with isSelect true ends up as the only selected entry.
					  if(isSelect){
					  DevIntList.get(i).setisSelect(false);
					  }
				  }
			  }
			  if(!isAdd){
				  deviceInstance temp = new deviceInstance();
				  temp.setDevItem(fridgeItem);
				  temp.setDevType(mfridgeType);
				  temp.setisSelect(isSelect);
				  DevIntList.add(temp);
			  }
		  }else{
			  LogUtils.Logi("updateMapDevList", "实例为空");
		  }
	  }
	  
	  /**
	   * Changes the ID on the first entry whose current ID equals preId and stops there; with no
	   * match nothing changes. The item object is changed in place, so any other holder of that
	   * item sees the new ID.
	   */
	  public static void refreshDevId(String preId, String curId){
		  for(int i=0; i<DevIntList.size();i++){
			  if(DevIntList.get(i).getDevItem().getDeviceID().equals(preId)){
				  LogUtils.Logi("slk refreshDevId", "preId=="+DevIntList.get(i).getDevItem().getDeviceID());
				  DevIntList.get(i).getDevItem().setDeviceID(curId);
				  LogUtils.Logi("slk refreshDevId", "curId=="+DevIntList.get(i).getDevItem().getDeviceID());
				  break;
			  }
		  }
	  }
	  
	  /**
	   * Sets the online flag on the first entry whose ID equals devId. getCurFragmentBySelect
	   * reads this flag when it has to pick a fallback device.
	   */
	  public static void refreshDevStatus(String devId, boolean status){
		  for(int i=0; i<DevIntList.size();i++){
			  if(DevIntList.get(i).getDevItem().getDeviceID().equals(devId)){
				  LogUtils.Logi("slk refreshDevStatus", "preSta=="+DevIntList.get(i).getDevItem().isOnline());
				  DevIntList.get(i).getDevItem().setOnline(status);
				  LogUtils.Logi("slk refreshDevStatus", "curSta=="+DevIntList.get(i).getDevItem().isOnline());
				  break;
			  }
		  }
	  }
	  
	  /**
	   * Stores the status on the first entry with a matching ID. mDataBodyDevStatus must be
	   * non-null, because its toString is called in the log line before it is stored.
	   */
	  public static void refreshDevDataBodyDevStatus(
			  DataBodyDevStatus mDataBodyDevStatus, String devId){
		  for(int i=0; i<DevIntList.size();i++){
			  if(DevIntList.get(i).getDevItem().getDeviceID().equals(devId)){
				  LogUtils.Logi("slk refreshDevDataBodyDevStatus", "mDataBodyDevStatus=="+mDataBodyDevStatus.toString());
				  DevIntList.get(i).setDevDataBodyDevStatus(mDataBodyDevStatus);
				  break;
			  }
		  }
	  }
	  
	  /**
	   * Same lookup as refreshDevDataBodyDevStatus, but stores into the instance's separate
	   * research status slot. The argument must again be non-null, for the same logging reason.
	   */
	  public static void refreshDevDataBodyDevStatus_research(
			  researchDataBodyDevStatus mDataBodyDevStatus, String devId){
	  	  for(int i=0; i<DevIntList.size();i++){
	   	  if(DevIntList.get(i).getDevItem().getDeviceID().equals(devId)){
	   		  LogUtils.Logi("slk refreshDevDataBodyDevStatus", "mDataBodyDevStatusresearch=="+mDataBodyDevStatus.toString());
	   		  DevIntList.get(i).setresearchDevDataBodyDevStatus(mDataBodyDevStatus);
	   		  break;
	   	  }
	   }
	}
	  
	  /**
	   * Returns the status of the first selected entry, which is null if none is selected or if no
	   * status has been stored for it yet.
	   */
	  public static DataBodyDevStatus getCurDataBodyDevStatus(){
		  DataBodyDevStatus mDataBodyDevStatus = null;
		  for(int i=0; i<DevIntList.size();i++){
			  if(DevIntList.get(i).isSelect == true){
				  mDataBodyDevStatus = DevIntList.get(i).getDevDataBodyDevStatus();
				  LogUtils.Logi("slk getCurDataBodyDevStatus", "mDataBodyDevStatus=="+mDataBodyDevStatus);
				  break;
			  }
		  }
		  return mDataBodyDevStatus;
	  }
	  
	  /**
	   * Visits every entry: matches are selected and all others are cleared. If several entries
	   * share the ID, fridgeType ends up with the last match's model. If none match, every entry
	   * is left unselected and fridgeType keeps its old value.
	   */
	  public static void setSelectDevById(String devId){
		  for(int i=0; i<DevIntList.size();i++){
			  if(DevIntList.get(i).getDevItem().getDeviceID().equals(devId)){
				  LogUtils.Logi("I+ set select id", devId);
				  DevIntList.get(i).setisSelect(true);
				  fridgeType = DevIntList.get(i).devType;
			  }else{
			  DevIntList.get(i).setisSelect(false);
			  }
		  }
	  }
	  
	  /**
	   * Returns the first selected entry's ID, or an empty string when nothing is selected or the
	   * list is empty.
	   */
	  public static String getSelectDevId(){
		  String temp = "";
		  for(int i=0; i<DevIntList.size();i++){
			  if(DevIntList.get(i).getisSelect()){
				  temp = DevIntList.get(i).getDevItem().getDeviceID(); 
				  LogUtils.Logi("I+ get select id---", temp);
				  break;
			  }
		  }
		  LogUtils.Logi("I+ get select id", temp);
		  return temp;
	  }
	  
	  /**
	   * Removes entries whose ID matches, rather than only clearing their flag. If the removed
	   * entry was the selected one, nothing is selected afterward, and the next
	   * getCurFragmentBySelect picks a fallback.
	   */
	  public static void resetDevSelect(String devId){
		  for(int i=0; i<DevIntList.size();i++){
			  if(DevIntList.get(i).getDevItem().getDeviceID().equals(devId)){
				  DevIntList.remove(i);
			  }
		  }
	  }
	  
	  /**
	   * Renames every entry with a matching ID, as there is no break; the item is changed in
	   * place.
	   */
	  public static void renameDev(String devId, String newName){
		  for(int i=0; i<DevIntList.size();i++){
			  if(DevIntList.get(i).getDevItem().getDeviceID().equals(devId)){
				  DevIntList.get(i).getDevItem().setDeviceName(newName);
			  }
		  }
	  }

	/**
	 * Picks the device in three steps: the first selected entry, else the first entry marked
	 * online, else entry 0. The two fallbacks also call setSelectDevById, so later reads of the
	 * selection agree with the returned fragment. For example, with A offline and B online and
	 * neither selected, B's fragment is returned and B becomes selected. An empty list, or a model
	 * getFragmentByType does not know, yields null.
	 */
	public static Fragment getCurFragmentBySelect(){
		Fragment temp = null;
		boolean isget = false;
		for(int i=0; i<DevIntList.size();i++){
			if(DevIntList.get(i).getisSelect()){
				temp = getFragmentByType(DevIntList.get(i).getDevType(),DevIntList.get(i) );
				isget = true;
				break;
			}
		}
		if(!isget){
			boolean isSet = false;
			for(int i=0; i<DevIntList.size();i++){
				if(DevIntList.get(i).getDevItem().isOnline()){
					temp = getFragmentByType(DevIntList.get(i).getDevType(),DevIntList.get(i) );
					setSelectDevById(DevIntList.get(i).getDevItem().getDeviceID());
					isSet = true;
					break;
				}
			}
			if(!isSet && !DevIntList.isEmpty()){
				temp = getFragmentByType(DevIntList.get(0).getDevType(), DevIntList.get(0));
				setSelectDevById(DevIntList.get(0).getDevItem().getDeviceID());
			}
			return temp;
		}
		return temp;
	}
	
	/**
	 * Returns the selected entry's model string, or an empty string when none is selected.
	 */
	public static String getCurdeviceTypeBySelect(){
		String temp = "";
		for(int i=0; i<DevIntList.size();i++){
			if(DevIntList.get(i).getisSelect()){
				temp = DevIntList.get(i).devType;
				break;
			}
		}
		return temp;
	}
	
	/**
	 * Never returns null: with no selected entry, the caller gets a fresh, empty deviceInstance
	 * instead of a list element, so changes to it do not reach DevIntList.
	 */
	public static deviceInstance getCurdeviceInstance(){
		deviceInstance temp = new deviceInstance();
		for(int i=0; i<DevIntList.size();i++){
			if(DevIntList.get(i).getisSelect()){
				temp = DevIntList.get(i);
				break;
			}
		}
		return temp;
	}

	  /**
	   * Maps an exact model string to a new fragment instance, creating a fresh one on each call.
	   * For example, "BCD-319WTZV(E)" falls into the 330 group. A null or unlisted model matches
	   * no branch and returns null.
	   */
	  public static Fragment getFragmentByType(String mfridgeType, deviceInstance data){
		  Fragment f = null;
		  if(FRIDGE_TYPE_620WKGDZV.equals(mfridgeType)){		
				f = new FridgeFragment620();
			}
			else
				if(FRIDGE_TYPE_565WKGZM.equals(mfridgeType)||FRIDGE_TYPE_565WKGPZM.equals(mfridgeType)||FRIDGE_TYPE_645WKZM.equals(mfridgeType)||FRIDGE_TYPE_645WKPZM.equals(mfridgeType)||FRIDGE_TYPE_639WKZM.equals(mfridgeType)){
					f = new FridgeFragment565_645();
				}else
					if(FRIDGE_TYPE_642WKDZV.equals(mfridgeType)){
						f = new FridgeFragment642();
					}else
						if(FRIDGE_TYPE_330WGZM.equals(mfridgeType)||FRIDGE_TYPE_330WTZV.equals(mfridgeType)||FRIDGE_TYPE_330WGPZM.equals(mfridgeType)||FRIDGE_TYPE_325WTZVE.equals(mfridgeType)||FRIDGE_TYPE_319WTZVE.equals(mfridgeType)){
							f = new FridgeFragment330();
						}else
							if(FRIDGE_TYPE_310WZM.equals(mfridgeType)||FRIDGE_TYPE_311WZM.equals(mfridgeType)||FRIDGE_TYPE_316WPZM.equals(mfridgeType)||FRIDGE_TYPE_308WPZME.equals(mfridgeType)){
								f = new FridgeFragment310_311();
							}else
								if(FRIDGE_TYPE_303WTZME.equals(mfridgeType)||FRIDGE_TYPE_302WTZM.equals(mfridgeType)){
									f = new FridgeFragment303_302();
								}else
									if(FRIDGE_TYPE_246WTZME.equals(mfridgeType)){
										f = new FridgeFragment246E();
									}else
										if(FRIDGE_TYPE_278WTGZV.equals(mfridgeType)||FRIDGE_TYPE_278WTGZVA.equals(mfridgeType)||FRIDGE_TYPE_248WTZM.equals(mfridgeType)||FRIDGE_TYPE_251WTGZM.equals(mfridgeType)||FRIDGE_TYPE_251WTZM.equals(mfridgeType)||FRIDGE_TYPE_235TGZME.equals(mfridgeType)||FRIDGE_TYPE_215TZME.equals(mfridgeType)||FRIDGE_TYPE_260WTGPZM.equals(mfridgeType)||FRIDGE_TYPE_260WTGZM.equals(mfridgeType)||FRIDGE_TYPE_230WTGZME.equals(mfridgeType)){
											f = new FridgeFragment278_248_251_235_260();
										}else
											if(FRIDGE_TYPE_401WGPZV.equals(mfridgeType)||FRIDGE_TYPE_403WTPZV.equals(mfridgeType)){
												f = new FridgeFragment401_403();
											}else
												if(FRIDGE_TYPE_640WKGPZM.equals(mfridgeType)||FRIDGE_TYPE_535WKGZM.equals(mfridgeType)||FRIDGE_TYPE_535WKGPZM.equals(mfridgeType)||FRIDGE_TYPE_535WKZME.equals(mfridgeType)||FRIDGE_TYPE_536WKPZM.equals(mfridgeType)||FRIDGE_TYPE_532WKZM.equals(mfridgeType)||FRIDGE_TYPE_533WKGZL.equals(mfridgeType)||FRIDGE_TYPE_525WKZME.equals(mfridgeType)||FRIDGE_TYPE_529WKGPZME.equals(mfridgeType)){
													f = new FridgeFragment640_535_536();
												}else
													if(FRIDGE_TYPE_530WGPZV.equals(mfridgeType)||FRIDGE_TYPE_531WTPZV.equals(mfridgeType)||FRIDGE_TYPE_646WGPZV.equals(mfridgeType)||FRIDGE_TYPE_631WTPZV.equals(mfridgeType)){
														f = new FridgeFragment530_531_646();
													}else
														if(FRIDGE_TYPE_436WGPZM.equals(mfridgeType)||FRIDGE_TYPE_436WTZM.equals(mfridgeType)){
															f = new FridgeFragment436();
														}else
															if(FRIDGE_TYPE_516WKZME.equals(mfridgeType)||FRIDGE_TYPE_655WKPZME.equals(mfridgeType)){
																f = new FridgeFragment516();
															}else
																if(FRIDGE_TYPE_262TGEZM.equals(mfridgeType)){
																	f = new FridgeFragment262();
																}else 
																	if(FRIDGE_TYPE_165GZM.equals(mfridgeType)){
																		f = new Jc165Fragment();
																	}
																	else 
																		if(FRIDGE_TYPE_515DKEZM.equals(mfridgeType)){
																			f = new Bd515Fragment();
																		}
																	
		  // The instance is attached under the key "instance" only when both a fragment was chosen
		  // and data is non-null; otherwise the fragment gets no arguments.
		  if(f!=null&&data!=null){
			  Bundle bundle = new Bundle();
			  bundle.putSerializable("instance", data);
			  f.setArguments(bundle);
		  }
		  return f;
	  }
}
