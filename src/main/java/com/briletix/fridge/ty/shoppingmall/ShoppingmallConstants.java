/*
 * Intent action names and key strings; UserJournalActivity compares its intent action against
 * ACTION_COIN.
 */
package com.briletix.fridge.ty.shoppingmall;

public class ShoppingmallConstants {
	public static final String ACTION_COIN = "actionCoin";
	public static final String ACTION_CENT = "actionCent";

	public static final String GOODS_INFO = "goodsInfo";
	public static final String ECARD_INFO = "eCardInfo";
}
