/*
 * Static helpers shared across the app: dp/sp to pixel conversion, date formatting and
 * relative-time labels, emoji placeholder rendering, session bookkeeping, fridge model lookup from
 * a serial number and model feature checks, input validation, and small UI actions such as the
 * login prompt and hiding the keyboard. The methods are independent of each other. The state they
 * share is this class's lastClickTime, static fields in Constant (sessionid, sessionTime,
 * fridgeType, the selected device id) and values read through InfoSharedPreferences. isBianwenRoom
 * and isTwoBianwenRoom compare with case-sensitive equals against model strings of the kind
 * getFridgeType returns, so those spellings must stay identical across the methods.
 */
package com.briletix.fridge.ty.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.FoodMaterial;
import com.briletix.fridge.ty.entity.FridgeFood;
import com.briletix.fridge.ty.entity.UserData;
import com.briletix.fridge.ty.main.LoginActivity;
import com.briletix.fridge.ty.main.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommonUtil {
	private static final String TAG = "CommonUtil";

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to nearest instead of truncating,
		// e.g. 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px rather than 4.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Same rounding as dp2px, but scaledDensity also reflects the user's font size setting, so
		// text sizes follow it.
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 检查该包名所对应的程序是否存在,如存在返回true
	 */
	public static boolean hasInstallApplication(Context context, String pName, String cName) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Collects the launcher entry activities; a match needs both the package and the exact
		// activity class name, so an installed app whose launcher activity has another name still
		// gives false.
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 32);
		for (ResolveInfo resolveInfo : list) {
			String packageName = resolveInfo.activityInfo.packageName;
			String className = resolveInfo.activityInfo.name;
			if (packageName.equals(pName) && className.equals(cName))
			{
				return true;
			}
		}
		return false;
	}
	
	public static String getFormatDate(long timestamp) {
		// A new formatter per call keeps the non-thread-safe SimpleDateFormat from being shared;
		// output uses the device's default time zone.
		return new SimpleDateFormat("yyyy/MM/dd").format(new Date(timestamp));
	}
	
	/**
	 * 获取时间差得出文字
	 * @param time 格式为 yyyy-MM-dd HH:mm:ss 的时间
	 * @return
	 */
	public static String getTimeDiff(String time)
	{
		String string = "";
		Date date = null;
		try {
			// An unparseable string leaves date null, which the branch below turns into an empty
			// label.
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (date == null) {
			string = "";
		} 
		else {
			// A timestamp in the future gives a negative diff, which falls into the "just now"
			// bucket.
			long diff = System.currentTimeMillis() - date.getTime();
			if (diff < 1 * 60 * 1000) {
				string = "刚刚";
			}
			else if (diff < 60 * 60 * 1000) {
				// Long division truncates before floor, e.g. diff 150,000 ms gives 2 minutes.
				string = String.valueOf((int) Math.floor(diff / (1 * 60 * 1000))) + "分钟前";
			}
			else if (diff < 24 * 60 * 60 * 1000) {
				// Float division then floor, e.g. 5,400,000 ms (1.5 h) gives 1 hour.
				string = String.valueOf((int) Math.floor(diff / (1.0f * 60 * 60 * 1000))) + "小时前";
			}
			else if (diff < 7 * 24 * 60 * 60 * 1000) {
				string = String.valueOf((int) Math.floor(diff / (1.0f * 24 * 60 * 60 * 1000))) + "天前";
			}
			else if (diff < 14L * 24 * 60 * 60 * 1000) {
				string = "1周前";
			}
			else if (diff < 21L * 24 * 60 * 60 * 1000) {
				string = "2周前";
			}
			else if (diff < 30L * 24 * 60 * 60 * 1000) {
				string = "3周前";
			}
			else if (diff < 60L * 24 * 60 * 60 * 1000) {
				// Months are fixed 30-day spans: 30 to 59 days is one month, 60 to 89 two, 90 to
				// 119 three, and 120 or more falls to the last label.
				string = "1个月前";
			}
			else if (diff < 90L * 24 * 60 * 60 * 1000) {
				string = "2个月前";
			}
			else if (diff < 120L * 24 * 60 * 60 * 1000) {
				string = "3个月前";
			}
			else  {
				string = "很久前";
			}
		}
		return string;
	}
	/**
	 * Returns null for null content; otherwise every well-formed placeholder gets an ImageSpan
	 * while the text itself is left unchanged.
	 */
	public static SpannableString getSpannableString(Resources res, int imgSize, String content){
			SpannableString result = null;
			if (content == null) {
				result = null;
			} else {
				result = new SpannableString(content);
				// A placeholder is "[em_" plus exactly two digits plus "]", always 7 characters.
				String regex = "\\[em_\\d{2}\\]";

				// Stopping at length - 7 keeps substring(i, i + 7) in range; content shorter than
				// 7 characters gets no spans.
				for (int i = 0; i <= content.length() - 7; i++) {
					char temp = content.charAt(i);
					if (temp == '[') {
						String str = content.substring(i, i + 7);
						String s = null;
						if (str.matches(regex)) {
							// The two digits pick the drawable at that number minus 10 in the
							// Emoji list, e.g. "[em_12]" uses element 2.
							s = content.substring(i + 4, i + 6);
							Drawable d = res.getDrawable(Emoji.
									getEmoji().get(Integer.parseInt(s) - 10));
							// The drawable is sized to a square of imgSize pixels before being
							// wrapped.
							d.setBounds(0, 0, imgSize, imgSize);
							ImageSpan span = new ImageSpan(d,
									ImageSpan.ALIGN_BOTTOM);
							result.setSpan(span, i, i + 7,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							// Together with the loop's i++ this moves past all 7 placeholder
							// characters, so no placeholder can start inside one already matched.
							i = i + 6;
						}

					}

				}

			}

			return result;
	}
	
	public static boolean checkSession(){
		// A session counts as valid for five minutes after the last setSessionIdAndTime call that
		// stored an id.
		if(Constant.sessionTime + 5 * 60 * 1000 > System.currentTimeMillis()){
			return true;
		}
		return false;
	}
	
	public static void setSessionIdAndTime(String sessionid){
		// Ids shorter than 15 characters change neither field.
		if(sessionid != null && sessionid.length() >= 15){
			if(sessionid.length() == 17){
				Constant.sessionid = sessionid;
			}else if(sessionid.length() == 16){
				// 15- and 16-character ids are padded with trailing "0" to 17; an id longer than
				// 17 leaves sessionid unchanged but still refreshes sessionTime.
				Constant.sessionid = sessionid + "0";
			}else if(sessionid.length() == 15){
				Constant.sessionid = sessionid + "00";
			}
			Constant.sessionTime = System.currentTimeMillis();
		}
	}
	public static String getFridgeFoodNames(){
		MyApplication app = MyApplication.getInstance();
		List<FridgeFood> food = app.getFridgeFood();
		if(food ==null || food.size() == 0){
			// No food gives null rather than an empty string, so callers must check for null.
			return null;
		}else{
			StringBuilder sb = new StringBuilder();
			for(int i= 0;i<food.size();i++){
				// Every name gets a trailing comma, including the last, e.g. "milk,eggs,".
				sb.append(food.get(i).getFoodname()).append(",");
			}
			return sb.toString();
		}
	}
	/**
	 * 根据SN码获得冰箱型号
	 */
	public static String getFridgeType(String allsn) {
	    String fridgeType = "";
	    // A serial shorter than 17 characters returns the empty string without lookup.
	    if( allsn.length() < 17){
	    	LogUtils.Logi("sn码长度错误", "");
	    	return fridgeType;
	    }
	    // Characters 12 to 16 (five of them) select the model, compared case-insensitively; a code
	    // matching no branch leaves the empty string.
	    String sn = allsn.substring(12, 17);
		if ("00CH3".equalsIgnoreCase(sn)
				|| "00P43".equalsIgnoreCase(sn)) {
			fridgeType = "BCD-565WKGPZM";
		} else if ("009C3".equalsIgnoreCase(sn)
				|| "00P53".equalsIgnoreCase(sn)) {
			fridgeType = "BCD-642WKDZV";
		} else if ("00GD3".equalsIgnoreCase(sn)
				||"009E3".equalsIgnoreCase(sn)
				||"00KW3".equalsIgnoreCase(sn) ) {
			fridgeType = "BCD-620WKGDZV";
		} else if ("00JQ3".equalsIgnoreCase(sn)
				|| "00P63".equalsIgnoreCase(sn)) {
			fridgeType = "BCD-330WGZM";
		} else if ("00H93".equalsIgnoreCase(sn)
				|| "00P03".equalsIgnoreCase(sn)) {
			fridgeType = "BCD-278WTGZV";
		} else if ("00373".equalsIgnoreCase(sn)
				|| "00P13".equalsIgnoreCase(sn)) {
			fridgeType = "BCD-248WTZM";
		} else if ("00DJ3".equalsIgnoreCase(sn)
				|| "00P73".equalsIgnoreCase(sn)) {
			fridgeType = "BCD-310WZM";
		} else if ("00XE3".equalsIgnoreCase(sn)) {
			fridgeType = "BCD-316WPZM";
		} else if ("00FE3".equalsIgnoreCase(sn)
				|| "00PQ3".equalsIgnoreCase(sn)) {
			fridgeType = "BCD-303WTZM(E)";
		} else if ("00CT3".equalsIgnoreCase(sn)
				|| "00PP3".equalsIgnoreCase(sn)) {
			fridgeType = "BCD-302WTZM";
		} else if ("00K03".equalsIgnoreCase(sn)
				|| "00Q23".equalsIgnoreCase(sn)) {
			fridgeType = "BCD-246WTZM(E)";
		} else if ("0OJV3".equalsIgnoreCase(sn)
				|| "00Q13".equalsIgnoreCase(sn) || "00X93".equalsIgnoreCase(sn) ) {
			fridgeType = "BCD-251WTGZM";
		} else if ("00H03".equalsIgnoreCase(sn)  || "00Q33".equalsIgnoreCase(sn)   ) {
			fridgeType = "BCD-251WTZM";
		} else if ("00GQ3".equalsIgnoreCase(sn)  ||"00PW3".equalsIgnoreCase(sn)  ) {
			fridgeType = "BCD-311WZM";
		}else if ("009T3".equalsIgnoreCase(sn) ||"00PS3".equalsIgnoreCase(sn)) {
			fridgeType = "BCD-330WTZV";
		}
		else if ("009T3".equalsIgnoreCase(sn) ||"00PY3".equalsIgnoreCase(sn)) {
			fridgeType = "BCD-330WGPZM"; 
		} 
		else if ("0OHE3".equalsIgnoreCase(sn)  ||"00PX3".equalsIgnoreCase(sn)  ) {
			fridgeType = "BCD-645WKZM";
		} 
		else if ("00Q03".equalsIgnoreCase(sn)){
			fridgeType = "BCD-645WKPZM";
		}else if ("00JK3".equalsIgnoreCase(sn)){
			fridgeType = "BCD-401WGPZV";
		}else if ("00JX3".equalsIgnoreCase(sn)){
			fridgeType = "BCD-403WTPZV";
		} else if ("00RD3".equalsIgnoreCase(sn) ||"00Q43".equalsIgnoreCase(sn)) {
			fridgeType = "BCD-436WGPZM";
		}else if ("00R83".equalsIgnoreCase(sn) ||"00PT3".equalsIgnoreCase(sn)) {
			fridgeType = "BCD-436WTZM";
		} else if ("00Q73".equalsIgnoreCase(sn)) {
			fridgeType = "BCD-640WKGPZM";
		}else if ("00Q83".equalsIgnoreCase(sn)  ||"00XY3".equalsIgnoreCase(sn) ) {
			fridgeType = "BCD-535WKGZM";
		}else if ("00QR3".equalsIgnoreCase(sn) ) {
			fridgeType = "BCD-535WKGPZM";
		}else if ("00QS3".equalsIgnoreCase(sn)) {
			fridgeType = "BCD-535WKZM(E)";
		}else if ("A0160".equalsIgnoreCase(sn)) {
			fridgeType = "BCD-533WKGZL";
		}else if("00Q93".equalsIgnoreCase(sn)){
			fridgeType = "BCD-536WKPZM";
		}else if("00RZ3".equalsIgnoreCase(sn)){
			fridgeType = "BCD-532WKZM";
		}else if("00QW3".equalsIgnoreCase(sn)){
			fridgeType = "BCD-530WGPZV";
		}else if("00R23".equalsIgnoreCase(sn)){
			fridgeType = "BCD-235TGZM(E)";
		}else if("00X53".equalsIgnoreCase(sn)){
			fridgeType = "BCD-215TZM(E)/235TGZM(E)";
		}else if("0R403".equalsIgnoreCase(sn)){
			fridgeType = "BCD-516WKZM(E)";
		}else if("A0019".equalsIgnoreCase(sn)){
			fridgeType = "BCD-631WTPZV";
		}else if("00X13".equalsIgnoreCase(sn)){
			fridgeType = "BCD-646WGPZV";
		}else if("00RT3".equalsIgnoreCase(sn)){
			fridgeType = "BCD-278WTGZVA";
		}else if("00RS3".equalsIgnoreCase(sn)){
			fridgeType = "BCD-565WKGZM";
		}else if("00WR3".equalsIgnoreCase(sn)){
			fridgeType = "BCD-531WTPZV";
		}else if("0S0D3".equalsIgnoreCase(sn)){
			fridgeType = "BCD-655WKPZM(E)";
		}else if("00X83".equalsIgnoreCase(sn)){
			fridgeType = "BCD-260WTGPZM";
		}
		else if("A0144".equalsIgnoreCase(sn)){
			fridgeType = "BCD-262TGEZM(E)";
		}else if("A0138".equalsIgnoreCase(sn)){
			fridgeType = "BCD-639WKZM";
		}else if ("A0169".equalsIgnoreCase(sn)
				|| "A0170".equalsIgnoreCase(sn)) {
				fridgeType = "BCD-260WTGZM";
		} 
		else if ("A0142".equalsIgnoreCase(sn)) {
			fridgeType = "BCD-230WTGZM(E)";
		} else if ("A0143".equalsIgnoreCase(sn)) {
			fridgeType = "BCD-325WTZV(E)";
		}  else if ("A0184".equalsIgnoreCase(sn)) {
			fridgeType = "BCD-525WKZM(E)";
		} else if ("Q0035".equalsIgnoreCase(sn)) {
			fridgeType = "BD/BC-515DKEZM";
		}else if ("Q0039".equalsIgnoreCase(sn)) {
			fridgeType = "JC-165GZM";
		}else if ("A0070".equalsIgnoreCase(sn)) {
			fridgeType = "BCD-319WTZV(E)";
		}else if ("A0145".equalsIgnoreCase(sn)){
			fridgeType = "BCD-308WPZM(E)";
		}else if ("A0137".equalsIgnoreCase(sn)){
			fridgeType = "BCD-529WKGPZM(E)";
		}
		// The empty result for an unknown serial is not in isBianwenRoom's list, so that method
		// reports true for it.
		return fridgeType;
	}
	/**
	 * 判断是否有边温
	 * @param fridgeType 冰箱型号
	 * @return
	 */
	public static boolean isBianwenRoom(String fridgeType) {
		LogUtils.Logi(TAG, "isBianwenRoom, fridgeType is " + fridgeType);
	    // True for any type not listed, including null, the empty string and unknown models; the
	    // list works only as exclusions.
	    return  !"BCD-565WKGZM".equals(fridgeType) && 
		    !"BCD-529WKGPZM(E)".equals(fridgeType) && 
		    !"BCD-565WKGPZM".equals(fridgeType) &&
		    !"BCD-642WKDZV".equals(fridgeType) &&
		    !"BCD-310WZM".equals(fridgeType) &&
		    !"BCD-316WPZM".equals(fridgeType) &&
		    !"BCD-308WPZM(E)".equals(fridgeType) &&
		    !"BCD-303WTZM(E)".equals(fridgeType) && 
		    !"BCD-302WTZM".equals(fridgeType) &&
		    !"BCD-311WZM".equals(fridgeType) && 
		    !"BCD-436WGPZM".equals(fridgeType) &&
		    !"BCD-436WTZM".equals(fridgeType) && 
		    !"BCD-645WKZM".equals(fridgeType) && 
		    !"BCD-645WKPZM".equals(fridgeType) &&
		    !"BCD-639WKZM".equals(fridgeType) &&
		    !"BCD-640WKGPZM".equals(fridgeType) &&
		    !"BCD-536WKPZM".equals(fridgeType) &&
		    !"BCD-535WKGZM".equals(fridgeType) &&
		    !"BCD-525WKZM(E)".equals(fridgeType) &&
		    !"BCD-535WKGPZM".equals(fridgeType) &&
		    !"BCD-535WKZM(E)".equals(fridgeType) &&
		    !"BCD-533WKGZL".equals(fridgeType) &&
		    !"BCD-655WKPZM(E)".equals(fridgeType) &&
		    !"BCD-532WKZM".equals(fridgeType) &&
		    !"BCD-516WKZM(E)".equals(fridgeType);
	}
	
	/**
	 * 判断有没有两个边温室
	 * @return
	 */
	public static boolean isTwoBianwenRoom() {
		// Reads Constant.fridgeType rather than a parameter, so the answer depends on that field
		// having been set.
		return "BCD-401WGPZV".equals(Constant.fridgeType)
				|| "BCD-403WTPZV".equals(Constant.fridgeType);
	}
	
	
	/**
	 * 防止双击
	 */
	
    private static long lastClickTime;   
    
    /**
     * A click within 1000 ms of the last accepted click is rejected and does not reset the timer:
     * clicks at 0, 500 and 1000 ms are accepted, rejected, accepted. Two clicks in the same
     * millisecond (timeD 0) are both accepted. The timer is shared by every caller.
     */
    public static boolean isFastDoubleClick() {   
        long time = System.currentTimeMillis();   
        long timeD = time - lastClickTime;   
        if ( 0<timeD && timeD < 1000 ) {   
            return true;   
        }   
        lastClickTime = time;   
        return false;   
    }
    
    /**
     * 去掉返回文本的前两个字符和最后一个字符
     * @param content
     * @return
     */
    public static String processReturnText(String content){
    	String tt = "";
    	try{
    		// Drops two leading characters and one trailing, e.g. "ab123c" gives "123"; null or
    		// content shorter than 3 characters throws inside the try and yields "".
    		tt = content.subSequence(2, content.length()-1).toString();
    	}catch(Exception e)
    	{
    		Log.e(TAG, "processReturnText", e);
    	}
    	return tt;
    }

	/**
	 * 判断邮箱是否合法
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
		if (TextUtils.isEmpty(email)) {
			return false;
		}
		// Local part is letters, digits, "_", "-" or "."; the domain is dotted labels or a
		// bracketed numeric prefix, ending in 2 to 4 letters or 1 to 3 digits.
		return email
				.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
	}

	/**
	 * 验证手机号格式
	 */
	public static boolean isPhone(String phone) {
		// Only length 11 and a leading "1" are checked; other characters are not, so non-digits
		// can pass.
		if (TextUtils.isEmpty(phone)) {
			return false;
		} else if (phone.length() != 11) {
			return false;
		} else if (!phone.startsWith("1")) {
			return false;
		}
		return true;
	}

	/**
	 * 验证密码格式
	 */
	public static boolean isPwd(String pwd) {
		// pwd must not be null; only 6 to 16 ASCII letters or digits match.
		return pwd.matches("^[a-zA-Z0-9]{6,16}$");
	}

	/**
	 * 隐藏手机号中间4位
	 * 
	 * @param phone
	 * @return
	 */
	public static String hidePhone(String phone) {
		String hidePhone = null;
		try {
			// E.g. "13812345678" gives "138****5678"; null or fewer than 7 characters throws and
			// returns null.
			hidePhone = phone.substring(0, 3) + "****" + phone.substring(7);
		} catch (Exception e) {
		}
		return hidePhone;
	}
	/**
	 * 显示登录页的dialog
	 * @param activity
	 */
	public static void showLoginDialog(final Activity activity, final int requestCode){
		AlertDialog.Builder  builder = new AlertDialog.Builder(activity);
		builder.setMessage("你还没有登录，确定登陆吗？");
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(activity,LoginActivity.class);
				intent.putExtra("intent_start_activity", false);
				// The login result comes back to the caller's onActivityResult under requestCode;
				// the cancel button below only dismisses the dialog.
				activity.startActivityForResult(intent,requestCode);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.create().show();
		
	}
	
	/**
	 * 判断应用程序是否在运行
	 */
	public static boolean isAppRunning(Context context){
		LogUtils.Logi(TAG, "isAppRunning");
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Checks up to 100 tasks; the app counts as running if any task's top or base activity
		// belongs to the package name below.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		boolean isAppRunning = false;
		String MY_PKG_NAME = "com.briletix.fridge.ty";
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(MY_PKG_NAME)
					|| info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
				isAppRunning = true;
				// find it, break
				LogUtils.Logi(TAG, info.topActivity.getPackageName()+" info.baseActivity.getPackageName()="+info.baseActivity.getPackageName());
				break;
			}

		}
		return isAppRunning;
	}
	
	/**
	 * 比较两个日期是否同一天
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean inSameDay(Calendar date1,Calendar date2) {
		LogUtils.Logi(TAG, "inSameDay");
		// Same day means equal YEAR and DAY_OF_YEAR, each read in its Calendar's own time zone.
		int year1 = date1.get(Calendar.YEAR);
		int day1 = date1.get(Calendar.DAY_OF_YEAR);

		int year2 = date2.get(Calendar.YEAR);
		int day2 = date2.get(Calendar.DAY_OF_YEAR);

		if (year1 == year2 && day1 == day2) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * 千焦单位转换为千卡单位
	 */
	public static String kjTocal(String kj){
		String cal = null;
		try{
			int kj_int = Integer.parseInt(kj);
			// Divides by 4.186 and truncates, e.g. "1000" gives 238.9, returned as "238";
			// non-numeric or null input returns null.
			int cal_int = (int)(kj_int / 4.186);
			cal = cal_int + "";
		}catch (Exception e) {
			
		}
		return cal;
	}
	
	public static String getHotCardUrl(String id){
		// The id is appended as given, with no URL encoding.
		String url = "http://wsq.discuz.qq.com/?c=index&a=viewthread&f=wx&tid="+id+"&siteid="+"YOUR_SITE_ID";
		return url;
	}
	
	public static String getDishShareContent(List<FoodMaterial> foodMaterials){
		String content = "";
		if(foodMaterials == null || foodMaterials.size() == 0){
			content = "原料未知";
			return content;
		}else{
			int len = foodMaterials.size();
			int i = 1;
			// Names are joined with commas, none after the last, then prefixed with the
			// ingredients label, e.g. egg and tomato give "原料：egg,tomato".
			for(FoodMaterial foodMaterial : foodMaterials){
				if(i == len){
					content = content + foodMaterial.foodname;
				}else{
					content = content + foodMaterial.foodname+",";
				}
				i++;
			}
			content = "原料："+content;
			return content;
		}
	}
	
	public static String subString(String content){
		if(TextUtils.isEmpty(content)){
			content = "暂无描述";
		}else if(content.length() >= 40){
			String head = content.substring(0,40);
			content = head + "...";
		}
		return content;
	}
	
	/**
	 * 当前绑定了的冰箱id
	 * @param context
	 * @return
	 */
	public static final String getCurFridgeId(Context context){
		LogUtils.Logi(TAG, "getSelectDevId() is "+Constant.getSelectDevId());
		// The in-memory selected device id wins; only when it is empty is the stored fridge
		// status's deviceID used.
		return TextUtils.isEmpty(Constant.getSelectDevId()) ? InfoSharedPreferences
				.getSharedPreferences(context).getFridgeStatus().deviceID : Constant.getSelectDevId();
	}
	/**
	 * 当前绑定的类型
	 * @param context
	 * @return
	 */
	public static final String getCurFridgeType(Context context){
		// Same fallback as getCurFridgeId: Constant.fridgeType first, else the stored deviceName.
		return TextUtils.isEmpty(Constant.fridgeType) ? InfoSharedPreferences
				.getSharedPreferences(context).getFridgeStatus().deviceName : Constant.fridgeType;
	}
	
	/**
	 * 用户是否登陆
	 * @return true 已经登录
	 */
	public static boolean isUserLogin() {
		// Being logged in is judged only by a non-empty stored user id.
		return !TextUtils.isEmpty(InfoSharedPreferences.getSharedPreferences().getUserId());
	}
	
	
	/**
	 * 获取用户登录的名称
	 * @param userData
	 * @return
	 */
	public static final String getUserName(UserData userData){
		String userName = userData.nickname;
		// Fallback order is email, mobile, QQ, Weibo, WeChat nickname; if all are empty the
		// original null or empty nickname is returned.
		if(userName == null || userName.equals("")){
			if(userData.email != null &&!userData.email.equals("")){
				userName = userData.email;
			}else if(userData.mobile != null && !userData.mobile.equals("")){
				userName = userData.mobile;
			}else if(userData.qq_nickname != null && !userData.qq_nickname.equals("")){
				userName = userData.qq_nickname;
			}else if(userData.wb_nickname != null && !userData.wb_nickname.equals("")){
				userName = userData.wb_nickname;
			}else if(userData.wx_nickname != null && !userData.wx_nickname.equals("")){
				userName = userData.wx_nickname;
			}
		}
		return userName;
	}
	/**
	 * 根据用户数据判断用户登录用到的方式
	 * @param userData
	 * @return
	 */
	public static final String getLoadType(UserData userData){
		String loadtype = "手机登陆";
		// src codes 1 to 5 choose the label; any other code keeps the phone-login default.
		switch (userData.src) {
		case 1:
			loadtype = "手机登陆";
			break;
		case 2:
			loadtype = "邮箱登陆";
			break;
		case 3:
			loadtype = "微信登陆";
			break;
		case 4:
			loadtype = "QQ登陆";
			break;
		case 5:
			loadtype = "微博登陆";
			break;
		default:
			break;
		}
		return loadtype;
	}
	
	/**
	 * 隐藏键盘
	 * @param context
	 */
	public static void collapseSoftInputMethod(Context context){
		final InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// context must be an Activity, since its window's decor view token is used to close
			// the keyboard.
			imm.hideSoftInputFromWindow(((Activity) context)
					.getWindow().getDecorView().getWindowToken(), 0);
		}
	}
}
