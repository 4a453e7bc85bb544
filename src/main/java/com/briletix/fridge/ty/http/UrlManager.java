/*
 * Builds each server endpoint as a string from base addresses in Constant. Fixed prefixes hold
 * each module's path, and the methods append the action name plus query parameters where they take
 * arguments. Nothing is cached or sent here; for example, UnreadCountManager passes getMsgReadUrl
 * to HttpUtil.post.
 */
package com.briletix.fridge.ty.http;

import com.briletix.fridge.ty.util.Constant;

/**
 * 服务器接口地址：用户、冰箱食材、百科、营养、商城、消息等走 Constant.SERVER_URL / BASE_URL，
 * 菜谱（第三方）走 Constant.THIRD_PART_URL，营养分析页走 Constant.NUTRITION_*。
 */
public class UrlManager {

	private static final String USER = Constant.SERVER_URL + "user/";
	/**
	 * FOOD and BUY end in "!", so method names such as "addFridgeFood.action" attach straight to
	 * the action class.
	 */
	private static final String FOOD = Constant.SERVER_URL + "fridgeFoodAction!";
	private static final String BUY = Constant.SERVER_URL + "buyAction!";
	private static final String WIKI = Constant.SERVER_URL + "wiki/";
	private static final String HEALTH = Constant.SERVER_URL + "health/";
	private static final String MALL = Constant.SERVER_URL + "mall/";
	private static final String MSG = Constant.SERVER_URL + "msg/";
	/**
	 * RELATION builds on BASE_URL, not SERVER_URL as the other prefixes here do.
	 */
	private static final String RELATION = Constant.BASE_URL + "relation/";

	// ---------- 用户 ----------
	public static String getRefreshUrl() {
		return USER + "refresh";
	}

	public static String getLoginUrl() {
		return USER + "login";
	}

	public static String getThirdLoginUrl() {
		return USER + "thirdLogin";
	}

	public static String getResetPasswordUrl() {
		return USER + "resetPassword";
	}

	public static String getVerifyCodeUrl() {
		return USER + "verifyCode";
	}

	public static String getThirdBinderUrl() {
		return USER + "thirdBinder";
	}

	public static String getEditNameUrl() {
		return USER + "editName";
	}

	public static String getEditpasswordUrl() {
		return USER + "editPassword";
	}

	public static String getserachUserUrl() {
		return USER + "search";
	}

	public static String getRelationUrl() {
		return RELATION + "list";
	}

	public static String getsetRelationUrl() {
		return RELATION + "set";
	}

	public static String getPostLogUrl() {
		return Constant.SERVER_URL + "log/upload";
	}

	// ---------- 冰箱状态 ----------
	public static String UploadFridgeStatusUrl() {
		return Constant.SERVER_URL + "fridgeStatus/upload";
	}

	public static String getFridgeStatusUrl() {
		return Constant.SERVER_URL + "fridgeStatus/get";
	}

	public static String getTonicUrl() {
		return Constant.SERVER_URL + "tonic/get";
	}

	// ---------- 购物清单 ----------
	public static String getAddBuyInfoUrl() {
		return BUY + "addBuyInfo.action";
	}

	public static String getBuyInfoUrl(String userId) {
		// userId is appended unencoded, so it must already be URL-safe. getBuyInfoUrl("42") gives
		// SERVER_URL + "buyAction!getBuyInfo.action?uid=42".
		return BUY + "getBuyInfo.action?uid=" + userId;
	}

	public static String getDeleteBuyInfoUrl(String userId, String recordIds) {
		// recordIds goes into the query as given, so a list of ids must already be joined and
		// URL-safe.
		return BUY + "deleteBuyInfo.action?uid=" + userId + "&recordids=" + recordIds;
	}

	// ---------- 冰箱食材 ----------
	public static String getAddFridgeFoodUrl() {
		return FOOD + "addFridgeFood.action";
	}

	public static String getDeleteFridgeFoodUrl() {
		return FOOD + "deleteFridgeFood.action";
	}

	public static String getUpdateFridgeFoodUrl() {
		return FOOD + "updateFridgeFood.action";
	}

	public static String getFridgeFoodListUrl() {
		return FOOD + "getFridgeFoodList.action";
	}

	public static String getFridgeFoodByIdUrl() {
		return FOOD + "getFridgeFoodById.action";
	}

	public static String getRefreshmentAdviseUrl() {
		return FOOD + "refreshmentAdvise.action";
	}

	public static String getCodeScanUrl(String code) {
		// The barcode is appended without encoding.
		return Constant.SERVER_URL + "productInfoAction!getProductInfo.action?barcode=" + code;
	}

	public static String getFoodSpeciesUrl() {
		return Constant.SERVER_URL + "material/getMaterialType";
	}

	/**
	 * This shares its name with the no-argument getFoodDetailUrl below, but it points at material/
	 * instead of health/.
	 */
	public static String getFoodDetailUrl(int typeid) {
		return Constant.SERVER_URL + "material/getMaterialList?typeid=" + typeid;
	}

	// ---------- 拍照识别 ----------
	public static String getCameraResultUrl() {
		return Constant.SERVER_URL + "camera/result";
	}

	public static String getCameraEditResultUrl() {
		return Constant.SERVER_URL + "camera/editResult";
	}

	// ---------- 食物热量、分类、功效 ----------
	public static String getFoodDetailUrl() {
		return HEALTH + "foodDetail";
	}

	public static String getFoodListUrl() {
		return HEALTH + "foodList";
	}

	public static String getFoodTypeUrl() {
		return HEALTH + "foodType";
	}

