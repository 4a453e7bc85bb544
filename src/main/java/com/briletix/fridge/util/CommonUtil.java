/*
 * Static helpers for the fridge screens. They size a filler view beneath the fridge food grid or
 * list, convert dp and sp to pixels, format dates and relative ages, and compare or subtract food
 * quantities across weight units. They also render emoji codes as images and debounce clicks.
 * Several methods read or write global state: the food list from MyApplication, the session fields
 * and fridgeType in Constant, and a preference counter.
 */
package com.briletix.fridge.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.briletix.fridge.entity.FridgeFood;
import com.briletix.fridge.main.MyApplication;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CommonUtil {
	/**
	 * Time of the last click that isFastDoubleClick accepted; a click it rejects does not move it.
	 */
	private static long lastClickTime;
	
	/**
	 * 计算冰箱食物列表的空白View的高度。
	 * */
	public static View getGridBlankView(Context context){
		// Returns a TextView whose height fills the space left under the grid's content, or 1 px
		// if nothing is left. Only foods with storeid 3 and one of seven basetype strings are
		// counted; every other food adds no height.
		List<FridgeFood> list = MyApplication.getInstance().getFridgeFood();//获取冰箱食物数据
		List<FridgeFood> list_0 = new ArrayList<FridgeFood>();//蔬菜类
		List<FridgeFood> list_1 = new ArrayList<FridgeFood>();//肉类
		List<FridgeFood> list_2 = new ArrayList<FridgeFood>();//蛋类
		List<FridgeFood> list_3 = new ArrayList<FridgeFood>();//水产类
		List<FridgeFood> list_4 = new ArrayList<FridgeFood>();//水果类
		List<FridgeFood> list_5 = new ArrayList<FridgeFood>();//米面类
		List<FridgeFood> list_6 = new ArrayList<FridgeFood>();//其他类
		
		int totalHeight = 0;
		
		for(FridgeFood food : list){
			if(food.storeid == 3 && "蔬菜类".equals(food.basetype)){ 
				list_0.add(food);
			}
			if(food.storeid == 3 && "肉类".equals(food.basetype)){ 
				list_1.add(food);
			}
			if(food.storeid == 3 && "蛋类".equals(food.basetype)){ 
				list_2.add(food);
			}
			if(food.storeid == 3 && "水产类".equals(food.basetype)){ 
				list_3.add(food);
			}
			if(food.storeid == 3 && "水果类".equals(food.basetype)){ 
				list_4.add(food);
			}
			if(food.storeid == 3 && "粮豆米面".equals(food.basetype)){ 
				list_5.add(food);
			}
			if(food.storeid == 3 && "其他".equals(food.basetype)){ 
				list_6.add(food);
			}
		}
		// Each non-empty group adds a 24dp title plus its grid height. With density 2 and
		// scaledDensity 2, a group of 4 foods adds 48 + (64 + 2 * (208 + 32)) = 592 px.
		if(list_0.size() !=0) {
			//标题高度
			totalHeight += dp2px(context, 24);
			totalHeight += getHeight(context, list_0);
		}
		if(list_1.size() !=0) {
			//标题高度
			totalHeight += dp2px(context, 24);
			totalHeight += getHeight(context, list_1);
		}
		if(list_2.size() !=0) {
			//标题高度
			totalHeight += dp2px(context, 24);
			totalHeight += getHeight(context, list_2);
		}
		if(list_3.size() !=0) {
			//标题高度
			totalHeight += dp2px(context, 24);
			totalHeight += getHeight(context, list_3);
		}
		if(list_4.size() !=0) {
			//标题高度
			totalHeight += dp2px(context, 24);
			totalHeight += getHeight(context, list_4);
		}
		if(list_5.size() !=0) {
			//标题高度
			totalHeight += dp2px(context, 24);
			totalHeight += getHeight(context, list_5);
		}
		if(list_6.size() !=0) {
			//标题高度
			totalHeight += dp2px(context, 24);
			totalHeight += getHeight(context, list_6);
		}
		// No foods gives a fixed 100dp. Otherwise one 24dp title is taken back off, so n groups
		// count n - 1 titles.
		if(totalHeight == 0){//如果没有食物
			totalHeight += dp2px(context, 100);
		}else{
			totalHeight -= dp2px(context, 24);
		}
		totalHeight += dp2px(context, 36);
		
		TextView view = new TextView(context);
		view.setBackgroundColor(0xffeef1f1);
		// 154dp is taken off MyApplication.lessHeight on top of the content height; a result of
		// zero or less falls back to a 1 px view.
		int disHeight = MyApplication.lessHeight - dp2px(context, 154) - totalHeight;//算出留白的高度
		if(disHeight <= 0){
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));//占位View高为1
		}else{
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					disHeight));
		}
		return view;
	}
	
	/**
	 * 计算冰箱GridView的每组高度
	 * */
	private static int getHeight(Context conetxt, List<FridgeFood> list){
		int height = 0;
		height += dp2px(conetxt, 32);//Tag的高度
		
		// Rows hold 3 items, so the row count is the size rounded up: 3 items make 1 row and 4
		// make 2. Each row is 104dp plus 16sp.
		if(list.size() % 3 == 0){//每行3个，计算行数
			height += (list.size()/3) * (dp2px(conetxt, 104) + sp2px(conetxt, 16));
		}else{
			height += (list.size()/3 + 1) * (dp2px(conetxt, 104) + sp2px(conetxt, 16));
		}
		return height;
	}
	
	/**
	 * 计算冰箱食物列表空白视图的高度。
	 * */
	public static View getListBlankView(Context context){
		// Same grouping and filler logic as getGridBlankView, but each group is measured by
		// getListHeight, one 100dp row per item.
		List<FridgeFood> list = MyApplication.getInstance().getFridgeFood();
		List<FridgeFood> list_0 = new ArrayList<FridgeFood>();//蔬菜类
		List<FridgeFood> list_1 = new ArrayList<FridgeFood>();//肉类
		List<FridgeFood> list_2 = new ArrayList<FridgeFood>();//蛋类
		List<FridgeFood> list_3 = new ArrayList<FridgeFood>();//水产类
		List<FridgeFood> list_4 = new ArrayList<FridgeFood>();//水果类
		List<FridgeFood> list_5 = new ArrayList<FridgeFood>();//米面类
		List<FridgeFood> list_6 = new ArrayList<FridgeFood>();//其他类
		
		int requiredHeight = 0;
		
		for(FridgeFood food : list){
			if(food.storeid == 3 && "蔬菜类".equals(food.basetype)){ 
				list_0.add(food);
			}
			if(food.storeid == 3 && "肉类".equals(food.basetype)){ 
				list_1.add(food);
			}
			if(food.storeid == 3 && "蛋类".equals(food.basetype)){ 
				list_2.add(food);
			}
			if(food.storeid == 3 && "水产类".equals(food.basetype)){ 
				list_3.add(food);
			}
			if(food.storeid == 3 && "水果类".equals(food.basetype)){ 
				list_4.add(food);
			}
			if(food.storeid == 3 && "粮豆米面".equals(food.basetype)){ 
				list_5.add(food);
			}
			if(food.storeid == 3 && "其他".equals(food.basetype)){ 
				list_6.add(food);
			}
		}
		if(list_0.size() !=0) {
			//标题高度
			requiredHeight += dp2px(context, 24);
			requiredHeight += getListHeight(context, list_0);
		}
		if(list_1.size() !=0) {
			//标题高度
			requiredHeight += dp2px(context, 24);
			requiredHeight += getListHeight(context, list_1);
		}
		if(list_2.size() !=0) {
			//标题高度
			requiredHeight += dp2px(context, 24);
			requiredHeight += getListHeight(context, list_2);
		}
		if(list_3.size() !=0) {
			//标题高度
			requiredHeight += dp2px(context, 24);
			requiredHeight += getListHeight(context, list_3);
		}
		if(list_4.size() !=0) {
			//标题高度
			requiredHeight += dp2px(context, 24);
			requiredHeight += getListHeight(context, list_4);
		}
		if(list_5.size() !=0) {
			//标题高度
			requiredHeight += dp2px(context, 24);
			requiredHeight += getListHeight(context, list_5);
		}
		if(list_6.size() !=0) {
			//标题高度
			requiredHeight += dp2px(context, 24);
			requiredHeight += getListHeight(context, list_6);
		}
		if(requiredHeight == 0){//如果没有食物
			requiredHeight += dp2px(context, 100);
		}else{
			requiredHeight -= dp2px(context, 24);
		}
		requiredHeight += dp2px(context, 36);
		
		int disHeight = MyApplication.lessHeight - dp2px(context, 154) - requiredHeight;
		TextView view = new TextView(context);
		view.setBackgroundColor(0xffeef1f1);
		if(disHeight <= 0){
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));//占位View高为1
		}else{
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					disHeight));
		}
		return view;
	}
	
	/**
	 * 计算冰箱ListView的每组高度
	 * */
	private static int getListHeight(Context conetxt, List<FridgeFood> list){
		int height = 0;
		height += dp2px(conetxt, 32);//Tag的高度
		// One row per item: 5 items at density 2 add 5 * 200 = 1000 px.
		height += (list.size()) * dp2px(conetxt, 100);//ListView的高度，
		return height;
	}
	
	/**
	 * 验证网络使用可用。
	 * @return 有网络返回true，否则返回false。
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network, as when no network is connected, counts as unavailable.
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo == null) {
			return false;
		} else {
			return mNetworkInfo.isAvailable();
		}
	}

	/**
	 * dip转像素
	 * 
	 * @param dipValue
	 *            dip值
	 * @return 像素值
	 */
	public static int dp2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive results to the nearest pixel: 25dp at
		// density 1.5 gives 37.5 + 0.5 = 38.
		return (int) (dipValue * scale + 0.5F);
	}
	
	/**
	 * sp转换像素
	 * @param spValue
	 *      sp值
	 * @return 像素值
	 */
	public static int sp2px(Context context, float spValue) {   
	        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;   
	        return (int) (spValue * fontScale + 0.5f);   
	    } 

	/**
	 * 验证是否安装指定应用程序
	 * 
	 * @param context
	 *            上下文
	 * @param pName
	 *            要查询的应用程序包名。
	 * @param cName
	 *            要查询的应用程序类名
	 * @return 如果已安装返回true，否则返回false。
	 */
	public static boolean hasInstallApplication(Context context,
			String pName, String cName) {
		Intent mainIntent = new Intent();
		mainIntent.setAction(Intent.ACTION_MAIN);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// Only launcher activities are listed, so the app counts as installed only if the exact
		// activity class in cName is a launcher entry of package pName.
		List<ResolveInfo> resolveInfos = context.getPackageManager()
				.queryIntentActivities(mainIntent,
						PackageManager.GET_INTENT_FILTERS);
		for (ResolveInfo info : resolveInfos) {
			String packageName = info.activityInfo.packageName;
			String className = info.activityInfo.name;
			if (packageName.equals(pName) && className.equals(cName)) {// 验证包名
				return true;
			}

		}
		return false;
	}

	/**
	 * 将时间戳转换为时间格式yyyy/MM/dd
	 * 
	 * @param timeStamp
	 *            时间戳
	 * @return 格式化后的时间
	 */
	public static String getFormatDate(long timeStamp) {
		// A new formatter is made on each call; the stamp is in epoch milliseconds and is
		// formatted in the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		Date date = new Date(timeStamp);
		return format.format(date);
	}

	/**
	 * 将日期字符串转换为yyyy/MM/dd格式
	 * 
	 * @param timeStamp
	 *            yyyy-MM-dd HH:mm:ss或yyyy-MM-dd格式的日期
	 * @return 返回yyyy/MM/dd，解析失败返回空字符串
	 */
	public static String getFormatDate(String timeStamp) {
		Date date = null;
		try {
			// More than 11 characters selects the date-time pattern; a 10-character date-only
			// string uses the short pattern. A null argument throws inside the try, is caught, and
			// gives "".
			if (timeStamp.length() > 11) {
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.parse(timeStamp);
			} else {
				date = new SimpleDateFormat("yyyy-MM-dd").parse(timeStamp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (date == null)
			return "";

		return new SimpleDateFormat("yyyy/MM/dd").format(date);

	}

	/**
	 * 计算出时间差值
	 * 
	 * @param dateString
	 *            时间戳
	 * @return String 更新时间
	 */
	public static String getTimeDiff(String dateString) {
		Date date = null;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date == null)
			return "";

		long dateTime = date.getTime();
		String dateDiff = null;
		// A timestamp in the future makes d negative, which falls into the first branch.
		long d = System.currentTimeMillis() - dateTime;
		if (d < (1000 * 60)) {
			dateDiff = "刚刚";
		} else if (d < (1000 * 60 * 60)) {
			int minute = (int) Math.floor(d / (1000 * 60));
			dateDiff = minute + "分钟前";
		} else if (d < (1000 * 60 * 60 * 24)) {
			int hour = (int) Math.floor(d / (1000 * 60 * 60F));
			dateDiff = hour + "小时前";
		} else if (d < (1000 * 60 * 60 * 24 * 7)) {
			int day = (int) Math.floor(d / (1000 * 60 * 60 * 24F));
			dateDiff = day + "天前";
		} else if (d < (1000 * 60 * 60 * 24 * 14)) {
			dateDiff = "1周前";
		} else if (d < (1000 * 60 * 60 * 24 * 21)) {
			dateDiff = "2周前";
		} else if (d < (1000L * 60 * 60 * 24 * 30)) {
			dateDiff = "3周前";
		} else if (d < (1000L * 60 * 60 * 24 * 30 * 2)) {
			dateDiff = "1个月前";
		} else if (d < (1000L * 60 * 60 * 24 * 30 * 3)) {
			dateDiff = "2个月前";
		} else if (d < (1000L * 60 * 60 * 24 * 30 * 4)) {
			dateDiff = "3个月前";
		} else {
			dateDiff = "很久前";
		}
		return dateDiff;
	}
	
	/**
	 * Replaces each 7-character code of the form [em_NN] with an ImageSpan sized dp2px by dp2px
	 * pixels. The two digits minus 10 index Emoji.getEmoji(), whose element is used as the
	 * drawable resource id, so [em_12] uses element 2. Null content returns null.
	 */
	public static SpannableString getSpannableString(Resources res, int dp2px, String content){
		SpannableString spannableString = null;
		if(content == null){
			return null;
		}
		spannableString = new SpannableString(content);
		//正则表达式
		String regx = "\\[em_\\d{2}\\]";
		// The bound keeps i + 7 within the string, so substring never runs past its end.
		for(int i = 0; i <= content.length() - 7; i++){
			if(content.charAt(i) == '['){
				String str = content.substring(i, (i+7));
				if(str.matches(regx)){
					String em = content.substring(i + 4, i + 6);
					Drawable drawable = res.getDrawable(
							(Integer) Emoji.getEmoji().get(Integer.parseInt(em) - 10));
					drawable.setBounds(0, 0, dp2px, dp2px);//需设置bounds
					ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);//ImageSpan.ALIGN_BOTTOM表示紧贴文本底部
					spannableString.setSpan(span, i, (i + 7), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置span的文本是左闭右开的结构
					// Together with the loop's i++, this moves past all 7 characters of the
					// matched code.
					i += 6;//跳过已替换的表情文本
				}
			}
		}
		return spannableString;
	} 
	
	/**
	 * 验证sessionid是否有效
	 * @return true 有效  ，false表示无效
	 * */
	public static boolean checkSession(){
		// A session id counts as valid for 5 minutes after sessionTime was set. Before any id is
		// stored, sessionTime is 0, so this is false.
		return Constant.sessionTime + 5*60*1000 > System.currentTimeMillis();
	}
	
	/**
	 * 存储sessionid并记录获取时间。
	 * 长度为15或16的sessionid在末尾补0到17位，长度不足15的忽略。
	 * */
	public static void setSessionIdAndTime(String sessionid){
		if(sessionid == null || sessionid.length()  < 15){
			return ;
		}
		// Ids longer than 17 characters leave Constant.sessionid unchanged, but the timestamp
		// below is still refreshed.
		if(sessionid.length() == 17){
			Constant.sessionid = sessionid;
		}else if( sessionid.length() == 16){
			Constant.sessionid = sessionid + "0";
		}else if( sessionid.length() == 15){
			Constant.sessionid = sessionid + "00";
		}
		Constant.sessionTime = System.currentTimeMillis();
	}
	
	/**
	 * 从冰箱食物中随机挑选最多5个食物名，多余的废弃。
	 * @return 返回食物名，使用单引号''包裹，并用英语逗号分隔。('jitun','xinghuaqie','douban')
	 * */
	public static String getFridgeFoodNames(){
		MyApplication myApplication = MyApplication.getInstance();
		// Returns null for a null or empty list. Otherwise it returns up to 5 names, each quoted
		// and joined by commas, with the trailing comma removed.
		List<FridgeFood> list = myApplication.getFridgeFood();
		if(list == null || list.size() == 0){
			return null;
		}
		StringBuilder strBui = new StringBuilder();
		// Shuffles the list object returned by getFridgeFood in place, so its order changes for
		// anyone else who holds that list.
		Collections.shuffle(list);//将list里的元素随机打乱。
		int i = 0, j = 0;
		while(i < list.size()){
			if(j >= 5){
				break;
			}
			strBui.append("'").append(list.get(i).foodname).append("'").append(",");
			i++;
			j++;
		}
		strBui.deleteCharAt(strBui.length() - 1);
		return strBui.toString();
	}
	
	/**
	 * 判断是否为重量单位
	 * @param unit 要判断的单位
	 * @return true 是重量单位 反之false
	 * */
	public static boolean isWeightUnit(String unit){
		return "千克".equals(unit) || "KG".equals(unit) || "kg".equals(unit)
				||"克".equals(unit)  ||"g".equals(unit)  || "公斤".equals(unit) ||
				"斤".equals(unit) || "两".equals(unit);
	}
	
	/**
	 * 从派发的任务计算出冰箱食物数量差值，
	 * @param foodUnit 食材原有单位
	 * @param foodNumber 食材原有数量
	 * @param somUnit 派发任务所需食材单位
	 * @param somNumber 派发任务所需食材数量
	 * @return 差值，单位无法换算时返回-10000
	 * */
	public static float getSubNumber(String foodUnit, float foodNumber, String somUnit, float somNumber){
		// -10000 is returned whenever somUnit or foodUnit is not one of the handled units.
		float a = -10000;
		// Set only when somUnit is a known weight unit. The task amount is converted to grams,
		// then into foodUnit and subtracted. For example, 2 千克 minus 3 斤 gives 1500 g, then 1.5,
		// so the result is 0.5. BigDecimal is built from strings, and the divisors 1000, 500 and
		// 50 always give terminating decimals, so divide never throws.
		boolean canGo = false;
		// 先将任务所需数量统一换算成克
		if("千克".equals(somUnit) || "KG".equals(somUnit) || "kg".equals(somUnit)){
			canGo = true;
			somNumber = 1000 * somNumber;
		}
		if("克".equals(somUnit) || "g".equals(somUnit)){
			canGo = true;
		}
		if("公斤".equals(somUnit)){
			canGo = true;
			somNumber = 1000 * somNumber;
		}
		if("斤".equals(somUnit)){
			canGo = true;
			somNumber = 500 * somNumber;
		}
		if("两".equals(somUnit)){
			canGo = true;
			somNumber = 50 * somNumber;
		}
		if(canGo){
			if("千克".equals(foodUnit) || "KG".equals(foodUnit) || "kg".equals(foodUnit)){//千克  千克
				a = new BigDecimal("" + foodNumber).subtract(
						new BigDecimal("" + somNumber).divide(new BigDecimal("1000"))).floatValue();
			}else if("克".equals(foodUnit) || "g".equals(foodUnit)){///千克  克
				a = new BigDecimal("" + foodNumber).subtract(
						new BigDecimal("" + somNumber)).floatValue();
			}else if("公斤".equals(foodUnit)){//千克  公斤
				a = new BigDecimal("" + foodNumber).subtract(
						new BigDecimal("" + somNumber).divide(new BigDecimal("1000"))).floatValue();
			}else if("斤".equals(foodUnit)){//千克  斤
				a = new BigDecimal("" + foodNumber).subtract(
						new BigDecimal("" + somNumber).divide(new BigDecimal("500"))).floatValue();
			}else if("两".equals(foodUnit)){//千克  两
				a = new BigDecimal("" + foodNumber).subtract(
						new BigDecimal("" + somNumber).divide(new BigDecimal("50"))).floatValue();
			}
		}
		return a;
	}
	
	/**
	 * 比较两者数量大小
	 * @param flUnit 单位1
	 * @param flNumber 数量1
	 * @param slUnit 单位2
	 * @param slNumber 数量2
	 * @return true 数量1大 否则false。
	 * */
	public static boolean isFirstNumberLarger(String flUnit, float flNumber, String slUnit, float slNumber){
		// Both sides are converted to grams. 克, g and any unknown unit are compared as given, so 1
		// 斤 vs 400 g compares 500 > 400, which is true.
		if("千克".equals(flUnit) || "KG".equals(flUnit) || "kg".equals(flUnit)){
			flNumber = flNumber * 1000;
		}
		if("公斤".equals(flUnit)){
			flNumber = flNumber * 1000;
		}
		if("斤".equals(flUnit)){
			flNumber = flNumber * 500;
		}
		if("两".equals(flUnit)){
			flNumber = flNumber * 50;
		}
		if("千克".equals(slUnit) || "KG".equals(slUnit) || "kg".equals(slUnit)){
			slNumber =  slNumber * 1000;
		}
		if("公斤".equals(slUnit)){
			slNumber =  slNumber * 1000;
		}
		if("斤".equals(slUnit)){
			slNumber =  slNumber * 500;
		}
		if("两".equals(slUnit)){
			slNumber =  slNumber * 50;
		}
		return flNumber > slNumber;
	}
	
	/**
	 * 获取自制食物的id
	 * @return 返回可用食物的id
	 * */
	public static int getOwnFoodId(Context mContext) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// The stored counter starts at 0 and is decremented before use, so calls return -1, -2, -3
		// and so on. commit writes synchronously, so the next call sees the new value.
		int id = sp.getInt("ownid", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("ownid", (id - 1)).commit();
		return id - 1;
	}

	/**
	 * 设置冰箱类型
	 * @param barcode 条形码。
	 * */
	public static void setFridgeType(String barcode){
		// Codes are matched case-insensitively. A barcode with no match leaves the current
		// Constant.fridgeType unchanged.
		if("0CH3".equalsIgnoreCase(barcode) ||"0P43".equalsIgnoreCase(barcode)){//BCD565WKGPZM
			Constant.fridgeType = "BCD-565WKGPZM";
		}else if("09C3".equalsIgnoreCase(barcode) ||"0P53".equalsIgnoreCase(barcode)){//BCD642WKDZV
			Constant.fridgeType = "BCD-642WKDZV";
		}else if("0GD3".equalsIgnoreCase(barcode) || "09E3".equalsIgnoreCase(barcode) || "0KW3".equalsIgnoreCase(barcode)){//BCD620WKGDZV
			Constant.fridgeType = "BCD-620WKGDZV";
		}else if("0JQ3".equalsIgnoreCase(barcode) || "0P63".equalsIgnoreCase(barcode)){//BCD330
			Constant.fridgeType = "BCD-330WGZM";
		}else if("0H93".equalsIgnoreCase(barcode) || "0P03".equalsIgnoreCase(barcode)){//BCD-278WTGZV
			Constant.fridgeType = "BCD-278WTGZV";
		}else if("0373".equalsIgnoreCase(barcode) || "0P13".equalsIgnoreCase(barcode)){//BCD248
			Constant.fridgeType = "BCD-248WTZM";
		}else if("0DJ3".equalsIgnoreCase(barcode) || "0P73".equalsIgnoreCase(barcode)){
			Constant.fridgeType = "BCD-310WZM";
		}
	}
	
	/**
	 * 判断按钮快速点击
	 * @return true为快速点击，否则为非快速点击
	 */
	public static boolean isFastDoubleClick() {
		boolean bb;
		long time = System.currentTimeMillis(); 
		long timeD = time - lastClickTime; 
		// A click within 1000 ms of the last accepted one is fast and leaves lastClickTime alone,
		// so taps keep being rejected until a full second after the last accepted click. A zero or
		// negative gap counts as a normal click.
		if ( 0 < timeD && timeD < 1000) { 
			bb=true;
		}else{
			bb=false;
			lastClickTime = time;
		}
		return bb; 
        
   }
}
