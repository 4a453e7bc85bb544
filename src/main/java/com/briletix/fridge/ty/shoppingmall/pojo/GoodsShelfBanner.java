/*
 * Mall banner parsed from JSON: an image URL, a link, a type and, when the JSON carries a "goods"
 * object, the goods it points at.
 */
package com.briletix.fridge.ty.shoppingmall.pojo;

import org.json.JSONObject;

/**
 * 商城横幅：type 为 1 时指向一件商品，否则指向一个链接
 * 
 */
public class GoodsShelfBanner {

	public GoodsShelfBanner() {
	}

	public GoodsShelfBanner(JSONObject jObj) {
		imgUrl = jObj.optString("imgurl");
		link = jObj.optString("link");
		type = jObj.optInt("type");
		// The nested goods object is optional; without it goodsInfo stays null, so callers must
		// check before use.
		JSONObject goods = jObj.optJSONObject("goods");
		if (goods != null) {
			goodsInfo = new GoodsInfo(goods);
		}
	}

	/** 图片地址 */
	private String imgUrl;
	/** 链接 */
	private String link;
	/** 类型：1 商品 */
	private int type;
	/** 商品（type 为 1 时） */
	private GoodsInfo goodsInfo;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLink() {
		return link;
	}

	public int getType() {
		return type;
	}

	public GoodsInfo getGoodsInfo() {
		return goodsInfo;
	}
}