	public static String getFoodType2Url() {
		return HEALTH + "foodType2";
	}

	public static String getEfficacyListUrl() {
		return HEALTH + "efficacyList";
	}

	public static String getEfficacyDetailsUrl() {
		return HEALTH + "efficacyDetails";
	}

	public static String getFoodHealthClassUrl() {
		return HEALTH + "class";
	}

	public static String getFoodHealthIntroUrl() {
		return HEALTH + "intro";
	}

	public static String getFoodHealthYijiUrl() {
		return HEALTH + "yiji";
	}

	// ---------- 菜谱 ----------
	public static String getFridgeDishUrl() {
		return Constant.BASE_URL + "dish/fridgeDish";
	}

	public static String getHotRecommendUrl() {
		return Constant.BASE_URL + "dish/hotRecommend";
	}

	public static String getHotDishDetailUrl() {
		return Constant.BASE_URL + "dish/hotDishDetail";
	}

	public static String getSearchUgcUrl() {
		return Constant.BASE_URL + "guc/search";
	}

	public static String getZhangChuSessionUrl() {
		// The location goes through encode, so its Chinese text reaches the server as UTF-8
		// percent escapes. The appid comes from Constant.
		return Constant.THIRD_PART_URL + "material!differentiate.do?callback=?&appid=" + Constant.appid
				+ "&deviceid=68464&location=" + encode("深圳");
	}

	public static String getVegetableUrl(String name) {
		// Defaults to the first page with 20 records.
		return getVegetableUrl(name, 1, 20);
	}

	public static String getVegetableUrl(String name, int page, int pageSize) {
		// page and pageSize fill the page and pageRecord parameters. The current
		// Constant.sessionid is read each time the URL is built.
		return Constant.THIRD_PART_URL + "vegetable!getVegetableByName.do?callback=?&phonetype=0&dishname=" + encode(name)
				+ "&sessionid=" + Constant.sessionid + "&page=" + page + "&pageRecord=" + pageSize;
	}

	public static String getVegetablesUrl(String foodNames) {
		// Unlike getVegetableUrl, paging is fixed at page 1 with 20 records. foodNames is encoded
		// as a single value, so any separators inside it are escaped too.
		return Constant.THIRD_PART_URL + "vegetable!getVegetableByFoodname.do?callback=?&foodnames=" + encode(foodNames)
				+ "&page=1&pageRecord=20&phonetype=0&sessionid=" + Constant.sessionid;
	}

	// ---------- 营养分析 ----------
	public static String getNutritionTypeUrl(String deviceId, String days) {
		// NUTRITION_TYPE serves as a prefix that already carries the query separator, since
		// "fridgeid=" follows it directly. deviceId and days are not encoded.
		return Constant.NUTRITION_TYPE + "fridgeid=" + deviceId + "&days=" + days;
	}

	public static String getNutritionElementUrl(String deviceId, String days) {
		return Constant.NUTRITION_ELEMENT + "fridgeid=" + deviceId + "&days=" + days;
	}

	public static String getNutritionFoodNameUrl(String deviceId, String days) {
		// Builds the same query as getNutritionFoodNameUrlByUid, but keyed by fridge id instead of
		// user id.
		return Constant.SERVER_URL + "nutrition/foodName?fridgeid=" + deviceId + "&days=" + days;
	}

	public static String getNutritionFoodNameUrlByUid(String uid, String days) {
		return Constant.SERVER_URL + "nutrition/foodName?uid=" + uid + "&days=" + days;
	}

	// ---------- 食材百科 ----------
	public static String getFoodWikiMaterialUrl(int typeid) {
		// typeid is an int, so it needs no encoding.
		return WIKI + "material?typeid=" + typeid;
	}

	public static String getFoodWikiCyclopediaUrl() {
		return WIKI + "cyclopedia";
	}

	public static String getFoodWikiFunctionUrl() {
		return WIKI + "function";
	}

	public static String getFoodWikiChoiceTipUrl() {
		return WIKI + "choiceTip";
	}

	// ---------- 社区、活动 ----------
	public static String getHotCardUrl() {
		return Constant.BASE_URL + "forum/hotCard";
	}

	public static String getHotPartUrl() {
		return Constant.BASE_URL + "guc/activityList";
	}

	public static String getShareFood() {
		return Constant.BASE_URL + "share/food";
	}

	// ---------- 消息 ----------
	public static String getMsgHistoryUrl() {
		return MSG + "history";
	}

	public static String getMsgDeleteUrl() {
		return MSG + "delete";
	}

	public static String getMsgDeleteAllUrl() {
		return MSG + "deleteAll";
	}

	public static String getMsgReadUrl() {
		return MSG + "read";
	}

	// ---------- 积分商城 ----------
	public static String getShoppingmallGoodsUrl() {
		return MALL + "goods";
	}

	public static String getShoppingmallBannerUrl() {
		return MALL + "banner";
	}

	public static String getShoppingmallGoodsDetailUrl() {
		return MALL + "goodsDetail";
	}

	public static String getShoppingmallGoodsBuyUrl() {
		return MALL + "goodsBuy";
	}

	public static String getCoinRecordsUrl() {
		return MALL + "coinRecords";
	}

	public static String getCoinBuyRecordsUrl() {
		return MALL + "coinBuyRecords";
	}

	/** 查询参数按 UTF-8 编码（中文的食材名、菜名、地名） */
	private static String encode(String value) {
		try {
			// A null value is encoded as the empty string. URLEncoder uses form encoding, so
			// spaces become "+" and encode("a b") gives "a+b".
			return java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so in practice this fallback returns the raw
			// value only in theory.
			return value;
		}
	}
}
